/*
 * Subclass that feeds ChooseNumAreaActivity its show_no_area extra and its views. onCreate copies
 * the extra and registers on this activity's own notifier around the parent onCreate, then sets
 * activity_choose_num_area; that setContentView fires onViewChanged, which binds title and area_rv
 * and runs afterViews to build the list. IntentBuilder_ launches it with the extra under the same
 * key.
 */
package com.obdevex.kids.ui.choosephonearea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseNumAreaActivity_
    extends ChooseNumAreaActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SHOW_NO_AREA_EXTRA = "show_no_area";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in the private notifier around init_ and super.onCreate makes this activity's
        // registration land on its own notifier; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_: afterViews reads show_no_area, which init_ has already copied.
        setContentView(R.layout.activity_choose_num_area);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view whose type differs from the field fails in onViewChanged with
        // ClassCastException.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Both steps happen before any view exists, so their order does not affect afterViews.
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

    public static ChooseNumAreaActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseNumAreaActivity_.IntentBuilder_(context);
    }

    public static ChooseNumAreaActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChooseNumAreaActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Only a present key overwrites the field; without it show_no_area stays null on a
            // fresh start, so no no-area row is shown.
            if (extras_.containsKey(SHOW_NO_AREA_EXTRA)) {
                show_no_area = extras_.getString(SHOW_NO_AREA_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent rereads the extra, but the list already built by afterViews is not rebuilt
        // here.
        injectExtras_();
    }

    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.area_rv = ((RecyclerView) hasViews.internalFindViewById(R.id.area_rv));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseNumAreaActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseNumAreaActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChooseNumAreaActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // The fragment route returns the result to the fragment; an Activity context uses
            // ActivityCompat with any stored options; a plain Context starts without a request
            // code, so RESULT_AREA never reaches it.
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

        public ChooseNumAreaActivity_.IntentBuilder_ show_no_area(String show_no_area) {
            // Callers pass "1" to put the no-area row first; the value stays a string and is never
            // parsed.
            return ((ChooseNumAreaActivity_.IntentBuilder_) super.extra(SHOW_NO_AREA_EXTRA, show_no_area));
        }

    }

}
