package com.obdevex.kids.ui.welfare;

import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The welfare page (welfare issue). Only what the screens that open it need is here.
 */
@EActivity
public class WelfareActivity extends BaseActivity {
    @Extra
    String url;
    @Extra
    String title;
}
