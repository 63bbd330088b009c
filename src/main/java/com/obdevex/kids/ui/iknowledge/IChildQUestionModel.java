package com.obdevex.kids.ui.iknowledge;

/**
 * 爱知识的网络请求：题库版本、小黑板的读取、设置和清除
 */
public interface IChildQUestionModel {
    void getAskData(String userid, String userkey, String terminal_id, int type, IQusetionHandler iQusetionHandler);

    void getQuestionVersion(String userid, String userkey, IQusetionHandler iQusetionHandler);

    void setAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, int currentnum, String reward, IQusetionHandler iQusetionHandler);

    void clearAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, IQusetionHandler iQusetionHandler);

    /**
     * 停止网络请求
     */
    void onStop();
}
