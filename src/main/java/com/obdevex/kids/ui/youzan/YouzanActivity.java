package com.obdevex.kids.ui.youzan;

import com.obdevex.kids.base.BaseActivity;

/**
 * A shop link tapped in the store tab (store issue). Only what the store tab needs to open it is
 * here.
 */
public class YouzanActivity extends BaseActivity {
}
