package com.obdevex.kids.ui.choosephonearea;

import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Picks a telephone area code (phone-book issue). Only what the screens that open it need is here.
 */
@EActivity
public class ChooseNumAreaActivity extends BaseActivity {
    @Extra
    String show_no_area;
}
