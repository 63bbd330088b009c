package com.obdevex.kids.ui.weather;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The forecast for the watch's city (weather issue). Only what the screens that open it need is here.
 */
@EActivity
public class WeatherActivity extends BaseActivity {
    @Extra
    Terminal terminal;
}
