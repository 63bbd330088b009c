/*
 * Gives SilentViewDelegateImp its activity and its views. Each getInstance_ call makes a new
 * delegate whose init_ takes the Context as the root BaseActivity and registers for view notices.
 * When the activity's content view is set, onViewChanged looks up the title, the two time pickers,
 * the save button and the seven day views, then runs afterViews. The delegate is not a view
 * itself, so every lookup goes through the HasViews it is handed.
 */
package com.obdevex.kids.ui.silent;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import com.aigestudio.wheelpicker.widgets.SingleLineWheelTimePicker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SilentViewDelegateImp_
    extends SilentViewDelegateImp
    implements OnViewChangedListener
{

    private Context context_;

    private SilentViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static SilentViewDelegateImp_ getInstance_(Context context) {
        return new SilentViewDelegateImp_(context);
    }

    /**
     * Replaces the context and registers again on whichever notifier is current at the time of the
     * call.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        // Any Context that is not a BaseActivity leaves context unset and only logs a warning.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("SilentViewDelegateImp_", "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        // Registers on the notifier that is current: the activity's, during the activity's init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.start_time_picker = ((SingleLineWheelTimePicker) hasViews.internalFindViewById(R.id.start_time_picker));
        this.end_time_picker = ((SingleLineWheelTimePicker) hasViews.internalFindViewById(R.id.end_time_picker));
        this.save_button = ((View) hasViews.internalFindViewById(R.id.save_button));
        this.sunday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.sunday_view));
        this.monday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.monday_view));
        this.tuesday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.tuesday_view));
        this.wednesday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.wednesday_view));
        this.thursday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.thursday_view));
        this.friday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.friday_view));
        this.saturday_view = ((CheckedTextView) hasViews.internalFindViewById(R.id.saturday_view));
        // afterViews comes last so it sees every field above set. A missing id leaves its field
        // null.
        afterViews();
    }

}
