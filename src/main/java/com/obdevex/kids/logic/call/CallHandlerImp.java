/*
 * Carries out each call-menu action with the application context, reading the user key and id from
 * a new AppDefault on each call. The network-backed actions share one pattern: show a CallManager
 * dialog, subscribe to a request, then in onNext or onError hide the dialog and show a toast or
 * the call menu. call() only opens the dialer with the number built by dialNumber. The two payment
 * actions subscribe a PayObserver to PayUtil's Single.
 */
package com.obdevex.kids.logic.call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.CallUpClient;
import com.obdevex.kids.logic.MonitorClient;
import com.obdevex.kids.logic.PayUtil;
import com.obdevex.kids.network.request.QueryVideoStateParams;
import com.obdevex.kids.network.response.CallUpResult;
import com.obdevex.kids.network.response.SetMonitorResult;
import com.obdevex.kids.network.response.VideoStateResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;

import java.util.UUID;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * 呼叫菜单各项的执行者，应用启动时交给 CallManager；界面通过 CallManager 交给当前的 CallViewDelegate
 */
public class CallHandlerImp implements CallHandler {
    private final Context context;

    public CallHandlerImp(Context context) {
        // Keeping the application context lets the handler outlive any activity. It is also why
        // call() adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when started from a
        // non-activity context.
        this.context = context.getApplicationContext();
    }

    /**
     * 向服务器查询手表的视频状态和套餐，再显示呼叫菜单；查询失败时不显示视频项
     */
    @Override
    public void checkVideoPayState(final Terminal child) {
        AppDefault appDefault = new AppDefault();
        // The dialog is hidden again in both onNext and onError.
        CallManager.showProgressDialog();
        MyApplication.getInstance().getNetworkClient()
                .socketRequest(VideoStateResult.class, new QueryVideoStateParams(appDefault.getUserkey(), appDefault.getUserid(), child.terminalid))
                .compose(new ThreadTransformer<VideoStateResult>())
                .subscribe(new Observer<VideoStateResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoStateResult result) {
                        CallManager.hideProgressDialog();
                        // The -1 and null sent for a non-zero code match onError, so a bad code
                        // and a failed request show the same menu.
                        if (result.code == 0) {
                            CallManager.showCallDialog(child, result.result.state, result.result.payinfo);
                        } else {
                            CallManager.showCallDialog(child, -1, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallManager.hideProgressDialog();
                        CallManager.showCallDialog(child, -1, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void call(String areacode, String mobile) {
        // ACTION_DIAL only fills in the dialer, so the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber(areacode, mobile)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startVideoCall(Terminal child) {
        AppDefault appDefault = new AppDefault();
        // The video call uses the video user id that UserDefault keeps for this userid, and the
        // watch's videoterminalid rather than its terminalid.
        String videoUserid = new UserDefault(appDefault.getUserid()).getVedioUserid();
        CallManager.showProgressDialog();
        new CallUpClient().callupWatch(appDefault.getUserkey(), child.videoterminalid, videoUserid)
                .subscribe(new Observer<CallUpResult.Result>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CallUpResult.Result result) {
                        CallManager.hideProgressDialog();
                        // Even a reply can report the watch as off; which toast appears depends on
                        // isPowerOff.
                        PromptUtil.toast(context, result.isPowerOff ? R.string.watch_power_off : R.string.video_answered);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallManager.hideProgressDialog();
                        PromptUtil.toast(context, R.string.video_failed);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void monitor(Terminal child, String areacode, String mobile) {
        AppDefault appDefault = new AppDefault();
        // Monitoring uses its own dialog, separate from the progress dialog, and hides it in both
        // onNext and onError.
        CallManager.showMonitorDialog();
        // Each monitor request carries a freshly generated random UUID.
        new MonitorClient().setMonitor(appDefault.getUserkey(), child.terminalid, dialNumber(areacode, mobile), UUID.randomUUID().toString())
                .subscribe(new Observer<SetMonitorResult.Result>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SetMonitorResult.Result result) {
                        CallManager.hideMonitorDialog();
                        // As in startVideoCall, the toast text depends on isPowerOff.
                        PromptUtil.toast(context, result.isPowerOff ? R.string.watch_power_off : R.string.monitor_calling_back);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallManager.hideMonitorDialog();
                        PromptUtil.toast(context, R.string.monitor_failed);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void alipay(Terminal child, String productId) {
        AppDefault appDefault = new AppDefault();
        // An empty publicpwd is sent, which the order request allows. true lets PayObserver toast
        // success, because an Alipay success is already a completed payment.
        PayUtil.alipay(context, appDefault.getUserkey(), appDefault.getUserid(), child.terminalid, productId, "").subscribe(new PayObserver(true));
    }

    @Override
    public void wxpay(Terminal child, String productId) {
        AppDefault appDefault = new AppDefault();
        // false, because a WeChat success only marks the hand-off, so no success toast is shown.
        PayUtil.wxpay(context, appDefault.getUserkey(), appDefault.getUserid(), child.terminalid, productId, "").subscribe(new PayObserver(false));
    }

    /**
     * 视频套餐是否开通以服务器为准，这里只提示支付的结果；微信的成功只表示已交给微信，结果另由 Event 通知
     */
    private class PayObserver implements SingleObserver<String> {
        /**
         * true only for Alipay; errors are toasted for both providers.
         */
        private final boolean paidOnSuccess;

        PayObserver(boolean paidOnSuccess) {
            this.paidOnSuccess = paidOnSuccess;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(String orderId) {
            // With paidOnSuccess false, orderId is ignored and nothing is shown.
            if (paidOnSuccess) {
                PromptUtil.toast(context, R.string.pay_success);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed order request, a failed provider status and a failed hand-off to WeChat all
            // show the same pay-failed toast.
            PromptUtil.toast(context, R.string.pay_failed);
        }
    }

    /**
     * 区号不为空时拨 +区号号码，如 86 与 13900139001 拨 +8613900139001
     */
    private static String dialNumber(String areacode, String mobile) {
        // TextUtils.isEmpty covers both null and "", and either returns the mobile number
        // unchanged.
        return TextUtils.isEmpty(areacode) ? mobile : "+" + areacode + mobile;
    }
}
