package com.obdevex.kids.ui.scan;

import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * Adds a watch by its code (add-watch issue). Only what the screens that open it need is here.
 */
@EActivity
public class ScanActivity extends BaseActivity {
}
