package com.obdevex.kids.ui.invite;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Invites family to a watch (add-watch issue). Only what the screens that open it need is here.
 */
@EActivity
public class InviteActivity extends BaseActivity {
    @Extra
    Terminal terminal;
}
