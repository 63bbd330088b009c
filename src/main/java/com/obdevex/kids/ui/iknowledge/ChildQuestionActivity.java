/*
 * Shows one question at a time for the terminal passed in the intent. The screen has a grid of
 * category buttons, an optional picture, a hidden answer, a voice animation and a star-and-reward
 * blackboard. setupView builds the views, then creates the presenter with the terminal's id and
 * asks it for the blackboard data. User actions go to the presenter, which calls back through the
 * IChildQuestionView methods to show questions, pictures, messages and the blackboard. A progress
 * overlay is shown before requests and hidden by showQuestion, setImageViewUnvisiable and
 * showMessage.
 */
package com.obdevex.kids.ui.iknowledge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.ThemedActivity;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.RecyclerItemClickListener;
import com.obdevex.kids.view.Title;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_child_question)
public class ChildQuestionActivity extends ThemedActivity implements IChildQuestionView {
    @Extra("terminal")
    Terminal terminal;
    @ViewById(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewById(R.id.header_iv)
    SimpleDraweeView header_iv;
    @ViewById(R.id.ratingBar)
    RatingBar ratingBar;
    @ViewById(R.id.frame_anim_iv)
    ImageView frame_anim_iv;
    @ViewById(R.id.iknowledge_title)
    Title iknowledge_title;
    @ViewById(R.id.reward_content_tv)
    TextView reward_content_tv;
    @ViewById(R.id.plus_one_ll)
    LinearLayout plus_one_ll;
    @ViewById(R.id.question_tv)
    TextView question_tv;
    @ViewById(R.id.answer_tv)
    TextView answer_tv;
    @ViewById(R.id.question_iv)
    ImageView question_iv;
    @ViewById(R.id.terminal_name_tv)
    TextView terminal_name_tv;
    QusetionPresenter presenter;
    AnimationDrawable frameAnimation;
    private CustomDialog clearDialog;
    private CustomDialog rewardDialog;
    private View progressView;

    @AfterViews
    void setupView() {
        initView();
        presenter = new QusetionPresenter(this, terminal.terminalid);
        presenter.attach(this);
        presenter.getBlackboardData();
    }

    private void initView() {
        initTitle();
        header_iv.setImageURI(terminal.icon);
        terminal_name_tv.setText(terminal.name);
        // Stars change only through good, clearStar and setBlackboard, never by touching the bar.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches so the user cannot change the rating directly
                return true;
            }
        }
        );
        ratingBar.setNumStars(5);
        // Four columns lay the eight titles out as two rows of four, so positions 4 and 7 are the
        // first and last cells of the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // The order of this array fixes each category's position index, which is the value passed
        // to switchQuestionCategory and onItemSelected.
        String[] titlemenu = {getString(R.string.aizhishi_math), getString(R.string.aizhishi_knowledge),
                getString(R.string.aizhishi_flashcards), getString(R.string.aizhishi_voice),
                getString(R.string.aizhishi_earth), getString(R.string.aizhishi_society),
                getString(R.string.aizhishi_cultural), getString(R.string.aizhishi_Science)};
        final ButtonRecycleViewAdapter adapter = new ButtonRecycleViewAdapter(this, titlemenu);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The voice icon is hidden while a new category loads; startVoiceAnimation
                    // makes it visible again.
                    frame_anim_iv.setVisibility(View.GONE);
                    presenter.switchQuestionCategory(position);
                    showProgress();
                    adapter.onItemSelected(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void initTitle() {
        iknowledge_title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iknowledge_title.setTitle(getResources().getString(R.string.aizhishi_title));
        iknowledge_title.setRightText(R.string.next_topic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the overlay before asking for the next question. It stays up until a
                // callback such as showQuestion or showMessage hides it.
                showProgress();
                presenter.nextquestion();
            }
        });
        iknowledge_title.setRightTextColor(getResources().getColor(R.color.white));
    }

    @Click(R.id.frame_anim_iv)
    void playVoiceAgain() {
        MobclickAgent.onEvent(this, "childQuestionAct_voice_animation");
        frame_anim_iv.setBackgroundResource(R.drawable.aizhishi_voice_animation);
        frameAnimation = (AnimationDrawable) frame_anim_iv.getBackground();
        frameAnimation.setOneShot(false);
        if (presenter.isPlayingVoice()) {
            presenter.stopVoicePlay();
            frameAnimation.stop();
        } else {
            presenter.playVoiceAgain();
            frameAnimation.start();

        }
    }

    @Click({R.id.reward_content_tv, R.id.click_1_tv, R.id.click_2_tv})
    void updateReward() {
        if (rewardDialog == null) {
            View v = View.inflate(this, R.layout.rewardview, null);
            final EditText reward_content = ((EditText) v.findViewById(R.id.reward_content));
            reward_content.setText(reward_content_tv.getText().toString());
            reward_content.requestFocus();
            rewardDialog = new CustomDialog.Builder(this).setText(R.string.set_reward_title).setCustomView(v)
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String content = reward_content.getText().toString().trim();
                            // Input that is empty after trimming is rejected with a toast and the
                            // dialog stays open. Otherwise the text and the current star count are
                            // saved together.
                            if (content.length() > 0) {
                                reward_content_tv.setText(content);
                                // The cast drops any fractional part of the float rating.
                                int star_num = (int) ratingBar.getRating();
                                rewardDialog.dismiss();
                                presenter.setBlackboardData(star_num, content);
                                rewardDialog.dismiss();
                            } else {
                                PromptUtil.toast(ChildQuestionActivity.this, R.string.input_too_long);
                            }

                        }
                    }).build();

        }
        rewardDialog.updateTitle(getResources().getString(R.string.set_reward_title));
        rewardDialog.show();

    }

    @Click(R.id.reai_good_ibtn)
    void good() {
        int star_num = (int) ratingBar.getRating();
        if (star_num != 5) {
            ratingBar.setRating(star_num + 1);
            presenter.setBlackboardData(star_num + 1, reward_content_tv.getText().toString());
        } else {
            PromptUtil.toast(this, getString(R.string.aizhishifull_star));
            return;
        }
        // Four 800 ms animators run together: the +1 badge grows to 1.2x, fades to transparent and
        // rises 30 pixels. The listener shows the badge on start and removes it from layout on
        // end.
        ValueAnimator anim = ObjectAnimator.ofFloat(plus_one_ll, "alpha", 1.0f, 0f);
        anim.setDuration(800);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(plus_one_ll, "scaleX", 1.0f, 1.2f);
        anim1.setDuration(800);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(plus_one_ll, "scaleY", 1.0f, 1.2f);
        anim2.setDuration(800);
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(plus_one_ll, "translationY", 0f, -30f);
        valueAnimator.setDuration(800);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2).with(anim).with(valueAnimator);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                plus_one_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                plus_one_ll.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();

    }

    @Click(R.id.clear_btn)
    void clearStar() {
        if (clearDialog == null) {
            clearDialog = new CustomDialog.Builder(this).setText(R.string.clear_notice_content_3).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ratingBar.setRating(0);
                            reward_content_tv.setText("");
                            presenter.clearBlackboardData();
                            clearDialog.dismiss();

                        }
                    }).build();
        }
        clearDialog.updateTitle(getResources().getString(R.string.clear_notice));
        clearDialog.show();


    }

    @Override
    @UiThread
    public void showQuestion(String question, int num) {
        hideProgress();
        question_tv.setText(question);
        answer_tv.setVisibility(View.INVISIBLE);
        answer_tv.setText(presenter.getAnswer());

    }

    @Override
    @UiThread
    public void showPicture(Drawable drawable) {
        question_iv.setVisibility(View.VISIBLE);
        question_iv.setImageDrawable(drawable);
    }

    @Override
    @UiThread
    public void setImageViewUnvisiable() {
        // Also hides the progress overlay. INVISIBLE rather than GONE keeps the picture's space in
        // the layout.
        hideProgress();
        question_iv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBlackboard(int rate, String content) {
        ratingBar.setRating(rate);
        reward_content_tv.setText(content);

    }

    @Override
    public void showMessage(String str) {
        hideProgress();
        PromptUtil.toast(this, str);

    }

    @Override
    public void showProgress() {
        if (progressView == null) {
            progressView = View.inflate(this, R.layout.pop_progress, null);
            ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Keeps the overlay attached and only hides it, so the next showProgress reuses the same
        // view.
        if (progressView != null)
            progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only after the overlay has been created and while it is visible.
     */
    public boolean isProgressShow() {
        return progressView != null && progressView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void stopVoiceAnimation() {
        frameAnimation.stop();
        frame_anim_iv.setBackgroundResource(R.drawable.azs_anmation_pic3);
    }

    @Override
    public void startVoiceAnimation() {
        frame_anim_iv.setVisibility(View.VISIBLE);
        frame_anim_iv.setBackgroundResource(R.drawable.aizhishi_voice_animation);
        frameAnimation = (AnimationDrawable) frame_anim_iv.getBackground();
        frameAnimation.setOneShot(false);
        frameAnimation.start();
    }

    @Click(R.id.answer_btn)
    @UiThread
    void showanswer() {
        MobclickAgent.onEvent(this,"childQuestionAct_answer");
        if (answer_tv.getVisibility() == View.VISIBLE)
            answer_tv.setVisibility(View.INVISIBLE);
        else
            answer_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's work first, then detaches this view from it.
        super.onDestroy();
        presenter.onStop();
        presenter.detach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is resumed here and paused in onPause, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
