/*
 * Reads the password screen's launch extras into fields, attaches its model and view delegate, and
 * offers a builder for launching it. During onCreate a private notifier is made current. init_
 * then sets the model through setModel, assigns viewDelegate, injects four extras and registers
 * this activity, all before super.onCreate. This class never sets a layout itself. afterViews runs
 * only when some setContentView overload fires the notifier. setIntent injects extras again, and
 * the builder writes them under the keys that injection reads.
 */
package com.obdevex.kids.ui.enterpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public final class EnterPwdActivity_
    extends EnterPwdActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fires onViewChanged, and so afterViews, each time any setContentView overload finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String REGIST_NUM_EXTRA = "regist_num";
    public final static String REGIST_COUNTRY_EXTRA = "regist_country";
    public final static String REGIST_VALID_EXTRA = "regist_valid";
    /**
     * Read with getInt, so the builder must store an int under this key. Other extras here are
     * strings.
     */
    public final static String IS_RSOR_RG_EXTRA = "isRsorRg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets whichever notifier is current, so this one is swapped in
        // first and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // The model and delegate are set before super.onCreate, so the parent's onCreate can use
        // them along with the injected extras.
        setModel(EnterPwdModelImp_ .getInstance_(this));
        viewDelegate = EnterPwdViewDelegateImp_ .getInstance_(this);
        injectExtras_();
        // Registration runs last in init_, but nothing fires the notifier until a layout is set,
        // so the order has no effect.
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

    public static EnterPwdActivity_.IntentBuilder_ intent(Context context) {
        return new EnterPwdActivity_.IntentBuilder_(context);
    }

    public static EnterPwdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EnterPwdActivity_.IntentBuilder_(fragment);
    }

    /**
     * Each extra is read only if its key is present; a missing one keeps the field's existing
     * value, for example isRsorRg stays at its prior int.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_RSOR_RG_EXTRA)) {
                isRsorRg = extras_.getInt(IS_RSOR_RG_EXTRA);
            }
            if (extras_.containsKey(REGIST_NUM_EXTRA)) {
                regist_num = extras_.getString(REGIST_NUM_EXTRA);
            }
            if (extras_.containsKey(REGIST_COUNTRY_EXTRA)) {
                regist_country = extras_.getString(REGIST_COUNTRY_EXTRA);
            }
            if (extras_.containsKey(REGIST_VALID_EXTRA)) {
                regist_valid = extras_.getString(REGIST_VALID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keys absent from the new intent leave their old values in place.
        injectExtras_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, not just the first one.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EnterPwdActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EnterPwdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EnterPwdActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The fragment comes first, then an Activity context with lastOptions. For any other
         * context, startActivity drops requestCode, so no result is delivered.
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
         * Stored as an int extra, matching the getInt read in injectExtras_.
         */
        public EnterPwdActivity_.IntentBuilder_ isRsorRg(int isRsorRg) {
            return ((EnterPwdActivity_.IntentBuilder_) super.extra(IS_RSOR_RG_EXTRA, isRsorRg));
        }

        public EnterPwdActivity_.IntentBuilder_ regist_num(String regist_num) {
            return ((EnterPwdActivity_.IntentBuilder_) super.extra(REGIST_NUM_EXTRA, regist_num));
        }

        public EnterPwdActivity_.IntentBuilder_ regist_country(String regist_country) {
            return ((EnterPwdActivity_.IntentBuilder_) super.extra(REGIST_COUNTRY_EXTRA, regist_country));
        }

        public EnterPwdActivity_.IntentBuilder_ regist_valid(String regist_valid) {
            return ((EnterPwdActivity_.IntentBuilder_) super.extra(REGIST_VALID_EXTRA, regist_valid));
        }

    }

}
