/*
 * Extends GrowUpPublishActivity with launch-time wiring. During onCreate its own notifier is
 * current while init_ registers for it, reads the terminal, isImage, voiceId and path extras, and
 * builds the model. Setting the layout then fires onViewChanged, which finds viewDelegate and runs
 * afterViews. IntentBuilder_ puts the same four extras on the launching intent.
 */
package com.obdevex.kids.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowUpPublishActivity_
    extends GrowUpPublishActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TERMINAL_EXTRA = "terminal";
    public final static String ISIMAGE_EXTRA = "isImage";
    public final static String VOICEID_EXTRA = "voiceId";
    public final static String PATH_EXTRA = "path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped back after super.onCreate, so registrations made in init_ land on this
        // activity's notifier and the outer notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged and so afterViews. The model and the extras must already be set, and
        // init_ guarantees this by running first.
        setContentView(R.layout.activity_growup_publish);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Built before the views exist, because afterViews calls setTerminal on it and later
        // publish.
        model = GrowUpPublishModelImp_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GrowUpPublishActivity_.IntentBuilder_ intent(Context context) {
        return new GrowUpPublishActivity_.IntentBuilder_(context);
    }

    public static GrowUpPublishActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GrowUpPublishActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout's view with id viewDelegate is cast to GrowUpPublishViewDelegate, so that
        // view must implement it.
        this.viewDelegate = hasViews.internalFindViewById(R.id.viewDelegate);
        afterViews();
    }

    /**
     * Absent keys keep the field defaults. A voice launch without path leaves path null, and a
     * picture launch without voiceId leaves voiceId null.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
            if (extras_.containsKey(ISIMAGE_EXTRA)) {
                isImage = extras_.getInt(ISIMAGE_EXTRA);
            }
            if (extras_.containsKey(VOICEID_EXTRA)) {
                voiceId = extras_.getString(VOICEID_EXTRA);
            }
            if (extras_.containsKey(PATH_EXTRA)) {
                path = extras_.getString(PATH_EXTRA);
            }
        }
    }

    /**
     * Re-reads the four extras into the fields when the activity's intent is replaced.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GrowUpPublishActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GrowUpPublishActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment so the result comes
         * back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GrowUpPublishActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment is tried first, then an Activity context through ActivityCompat with
         * lastOptions. Other contexts start the screen without a result and ignore requestCode.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The terminal is written as a Parcelable extra, which matches getParcelable in
         * injectExtras_.
         */
        public GrowUpPublishActivity_.IntentBuilder_ terminal(Terminal terminal) {
            return ((GrowUpPublishActivity_.IntentBuilder_) super.extra(TERMINAL_EXTRA, terminal));
        }

        /**
         * Stored as an int extra and read back with getInt, so the field stays 0 when the extra is
         * omitted.
         */
        public GrowUpPublishActivity_.IntentBuilder_ isImage(int isImage) {
            return ((GrowUpPublishActivity_.IntentBuilder_) super.extra(ISIMAGE_EXTRA, isImage));
        }

        public GrowUpPublishActivity_.IntentBuilder_ voiceId(String voiceId) {
            return ((GrowUpPublishActivity_.IntentBuilder_) super.extra(VOICEID_EXTRA, voiceId));
        }

        public GrowUpPublishActivity_.IntentBuilder_ path(String path) {
            return ((GrowUpPublishActivity_.IntentBuilder_) super.extra(PATH_EXTRA, path));
        }

    }

}
