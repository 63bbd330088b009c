/*
 * Extends ChildQuestionActivity with the wiring its annotations describe. It reads the terminal
 * extra, looks up each annotated view, attaches click listeners and calls setupView, and it runs
 * the @UiThread methods through UiThreadExecutor. Control runs onCreate → init_ → super.onCreate →
 * setContentView → onViewChanged → setupView, so the extra and the views are in place before
 * setupView uses them. IntentBuilder_ builds the launching intent with the terminal extra and
 * starts it from a context, an activity or a support fragment.
 */
package com.obdevex.kids.ui.iknowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.Title;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildQuestionActivity_
    extends ChildQuestionActivity
    implements HasViews, OnViewChangedListener
{

    public final static String TERMINAL_EXTRA = "terminal";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ lands in it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which is what calls onViewChanged.
        setContentView(R.layout.activity_child_question);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @SuppressWarnings("all")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the layout changes. Every call therefore
        // reruns onViewChanged, including its setupView.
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

    public static ChildQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new ChildQuestionActivity_.IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        header_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.header_iv));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        frame_anim_iv = ((ImageView) hasViews.internalFindViewById(R.id.frame_anim_iv));
        iknowledge_title = ((Title) hasViews.internalFindViewById(R.id.iknowledge_title));
        reward_content_tv = ((TextView) hasViews.internalFindViewById(R.id.reward_content_tv));
        plus_one_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.plus_one_ll));
        question_tv = ((TextView) hasViews.internalFindViewById(R.id.question_tv));
        answer_tv = ((TextView) hasViews.internalFindViewById(R.id.answer_tv));
        question_iv = ((ImageView) hasViews.internalFindViewById(R.id.question_iv));
        terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.terminal_name_tv));
        View click_1_tv = hasViews.internalFindViewById(R.id.click_1_tv);
        View click_2_tv = hasViews.internalFindViewById(R.id.click_2_tv);
        View reai_good_ibtn = hasViews.internalFindViewById(R.id.reai_good_ibtn);
        View clear_btn = hasViews.internalFindViewById(R.id.clear_btn);
        View answer_btn = hasViews.internalFindViewById(R.id.answer_btn);
        if (frame_anim_iv!= null) {
            frame_anim_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.playVoiceAgain();
                }

            }
            );
        }
        if (reward_content_tv!= null) {
            reward_content_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.updateReward();
                }

            }
            );
        }
        if (click_1_tv!= null) {
            click_1_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.updateReward();
                }

            }
            );
        }
        if (click_2_tv!= null) {
            click_2_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.updateReward();
                }

            }
            );
        }
        if (reai_good_ibtn!= null) {
            reai_good_ibtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.good();
                }

            }
            );
        }
        if (clear_btn!= null) {
            clear_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.clearStar();
                }

            }
            );
        }
        if (answer_btn!= null) {
            answer_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildQuestionActivity_.this.showanswer();
                }

            }
            );
        }

        this.setupView();
    }

    private void injectExtras_() {
        // Replaces terminal only when the extras contain the key; otherwise the previous value is
        // kept.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so terminal follows the new intent. Views already on screen are not
        // refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showQuestion( final String question,  final int num) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChildQuestionActivity_.super.showQuestion(question, num);
            }
        }
        , 0L);
    }

    @Override
    public void showPicture( final Drawable drawable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChildQuestionActivity_.super.showPicture(drawable);
            }
        }
        , 0L);
    }

    @Override
    public void setImageViewUnvisiable() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChildQuestionActivity_.super.setImageViewUnvisiable();
            }
        }
        , 0L);
    }

    @Override
     void showanswer() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ChildQuestionActivity_.super.showanswer();
            }
        }
        , 0L);
    }

    /**
     * Builds the intent that opens ChildQuestionActivity_, with terminal() adding the extra that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChildQuestionActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChildQuestionActivity_.class);
        }

        /**
         * Uses fragment.getActivity() as the context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChildQuestionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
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
         * Stores the terminal under TERMINAL_EXTRA and returns the builder for chaining.
         */
        public ChildQuestionActivity_.IntentBuilder_ terminal(Terminal terminal) {
            return super.extra(TERMINAL_EXTRA, terminal);
        }

    }

}
