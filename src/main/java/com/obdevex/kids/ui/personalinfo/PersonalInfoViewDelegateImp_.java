/*
 * Completes PersonalInfoViewDelegateImp by loading its format strings from resources, setting its
 * BaseActivity context, and binding its views and click handlers. The constructor calls init_,
 * which registers the instance with the current OnViewChangedNotifier. Inside
 * PersonalInfoActivity_.onCreate that notifier is the activity's own, so onViewChanged runs after
 * each setContentView. onViewChanged then fills the view fields and sends each row's click to the
 * matching edit method of the base class.
 */
package com.obdevex.kids.ui.personalinfo;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.view.Title;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfoViewDelegateImp_
    extends PersonalInfoViewDelegateImp
    implements OnViewChangedListener
{

    /**
     * The context given at creation or by rebind; it supplies the resources and, when it is a
     * BaseActivity, the base class's context field.
     */
    private Context context_;

    private PersonalInfoViewDelegateImp_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call gives a new instance, so every activity holds its own delegate.
     */
    public static PersonalInfoViewDelegateImp_ getInstance_(Context context) {
        return new PersonalInfoViewDelegateImp_(context);
    }

    /**
     * rebind reruns init_: the strings are loaded again, and the instance registers again with
     * whichever notifier is current at that moment.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        // The strings come from the current context's resources, so a rebind to another context
        // reloads them from there.
        Resources resources_ = context_.getResources();
        this.titlePattern = resources_.getString(R.string.titlePattern);
        this.relation_pattern = resources_.getString(R.string.relation_pattern);
        this.qrcode_text_pattern = resources_.getString(R.string.qrcode_text_pattern);
        this.pi_num_dialog_pattern = resources_.getString(R.string.pi_num_dialog_pattern);
        this.cm = resources_.getString(R.string.cm);
        this.kg = resources_.getString(R.string.kg);
        // With any other Context, context stays unset and only a warning is logged, so base-class
        // code that uses it needs the delegate built from a BaseActivity.
        if (context_ instanceof BaseActivity) {
            context = ((BaseActivity) context_);
        } else {
            Log.w("PersonalInfoViewDelegateImp_", "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext BaseActivity won't be populated");
        }
        // Registration goes to the notifier that is current at this moment; inside
        // PersonalInfoActivity_.onCreate that is the activity's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through the activity's internalFindViewById, so an id missing from the layout
        // that was set leaves its field null.
        this.personalinfo_title = ((Title) hasViews.internalFindViewById(R.id.personalinfo_title));
        this.pi_image = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.pi_image));
        this.pi_name_default = ((TextView) hasViews.internalFindViewById(R.id.pi_name_default));
        this.pi_num_default = ((TextView) hasViews.internalFindViewById(R.id.pi_num_default));
        this.pi_qrcode_default = ((ImageView) hasViews.internalFindViewById(R.id.pi_qrcode_default));
        this.pi_gender_default = ((TextView) hasViews.internalFindViewById(R.id.pi_gender_default));
        this.pi_birthday_default = ((TextView) hasViews.internalFindViewById(R.id.pi_birthday_default));
        this.pi_height_default = ((TextView) hasViews.internalFindViewById(R.id.pi_height_default));
        this.pi_weight_default = ((TextView) hasViews.internalFindViewById(R.id.pi_weight_default));
        this.pi_relation_left = ((TextView) hasViews.internalFindViewById(R.id.pi_relation_left));
        this.pi_relation_default = ((TextView) hasViews.internalFindViewById(R.id.pi_relation_default));
        // The row containers are only needed to attach click listeners, so they stay in locals
        // rather than fields.
        View view_pi_image_r = hasViews.internalFindViewById(R.id.pi_image_r);
        View view_pi_name_r = hasViews.internalFindViewById(R.id.pi_name_r);
        View view_pi_num_r = hasViews.internalFindViewById(R.id.pi_num_r);
        View view_pi_qrcode_r = hasViews.internalFindViewById(R.id.pi_qrcode_r);
        View view_pi_gender_r = hasViews.internalFindViewById(R.id.pi_gender_r);
        View view_pi_birthday_r = hasViews.internalFindViewById(R.id.pi_birthday_r);
        View view_pi_height_r = hasViews.internalFindViewById(R.id.pi_height_r);
        View view_pi_weight_r = hasViews.internalFindViewById(R.id.pi_weight_r);
        View view_pi_relation_r = hasViews.internalFindViewById(R.id.pi_relation_r);

        // Each listener is attached only when its row exists, so a layout without that row drops
        // the edit action rather than failing.
        if (view_pi_image_r!= null) {
            view_pi_image_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // PersonalInfoViewDelegateImp_.this makes the delegate, not the anonymous
                    // listener, the receiver of the edit call.
                    PersonalInfoViewDelegateImp_.this.editImage();
                }
            });
        }
        if (view_pi_name_r!= null) {
            view_pi_name_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editName();
                }
            });
        }
        if (view_pi_num_r!= null) {
            view_pi_num_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editNum();
                }
            });
        }
        if (view_pi_qrcode_r!= null) {
            view_pi_qrcode_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editQRcode();
                }
            });
        }
        if (view_pi_gender_r!= null) {
            view_pi_gender_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editGender();
                }
            });
        }
        if (view_pi_birthday_r!= null) {
            view_pi_birthday_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editBirthday();
                }
            });
        }
        if (view_pi_height_r!= null) {
            view_pi_height_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editHeight();
                }
            });
        }
        if (view_pi_weight_r!= null) {
            view_pi_weight_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editWeight();
                }
            });
        }
        // The relation handler goes on the row container only; pi_relation_left and
        // pi_relation_default are kept as fields for display.
        if (view_pi_relation_r!= null) {
            view_pi_relation_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalInfoViewDelegateImp_.this.editRelation();
                }
            });
        }
    }

}
