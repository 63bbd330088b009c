/*
 * Binds AlarmListViewDelegateImp to its activity. Construction or rebind stores the Context,
 * copies it into the context field when it is a BaseActivity, and registers for view changes.
 * onViewChanged then looks up the five views by id, wires the add button to addAlarm and finally
 * runs afterViews, which uses those fields.
 */
package com.obdevex.kids.ui.alarm;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmListViewDelegateImp_
    extends AlarmListViewDelegateImp
    implements OnViewChangedListener
{

    private Context context_;

    private AlarmListViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static AlarmListViewDelegateImp_ getInstance_(Context context) {
        return new AlarmListViewDelegateImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            // With any other kind of Context the context field is not set here, and only a warning
            // is logged.
            Log.w("AlarmListViewDelegateImp_", "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        // Registers on the notifier that is current: the activity's, during the activity's init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.swipe_refresh_ly = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_ly));
        this.recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        this.add_button = ((View) hasViews.internalFindViewById(R.id.add_button));
        this.no_alarm_tv = ((TextView) hasViews.internalFindViewById(R.id.no_alarm_tv));
        // The null check lets a layout without an add button still bind the other views.
        if (add_button!= null) {
            add_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlarmListViewDelegateImp_.this.addAlarm();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field above already assigned.
        afterViews();
    }

}
