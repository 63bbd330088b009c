/*
 * Sends the question-feature requests to the backend through the inherited loadDataFromServer.
 * Each request is a parameter object wrapped in a SocketRequest, together with a listener and the
 * result class used to parse the reply. The listeners adapt replies to IQusetionHandler: a result
 * code of 0 goes to the matching success callback, while any other code and any transport error
 * both go to onNetworkError, so the handler cannot tell the two apart. One getAskData overload
 * instead passes the caller's own NetworkListener straight through.
 */
package com.obdevex.kids.ui.iknowledge;

import com.obdevex.kids.network.NetworkModel;
import com.obdevex.kids.network.request.CheckAiZhiShiVersionParams;
import com.obdevex.kids.network.request.ClearAiZhiShiBlackboardDataParam;
import com.obdevex.kids.network.request.GetTerminalAskData;
import com.obdevex.kids.network.request.SetAiZhiShiBlackboardDataParam;
import com.obdevex.kids.network.response.AiZhiShiVersionResult;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.TerminalAskDataResult;

public class QusetionModel extends NetworkModel implements IChildQUestionModel {

    /**
     * Unlike the handler overload, this one checks no code: the listener gets every parsed reply,
     * whether its code is 0 or not, and every error.
     */
    public void getAskData(String userid, String userkey, String terminal_id, int type,NetworkListener<TerminalAskDataResult> listener) {
        GetTerminalAskData getTerminalAskData=new GetTerminalAskData(userid,userkey,terminal_id,type);
        loadDataFromServer(new SocketRequest<>(getTerminalAskData,listener, TerminalAskDataResult.class));
    }

    @Override
    public void getAskData(String userid, String userkey, String terminal_id, int type, IQusetionHandler iQusetionHandler) {
        GetTerminalAskData getTerminalAskData=new GetTerminalAskData(userid,userkey,terminal_id,type);
        loadDataFromServer(new SocketRequest<>(getTerminalAskData, new NetworkListener<TerminalAskDataResult>() {
            @Override
            public void onError(Throwable e) {
                iQusetionHandler.onNetworkError();
            }

            @Override
            public void onSuccess(TerminalAskDataResult result) {
                // Only code 0 counts as success, and the whole result is handed on.
                if (result.code==0) {
                    iQusetionHandler.getTerminalDataSuccess(result);
                } else {
                    iQusetionHandler.onNetworkError();
                }
            }
        }, TerminalAskDataResult.class));
    }

    /**
     * The reply carries the server's pack version and the zip, picture and voice base URLs that
     * the presenter's checkVersionSuccess reads.
     */
    @Override
    public void getQuestionVersion(String userid, String userkey, IQusetionHandler iQusetionHandler) {
        CheckAiZhiShiVersionParams checkAiZhiShiVersionParams=new CheckAiZhiShiVersionParams(userid,userkey);
        loadDataFromServer(new SocketRequest<>(checkAiZhiShiVersionParams, new NetworkListener<AiZhiShiVersionResult>() {
            @Override
            public void onSuccess(AiZhiShiVersionResult result) {
                // A reply with a nonzero code is reported exactly like a lost connection.
                if (result.code==0) {
                    iQusetionHandler.checkVersionSuccess(result);
                } else {
                    iQusetionHandler.onNetworkError();
                }
            }

            @Override
            public void onError(Throwable e) {
                iQusetionHandler.onNetworkError();
            }
        }, AiZhiShiVersionResult.class));
    }

    @Override
    public void setAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, int currentnum, String reward, IQusetionHandler iQusetionHandler) {
        SetAiZhiShiBlackboardDataParam setAiZhiShiBlackboardDataParam=new SetAiZhiShiBlackboardDataParam(userid,userkey,terminal_id,type,currentnum,reward);
        // Only the reply's code is read; nothing else from the body reaches the handler.
        loadDataFromServer(new SocketRequest<BasicResult>(setAiZhiShiBlackboardDataParam, new NetworkListener<BasicResult>() {
            @Override
            public void onError(Throwable e) {
                iQusetionHandler.onNetworkError();
            }

            @Override
            public void onSuccess(BasicResult basicResult) {
                if (basicResult.code==0) {
                    iQusetionHandler.setAIZhiShiBlackboardDataSuccess();
                } else {
                    iQusetionHandler.onNetworkError();
                }
            }
        },BasicResult.class));
    }

    /**
     * Success is reported through the same setAIZhiShiBlackboardDataSuccess callback that setting
     * uses, so the handler cannot tell which of the two requests finished.
     */
    @Override
    public void clearAiZhiShiBlackboardData(String userid, String userkey, String terminal_id, int type, final IQusetionHandler iQusetionHandler) {
        ClearAiZhiShiBlackboardDataParam clearAiZhiShiBlackboardDataParam=new ClearAiZhiShiBlackboardDataParam(userid,userkey,terminal_id,type);
        loadDataFromServer(new SocketRequest<BasicResult>(clearAiZhiShiBlackboardDataParam, new NetworkListener<BasicResult>() {
            @Override
            public void onError(Throwable e) {
                iQusetionHandler.onNetworkError();
            }

            @Override
            public void onSuccess(BasicResult basicResult) {
                if (basicResult.code==0) {
                    iQusetionHandler.setAIZhiShiBlackboardDataSuccess();
                } else {
                    iQusetionHandler.onNetworkError();
                }
            }
        },BasicResult.class));
    }
}
