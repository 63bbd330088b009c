package com.obdevex.kids.ui.growup;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The child's growth record (growth-record issue). Only what the screens that open it need is here.
 */
@EActivity
public class GrowUpActivity extends BaseActivity {
    @Extra
    Terminal terminal;
}
