/*
 * Wires MessageDetailActivity to its intent and layout. onCreate copies the extras into the
 * parent's fields and then sets the layout. The resulting view-changed callback looks up every
 * view and runs afterViews. IntentBuilder_ writes the same eight keys that injectExtras_ reads, so
 * callers fill the screen through intent(...) setter calls and a start call. The extras are read
 * before the layout is set, so afterViews finds them already in place.
 */
package com.obdevex.kids.ui.msgdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailActivity_
    extends MessageDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by the builder's setters and injectExtras_. Renaming one side without
     * the other leaves that field at its Java default.
     */
    public final static String TERMINAL_EXTRA = "terminal";
    public final static String TIME_EXTRA = "time";
    public final static String LAT_EXTRA = "lat";
    public final static String LNG_EXTRA = "lng";
    public final static String FENCINGID_EXTRA = "fencingid";
    public final static String TITLE_EXTRA = "title";
    public final static String ICON_EXTRA = "icon";
    public final static String TEXT_EXTRA = "text";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ attaches to
        // it. The previous notifier is put back after super.onCreate, keeping other registrations
        // apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged through the overridden setContentView,
        // which binds the views and runs afterViews. BaseActivity's onCreate therefore runs before
        // any view field is set.
        setContentView(R.layout.activity_msgdetail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so any later layout change rebinds the views and
        // runs afterViews again.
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

    public static MessageDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MessageDetailActivity_.IntentBuilder_(context);
    }

    public static MessageDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MessageDetailActivity_.IntentBuilder_(fragment);
    }

    /**
     * Binds every field by id from the current layout, then runs afterViews. A cast fails if an id
     * points at a view of another type.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title_view = ((Title) hasViews.internalFindViewById(R.id.title_view));
        this.map_view = ((TextureMapView) hasViews.internalFindViewById(R.id.map_view));
        this.notice_icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.notice_icon_iv));
        this.notice_title_tv = ((TextView) hasViews.internalFindViewById(R.id.notice_title_tv));
        this.notice_text_tv = ((TextView) hasViews.internalFindViewById(R.id.notice_text_tv));
        this.notice_time_tv = ((TextView) hasViews.internalFindViewById(R.id.notice_time_tv));
        afterViews();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the field untouched at its default: null for terminal and
        // the strings, 0 for title, icon, lat and lng.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                this.terminal = ((Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
            if (extras_.containsKey(TIME_EXTRA)) {
                this.time = extras_.getString(TIME_EXTRA);
            }
            if (extras_.containsKey(LAT_EXTRA)) {
                this.lat = extras_.getDouble(LAT_EXTRA);
            }
            if (extras_.containsKey(LNG_EXTRA)) {
                this.lng = extras_.getDouble(LNG_EXTRA);
            }
            if (extras_.containsKey(FENCINGID_EXTRA)) {
                this.fencingid = extras_.getString(FENCINGID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getInt(TITLE_EXTRA);
            }
            if (extras_.containsKey(ICON_EXTRA)) {
                this.icon = extras_.getInt(ICON_EXTRA);
            }
            if (extras_.containsKey(TEXT_EXTRA)) {
                this.text = extras_.getString(TEXT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces the fields from its extras. Nothing here calls afterViews, so the
        // views keep showing the old notice.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context the intent is built against. The fragment
            // itself is kept so a result can go back to it.
            super(fragment.getActivity(), MessageDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment start sends the result to the fragment's onActivityResult. An Activity
         * context goes through ActivityCompat with any options set on the builder. Any other
         * context can only call startActivity, so the request code is dropped and no result comes
         * back.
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
         * Each setter stores its value under the key injectExtras_ reads for that field and
         * returns this builder for chaining.
         */
        public MessageDetailActivity_.IntentBuilder_ terminal(Terminal terminal) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(TERMINAL_EXTRA, terminal));
        }

        public MessageDetailActivity_.IntentBuilder_ time(String time) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(TIME_EXTRA, time));
        }

        public MessageDetailActivity_.IntentBuilder_ lat(double lat) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(LAT_EXTRA, lat));
        }

        public MessageDetailActivity_.IntentBuilder_ lng(double lng) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(LNG_EXTRA, lng));
        }

        public MessageDetailActivity_.IntentBuilder_ fencingid(String fencingid) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(FENCINGID_EXTRA, fencingid));
        }

        public MessageDetailActivity_.IntentBuilder_ title(int title) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(TITLE_EXTRA, title));
        }

        public MessageDetailActivity_.IntentBuilder_ icon(int icon) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(ICON_EXTRA, icon));
        }

        public MessageDetailActivity_.IntentBuilder_ text(String text) {
            return ((MessageDetailActivity_.IntentBuilder_) super.extra(TEXT_EXTRA, text));
        }

    }

}
