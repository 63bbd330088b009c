/*
 * Subclass that gives the password view its context and its widgets. Creating it registers it on
 * the notifier current at that moment; when the hosting activity sets its layout, onViewChanged
 * binds the title, both fields and the confirm button, then runs afterViews.
 */
package com.obdevex.kids.ui.enterpassword;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnterPwdViewDelegateImp_
    extends EnterPwdViewDelegateImp
    implements HasViews, OnViewChangedListener
{

    private Context context_;

    private EnterPwdViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static EnterPwdViewDelegateImp_ getInstance_(Context context) {
        return new EnterPwdViewDelegateImp_(context);
    }

    private void init_() {
        // Only a BaseActivity becomes the toast context; any other context just logs a warning and
        // leaves the field unset.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("EnterPwdViewDelegateImp_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext BaseActivity won't be populated");
        }
        // Registers on the notifier current while the activity injects its beans, so the
        // activity's setContentView binds the views below.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Finds views through the stored context, which must implement HasViews or the cast
        // throws.
        return ((HasViews) context_).internalFindViewById(id);
    }

    public void rebind(Context context) {
        // Re-running init_ registers this delegate again on whichever notifier is current.
        context_ = context;
        init_();
    }

    public void onViewChanged(HasViews hasViews) {
        this.title = ((Title) hasViews.internalFindViewById(R.id.title));
        this.pwd_et = ((EditText) hasViews.internalFindViewById(R.id.pwd_et));
        this.pwd_again_et = ((EditText) hasViews.internalFindViewById(R.id.pwd_again_et));
        this.confirm_btn = hasViews.internalFindViewById(R.id.confirm_btn);
        // afterViews comes last because it sets text on the title bound just above.
        afterViews();
    }

}
