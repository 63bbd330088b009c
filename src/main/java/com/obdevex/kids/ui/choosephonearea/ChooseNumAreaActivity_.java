package com.obdevex.kids.ui.choosephonearea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class ChooseNumAreaActivity_
    extends ChooseNumAreaActivity
{

    public final static String SHOW_NO_AREA_EXTRA = "show_no_area";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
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
            if (extras_.containsKey(SHOW_NO_AREA_EXTRA)) {
                show_no_area = extras_.getString(SHOW_NO_AREA_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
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
            return ((ChooseNumAreaActivity_.IntentBuilder_) super.extra(SHOW_NO_AREA_EXTRA, show_no_area));
        }

    }

}
