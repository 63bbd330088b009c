package com.obdevex.kids.ui.iknowledge;

import com.obdevex.kids.network.response.AiZhiShiVersionResult;
import com.obdevex.kids.network.response.TerminalAskDataResult;

/**
 * IChildQUestionModel 的请求结果回调
 */
public interface IQusetionHandler {
    void checkVersionSuccess(AiZhiShiVersionResult o);

    void getTerminalDataSuccess(TerminalAskDataResult o);

    void setAIZhiShiBlackboardDataSuccess();

    void onNetworkError();
}
