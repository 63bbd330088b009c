package com.obdevex.kids.ui.publish;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Publishes a picture or voice to the growth record (growth-record issue). Only what the screens
 * that open it need is here.
 */
@EActivity
public class GrowUpPublishActivity extends BaseActivity {
    @Extra
    Terminal terminal;
    @Extra
    int isImage;
    @Extra
    String voiceId;
    @Extra
    String path;
}
