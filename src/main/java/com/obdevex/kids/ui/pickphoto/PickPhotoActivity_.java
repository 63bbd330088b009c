/*
 * Extends PickPhotoActivity with launch-time wiring. During onCreate it installs this activity's
 * own notifier while init_ registers for it and reads show_capture, and then it sets the layout.
 * Every setContentView variant notifies the registered listeners. onViewChanged then looks up the
 * three buttons, binds them to pickFromGallery, takePhoto and cancel, and runs afterViews.
 * IntentBuilder_ builds the launching intent and sets show_capture through showCapture.
 */
package com.obdevex.kids.ui.pickphoto;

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

public final class PickPhotoActivity_
    extends PickPhotoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SHOW_CAPTURE_EXTRA = "show_capture";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is put back after super.onCreate. Listeners registered during
        // init_ therefore go to this activity only, and the outer notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored. This call fires onViewChanged and so
        // afterViews, and any later setContentView runs them again.
        setContentView(R.layout.activity_pick_photo);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the point
     * where the caller uses the view.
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

    public static PickPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new PickPhotoActivity_.IntentBuilder_(context);
    }

    public static PickPhotoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PickPhotoActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Kept in the field because afterViews toggles its visibility.
        pick_photo_capture = hasViews.internalFindViewById(R.id.pick_photo_capture);
        View view_pick_photo_gallery = hasViews.internalFindViewById(R.id.pick_photo_gallery);
        View view_pick_photo_cancel = hasViews.internalFindViewById(R.id.pick_photo_cancel);
        // Each button is wired only if the layout contains it.
        if (view_pick_photo_gallery != null) {
            view_pick_photo_gallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PickPhotoActivity_.this.pickFromGallery();
                }
            });
        }
        if (pick_photo_capture != null) {
            pick_photo_capture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PickPhotoActivity_.this.takePhoto();
                }
            });
        }
        if (view_pick_photo_cancel != null) {
            view_pick_photo_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PickPhotoActivity_.this.cancel();
                }
            });
        }
        afterViews();
    }

    /**
     * Only a present key overwrites the field, so a launch without show_capture leaves it false.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_CAPTURE_EXTRA)) {
                showCapture = extras_.getBoolean(SHOW_CAPTURE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras, so a replaced intent updates showCapture.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PickPhotoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PickPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so it can
            // receive the result.
            super(fragment.getActivity(), PickPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment starts the activity so the result reaches the fragment's
         * onActivityResult. An Activity context uses ActivityCompat with lastOptions. Any other
         * context starts the activity without a result and drops requestCode.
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

        public PickPhotoActivity_.IntentBuilder_ showCapture(boolean showCapture) {
            return ((PickPhotoActivity_.IntentBuilder_) super.extra(SHOW_CAPTURE_EXTRA, showCapture));
        }

    }

}
