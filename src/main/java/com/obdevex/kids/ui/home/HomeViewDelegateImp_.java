/*
 * Gives HomeViewDelegateImp its activity context and its views. When built, it registers for the
 * screen's view-changed notice; on that notice it looks up the title, tabs, welfare image and dot,
 * then runs afterViews.
 */
package com.obdevex.kids.ui.home;

import android.content.Context;
import android.util.Log;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeViewDelegateImp_
    extends HomeViewDelegateImp
    implements OnViewChangedListener
{

    private Context context_;

    private HomeViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call. It registers with the view notifier current at that
     * moment, so the activity must call it while its own notifier is current.
     */
    public static HomeViewDelegateImp_ getInstance_(Context context) {
        return new HomeViewDelegateImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Called from the constructor and from rebind; each call registers again with whichever
     * notifier is current at that moment.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only a BaseActivity fills context; with any other Context the field stays unset and a
        // warning is logged.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("HomeViewDelegateImp_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext BaseActivity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are looked up before afterViews runs so that it can use them; an id missing
        // from the layout gives null.
        this.title = hasViews.internalFindViewById(R.id.title);
        this.tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
        this.welfare_iv = hasViews.internalFindViewById(R.id.welfare_iv);
        this.view_dot = hasViews.internalFindViewById(R.id.view_dot);
        afterViews();
    }

}
