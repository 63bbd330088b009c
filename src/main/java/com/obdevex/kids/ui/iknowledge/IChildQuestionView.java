package com.obdevex.kids.ui.iknowledge;

import android.graphics.drawable.Drawable;

/**
 * 爱知识界面：QusetionPresenter 通过它显示题目、图片、语音动画和小黑板
 */
public interface IChildQuestionView {
    void showQuestion(String question, int num);

    void showPicture(Drawable drawable);

    void setImageViewUnvisiable();

    void setBlackboard(int rate, String content);

    void showMessage(String str);

    void showProgress();

    void hideProgress();

    void stopVoiceAnimation();

    void startVoiceAnimation();
}
