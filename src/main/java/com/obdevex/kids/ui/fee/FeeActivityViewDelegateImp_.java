/*
 * Wires FeeActivityViewDelegateImp into its activity. init_ sets context when the Context is a
 * BaseActivity and registers this object as a view-change listener. Once the layout is set,
 * onViewChanged looks up title, bill_tv and query_button through the given HasViews and then calls
 * afterViews. rebind repeats init_ for a new Context.
 */
package com.obdevex.kids.ui.fee;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeeActivityViewDelegateImp_
    extends FeeActivityViewDelegateImp
    implements OnViewChangedListener
{

    private Context context_;

    private FeeActivityViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static FeeActivityViewDelegateImp_ getInstance_(Context context) {
        return new FeeActivityViewDelegateImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        // With any other Context, context stays unset and only a warning is logged.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("FeeActivityViewDelegateImp_", "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        // Registers on the notifier that is current: the activity's, during the activity's init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave these fields null, and afterViews then uses them as
        // they are.
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.bill_tv = ((TextView) hasViews.internalFindViewById(R.id.bill_tv));
        this.query_button = ((View) hasViews.internalFindViewById(R.id.query_button));
        afterViews();
    }

}
