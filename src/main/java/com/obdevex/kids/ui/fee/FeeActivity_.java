/*
 * Reads the fee screen's launch Terminal into a field, attaches its view delegate and model, and
 * offers a builder for launching it. onCreate makes a private notifier current, and init_ assigns
 * viewDelegate and model, injects the extra and registers this activity before super.onCreate.
 * When a setContentView overload runs, the notifier calls afterViews. setIntent injects the extra
 * again, and the builder stores the Terminal under the key that injection reads.
 */
package com.obdevex.kids.ui.fee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.entities.Terminal;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeeActivity_
    extends FeeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fires afterViews whenever a setContentView overload completes; this class does not set a
     * layout itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TERMINAL_EXTRA = "terminal";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this notifier, and the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Delegate and model are assigned before super.onCreate, so they are ready, along with
        // terminal, when the parent's onCreate runs.
        viewDelegate = FeeActivityViewDelegateImp_ .getInstance_(this);
        model = FeeActivityModelImp_ .getInstance_(this);
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static FeeActivity_.IntentBuilder_ intent(Context context) {
        return new FeeActivity_.IntentBuilder_(context);
    }

    public static FeeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FeeActivity_.IntentBuilder_(fragment);
    }

    /**
     * If the intent has no extras or no "terminal" key, terminal keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                // getParcelable returns the stored Parcelable; the cast expects the builder's
                // Terminal under this key.
                terminal = ((Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent without the key leaves the earlier Terminal in place.
        injectExtras_();
    }

    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeeActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FeeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment gets the result back. An Activity context uses lastOptions. Any other context
         * starts it with plain startActivity, and requestCode is lost.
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
         * Chainable; the Terminal is stored as a Parcelable extra under "terminal", the key read
         * back in injectExtras_.
         */
        public FeeActivity_.IntentBuilder_ terminal(Terminal terminal) {
            return ((FeeActivity_.IntentBuilder_) super.extra(TERMINAL_EXTRA, terminal));
        }

    }

}
