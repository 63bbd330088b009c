/*
 * Wires ScanActivity to its layout. onCreate registers this activity on its own notifier, runs the
 * base onCreate, then sets activity_scan as content. Every setContentView overload notifies, so
 * onViewChanged looks up all the views, attaches ok_btn to the button and runs afterViews.
 * IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.obdevex.kids.ui.scan;

import android.app.Activity;
import android.content.Context;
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

public final class ScanActivity_
    extends ScanActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is current only between these two calls. Listeners created in
        // init_ register on it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the views and afterViews come after the base class's
        // onCreate. notifyViewChanged is called on onViewChangedNotifier_ directly, so restoring
        // the old notifier first does not stop the notice.
        setContentView(R.layout.activity_scan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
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

    public static ScanActivity_.IntentBuilder_ intent(Context context) {
        return new ScanActivity_.IntentBuilder_(context);
    }

    public static ScanActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScanActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = hasViews.internalFindViewById(R.id.title);
        this.scanner_view = hasViews.internalFindViewById(R.id.scanner_view);
        this.child_layout = hasViews.internalFindViewById(R.id.child_layout);
        this.name_et = hasViews.internalFindViewById(R.id.name_et);
        this.relation_et = hasViews.internalFindViewById(R.id.relation_et);
        this.mobile_et = hasViews.internalFindViewById(R.id.mobile_et);
        this.girl_rb = hasViews.internalFindViewById(R.id.girl_rb);
        this.height_picker = hasViews.internalFindViewById(R.id.height_picker);
        this.weight_picker = hasViews.internalFindViewById(R.id.weight_picker);
        // The button is found like the other views, but its click is wired only if the layout has
        // it.
        View view_ok_btn = hasViews.internalFindViewById(R.id.ok_btn);

        if (view_ok_btn!= null) {
            view_ok_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ScanActivity_.this.ok_btn();
                }
            }
            );
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment, so the result returns to that fragment.
         * An Activity context starts through ActivityCompat with any options. Any other Context
         * starts plainly, and requestCode is not used.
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

    }

}
