/*
 * Wires OscardShowActivity to its intent and layout. onCreate reads the terminal and product
 * extras into the parent's fields before setting activity_oscard_show. The view-changed callback
 * binds the cover, name, download count, size, state, list and button views, wires the download
 * click and runs afterViews. IntentBuilder_ writes terminal as a Parcelable and product as a
 * Serializable, matching how injectExtras_ reads them.
 */
package com.obdevex.kids.ui.oscardshowactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.OscardProductsResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OscardShowActivity_
    extends OscardShowActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TERMINAL_EXTRA = "terminal";
    /**
     * The product is read back with getSerializable, so the product class must stay Serializable
     * for this key to work.
     */
    public final static String PRODUCT_EXTRA = "product";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ attaches to this instance's notifier only while it is
        // installed. The prior notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after both extras are in place, so afterViews, run from the binding
        // callback, can read terminal and product.
        setContentView(R.layout.activity_oscard_show);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static OscardShowActivity_.IntentBuilder_ intent(Context context) {
        return new OscardShowActivity_.IntentBuilder_(context);
    }

    public static OscardShowActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OscardShowActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field types are inferred from the generic lookup, so an id pointing at a view of another
        // type fails at the assignment.
        this.activity_oscard_show_title = hasViews.internalFindViewById(R.id.activity_oscard_show_title);
        this.recyclerview = hasViews.internalFindViewById(R.id.recyclerview);
        this.cover_simpleDraweeView = hasViews.internalFindViewById(R.id.cover_simpleDraweeView);
        this.name_tv = hasViews.internalFindViewById(R.id.name_tv);
        this.download_count_tv = hasViews.internalFindViewById(R.id.download_count_tv);
        this.size_tv = hasViews.internalFindViewById(R.id.size_tv);
        this.state_tv = hasViews.internalFindViewById(R.id.state_tv);
        this.download_btn = hasViews.internalFindViewById(R.id.download_btn);
        View view_download = hasViews.internalFindViewById(R.id.download);
        // The download click is attached only if the layout contains that id, and the tapped view
        // is not passed on.
        if (view_download!= null) {
            view_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OscardShowActivity_.this.download();
                }
            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        // An absent bundle or key leaves terminal or product null. A stored object of another
        // class fails the cast.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
            if (extras_.containsKey(PRODUCT_EXTRA)) {
                product = ((OscardProductsResult.Product) extras_.getSerializable(PRODUCT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes both fields but does not rerun afterViews, so the shown product
        // stays as it was.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OscardShowActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OscardShowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OscardShowActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Fragment starts deliver the result to the fragment, and Activity starts go through
         * ActivityCompat with the builder's options. Any other context uses startActivity, so
         * requestCode has no effect.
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

        public OscardShowActivity_.IntentBuilder_ terminal(Terminal terminal) {
            return ((OscardShowActivity_.IntentBuilder_) super.extra(TERMINAL_EXTRA, terminal));
        }

        /**
         * Returns this builder, so product can be chained with terminal before a start call.
         */
        public OscardShowActivity_.IntentBuilder_ product(OscardProductsResult.Product product) {
            return ((OscardShowActivity_.IntentBuilder_) super.extra(PRODUCT_EXTRA, product));
        }

    }

}
