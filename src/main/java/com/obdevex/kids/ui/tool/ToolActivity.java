package com.obdevex.kids.ui.tool;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The watch's tools (tools issue). Only what the screens that open it need is here.
 */
@EActivity
public class ToolActivity extends BaseActivity {
    @Extra
    Terminal terminal;
}
