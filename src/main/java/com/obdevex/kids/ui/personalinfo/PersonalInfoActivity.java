package com.obdevex.kids.ui.personalinfo;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

/**
 * The child's profile of a watch. Only what PersonalInfoActivity_ needs so far: the screen itself
 * (its view delegate and model) is still to be joined.
 */
public class PersonalInfoActivity extends BaseActivity {
    Terminal terminal;
    /**
     * Opened from the watch tab of home.
     */
    boolean home;

    void afterViews() {
    }
}
