package com.obdevex.kids.ui.personalinfo;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The child's profile (profile issue). Only what the screens that open it need is here.
 */
@EActivity
public class PersonalInfoActivity extends BaseActivity {
    @Extra
    Terminal terminal;
    @Extra
    boolean home;
}
