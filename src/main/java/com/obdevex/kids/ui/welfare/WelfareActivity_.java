/*
 * Extends WelfareActivity so that its url and title fields are filled from the launching intent's
 * extras. The extras are read before the parent's onCreate runs, and read again whenever setIntent
 * replaces the intent. Callers start the screen through intent(...), which returns an
 * IntentBuilder_. Its url(...) and title(...) store extras under the same keys that injectExtras_
 * reads. startForResult then launches from the fragment, the activity or a plain context, in that
 * order of preference.
 */
package com.obdevex.kids.ui.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class WelfareActivity_
    extends WelfareActivity
{

    /**
     * These keys are shared by the builder, which writes them, and by injectExtras_, which reads
     * them. If one side changes and the other does not, the field stays unset.
     */
    public final static String URL_EXTRA = "url";
    public final static String TITLE_EXTRA = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate so that WelfareActivity's own onCreate already
        // sees url and title.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    public static WelfareActivity_.IntentBuilder_ intent(Context context) {
        return new WelfareActivity_.IntentBuilder_(context);
    }

    public static WelfareActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WelfareActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A field is only overwritten when its key is present, so a missing extra keeps
            // whatever value the field already had.
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a replacing intent refreshes url and title; a key absent
        // from the new intent leaves the old value.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WelfareActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When it is set, the result of startForResult is
         * delivered to that fragment's onActivityResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WelfareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), WelfareActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result. With any other context the intent is
                // started plainly, and the requestCode is not used.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public WelfareActivity_.IntentBuilder_ url(String url) {
            // The cast gives back the concrete builder so that url(...) and title(...) can be
            // chained.
            return ((WelfareActivity_.IntentBuilder_) super.extra(URL_EXTRA, url));
        }

        public WelfareActivity_.IntentBuilder_ title(String title) {
            return ((WelfareActivity_.IntentBuilder_) super.extra(TITLE_EXTRA, title));
        }

    }

}
