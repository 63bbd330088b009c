package com.obdevex.kids.ui.map;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The watch on the map (map issue). Only what the screens that open it need is here.
 */
@EActivity
public class MapActivity extends BaseActivity {
    @Extra
    Terminal terminal;
}
