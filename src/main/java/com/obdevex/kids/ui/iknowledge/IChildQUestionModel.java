/*
 * Declares the quiz's network requests. Every request takes the user's id and key and answers
 * through the IQusetionHandler passed with it; three of the four also name a watch, and onStop is
 * called with the screen's stop.
 */
package com.obdevex.kids.ui.iknowledge;

/**
 * The quiz's requests: the question bank's version and the watch's star board.
 */
public interface IChildQUestionModel {
    void getAskData(String userid, String userkey, String terminal_id, int type, IQusetionHandler iQusetionHandler);

    void getQuestionVersion(String userid, String userkey, IQusetionHandler iQusetionHandler);

    void setAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, int currentnum, String reward, IQusetionHandler iQusetionHandler);

    void clearAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, IQusetionHandler iQusetionHandler);

    void onStop();
}
