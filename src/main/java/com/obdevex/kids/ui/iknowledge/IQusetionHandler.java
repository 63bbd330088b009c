package com.obdevex.kids.ui.iknowledge;

import com.obdevex.kids.network.response.AiZhiShiVersionResult;
import com.obdevex.kids.network.response.TerminalAskDataResult;

/**
 * Answers of the quiz's requests, as IChildQUestionModel hands them back.
 */
public interface IQusetionHandler {
    void checkVersionSuccess(AiZhiShiVersionResult result);

    void getTerminalDataSuccess(TerminalAskDataResult result);

    void setAIZhiShiBlackboardDataSuccess();

    void onNetworkError();
}
