/*
 * Ties a PhoneBookViewDelegateImp to a Context. On creation and on rebind it registers for the
 * view-changed notice and copies a BaseActivity context into the inherited context field. Once the
 * host's views are set, onViewChanged binds the delegate's fields from that activity and then runs
 * afterViews.
 */
package com.obdevex.kids.ui.phonebook;

import android.content.Context;
import android.util.Log;

import com.obdevex.kids.base.BaseActivity;
import butterknife.ButterKnife;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneBookViewDelegateImp_
    extends PhoneBookViewDelegateImp
    implements OnViewChangedListener
{

    private Context context_;

    private PhoneBookViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    public static PhoneBookViewDelegateImp_ getInstance_(Context context) {
        return new PhoneBookViewDelegateImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        // Registers with whichever notifier is current at this moment. The delegate must therefore
        // be built while its host activity's notifier is installed, or onViewChanged never fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("PhoneBookViewDelegateImp_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext BaseActivity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ButterKnife.bind(this, context);
        afterViews();
    }

}
