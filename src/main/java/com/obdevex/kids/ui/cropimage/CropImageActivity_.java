/*
 * Reads the crop screen's launch extras into fields, binds its views once a layout is set, and
 * offers a builder for launching it. onCreate makes a private notifier current, registers this
 * activity with it and injects extras before super.onCreate, then restores the previous notifier
 * and sets the layout. Setting a layout makes the notifier call onViewChanged, which looks up the
 * crop view and buttons, attaches click handlers and calls setupView. setIntent injects extras
 * again, and the nested builder writes extras under the same keys that injection reads.
 */
package com.obdevex.kids.ui.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropImageActivity_
        extends CropImageActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView overload fires it, so view
     * lookups wait until a layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SOURCE_URI_EXTRA = "uri";
    public final static String SOURCE_PATH_EXTRA = "path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current is what lets the registration in init_ land here; the
        // previous notifier comes back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so sourceUri and sourcePath are already filled when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes after the previous notifier is restored, but that does not matter: the field
        // notifier still holds this activity and is the one setContentView fires.
        setContentView(R.layout.activity_crop_image);
    }

    /**
     * The cast is unchecked, so T is whatever the caller assigns to; a mismatched type fails with
     * ClassCastException at the caller.
     */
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

    public static CropImageActivity_.IntentBuilder_ intent(Context context) {
        return new CropImageActivity_.IntentBuilder_(context);
    }

    public static CropImageActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CropImageActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        cropImageView = ((CropImageView) hasViews.internalFindViewById(R.id.cropImageView));
        buttonDone = hasViews.internalFindViewById(R.id.buttonDone);
        // The cancel button is only needed for its listener, so it is kept in a local variable and
        // not in a field.
        View view_cancel=hasViews.internalFindViewById(R.id.buttoncancel);
        // A layout without the done or cancel button still loads; setupView runs whether or not
        // either button was found.
        if (buttonDone != null) {
            buttonDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CropImageActivity_.this.startCropImage();
                }
            });
        }
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CropImageActivity_.this.finishActivity();
                }
            });
        }
        setupView();
    }

    /**
     * Each key is checked on its own, so a missing extra leaves the field's current value in place
     * instead of clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_URI_EXTRA)) {
                sourceUri = ((Uri) extras_.getParcelable(SOURCE_URI_EXTRA));
            }
            if (extras_.containsKey(SOURCE_PATH_EXTRA)) {
                sourcePath = extras_.getString(SOURCE_PATH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields follow the replacement intent, but keys absent from the new intent keep the
        // values read from the old one.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CropImageActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, the fragment rather than the context
         * starts the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CropImageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CropImageActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The fragment comes first, so the result returns to it. Otherwise an Activity context
         * starts it with lastOptions. Any other context uses plain startActivity, which drops
         * requestCode so no result comes back.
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
         * Uses the same "uri" key that injectExtras_ reads, and returns this builder so calls can
         * be chained.
         */
        public CropImageActivity_.IntentBuilder_ sourceUri(Uri sourceUri) {
            return ((CropImageActivity_.IntentBuilder_) super.extra(SOURCE_URI_EXTRA, sourceUri));
        }

        public CropImageActivity_.IntentBuilder_ sourcePath(String sourcePath) {
            return ((CropImageActivity_.IntentBuilder_) super.extra(SOURCE_PATH_EXTRA, sourcePath));
        }

    }

}
