package com.obdevex.kids.ui.msgdetail;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * A notice's detail (the single chat issue). Only what the chat rows that open it need is here.
 */
@EActivity(R.layout.activity_msgdetail)
public class MessageDetailActivity extends BaseActivity {
    @Extra
    Terminal terminal;
    @Extra
    String time;
    @Extra
    double lat;
    @Extra
    double lng;
    @Extra
    String fencingid;
    @Extra
    int title;
    @Extra
    int icon;
    @Extra
    String text;
}
