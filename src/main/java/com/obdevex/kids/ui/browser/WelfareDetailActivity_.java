/*
 * Activity subclass that feeds WelfareDetailActivity its url and title extras and its views.
 * During onCreate this activity's private notifier is made current around init_ and the parent
 * onCreate, then the old notifier is put back and activity_welfare_detail is set; that call fires
 * onViewChanged, which binds progress bar, title and web view before afterViews. IntentBuilder_
 * writes the extras under the keys injectExtras_ reads.
 */
package com.obdevex.kids.ui.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelfareDetailActivity_
    extends WelfareDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String URL_EXTRA = "url";
    public final static String TITLETEXT_EXTRA = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made in init_ and super.onCreate go to whichever notifier is current, so
        // the swap must enclose both; restoring it afterwards keeps an outer notifier unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Safe after the restore because it notifies through the onViewChangedNotifier_ field
        // rather than the shared current notifier.
        setContentView(R.layout.activity_welfare_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a layout view of another type than the target field throws
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Copying extras here, before super.onCreate, means url and titleText are ready when
        // afterViews runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify after the parent call, so every way of setting content
        // triggers view binding and afterViews.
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

    public static WelfareDetailActivity_.IntentBuilder_ intent(Context context) {
        return new WelfareDetailActivity_.IntentBuilder_(context);
    }

    public static WelfareDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WelfareDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.progressBar = hasViews.internalFindViewById(R.id.progressBar);
        this.title = hasViews.internalFindViewById(R.id.title);
        this.webView = hasViews.internalFindViewById(R.id.webView);
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A key is read only when present; otherwise the field keeps its earlier value, which
            // is null on a fresh start.
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLETEXT_EXTRA)) {
                titleText = extras_.getString(TITLETEXT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Any newly set intent has its extras copied again, so url and titleText track the latest
        // intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WelfareDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WelfareDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WelfareDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment the result goes back to that fragment; with an Activity,
            // ActivityCompat adds any stored options; with a plain Context the activity is started
            // without a request code, so no result comes back.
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

        public WelfareDetailActivity_.IntentBuilder_ url(String url) {
            // Stored under URL_EXTRA, the key read back by injectExtras_.
            return ((WelfareDetailActivity_.IntentBuilder_) super.extra(URL_EXTRA, url));
        }

        public WelfareDetailActivity_.IntentBuilder_ titleText(String titleText) {
            // Saved under the key "title" (TITLETEXT_EXTRA), not under the method's name.
            return ((WelfareDetailActivity_.IntentBuilder_) super.extra(TITLETEXT_EXTRA, titleText));
        }

    }

}
