package com.obdevex.kids.base;

import android.os.Bundle;

import com.obdevex.kids.R;

/**
 * A BaseActivity without a view delegate that draws under the app's coloured status bar
 * (browser, welfare, Oscard and quiz screens).
 */
public class ThemedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ThemedTheme);
        super.onCreate(savedInstanceState);
    }
}
