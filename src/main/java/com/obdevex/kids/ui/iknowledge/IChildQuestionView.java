/*
 * Lets the presenter show a numbered question with an optional picture, fill the blackboard with a
 * rate and text, show messages and progress, and start or stop the voice animation.
 */
package com.obdevex.kids.ui.iknowledge;

import android.graphics.drawable.Drawable;

/**
 * The quiz screen as QusetionPresenter drives it.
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
