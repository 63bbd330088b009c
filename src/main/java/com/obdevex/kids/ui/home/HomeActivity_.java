/*
 * The class that actually runs as the home screen: HomeActivity starts HomeActivity_ to bring
 * itself to the front. On create it fills viewDelegate and model, runs afterInject and ties the
 * layout's arrival to afterViews. onCreate makes its own OnViewChangedNotifier current around
 * init_ and super.onCreate, so the listeners registered there (the view delegate and this
 * activity) belong to this screen. Each setContentView override then notifies them, which runs
 * HomeViewDelegateImp_.onViewChanged and this class's onViewChanged. IntentBuilder_ starts the
 * screen from a context or a support fragment.
 */
package com.obdevex.kids.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so listeners registered later by
        // other objects don't attach to this screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate because HomeActivity.onCreate needs viewDelegate and
        // model. If afterInject calls finish here, onCreate's isFinishing check skips the EventBus
        // registration.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // HomeViewDelegateImp_ registers itself with the notifier that is current now, this
        // activity's own, and it is registered before the activity itself at the last step of
        // init_.
        viewDelegate = HomeViewDelegateImp_.getInstance_(this);
        model = HomeModelImp_.getInstance_(this);
        // With no stored user id or key, afterInject finishes the screen here, before any view
        // exists.
        afterInject();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the layout is set, so onViewChanged can
        // find the views; each call reaches afterViews again.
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

    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    public static HomeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HomeActivity_.IntentBuilder_(fragment);
    }

    /**
     * Runs HomeActivity.afterViews, which returns at once if the screen is already finishing.
     */
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts from the fragment so the result returns to it. A context that
         * is not an Activity cannot receive a result, so the intent is simply started and
         * requestCode is unused.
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
