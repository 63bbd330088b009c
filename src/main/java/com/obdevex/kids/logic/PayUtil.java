/*
 * Both payment methods share one pipeline. order() sends a PayOrderParams over the socket client,
 * takes exactly one reply and turns a non-zero code into a NetworkException. Each public method
 * then maps the order result through its provider: subscribeOn puts the whole chain on
 * NetworkClient.scheduler, and the order id or error is delivered on the Android main thread. The
 * two methods differ only in the paytype string and in what the map step does with orderinfo.
 */
package com.obdevex.kids.logic;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.WXPrePay;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.request.PayOrderParams;
import com.obdevex.kids.network.response.PayOrderResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * 购买套餐：先向服务器下单，再交给支付宝或微信支付。
 * 支付宝成功时发出订单号；微信发出的订单号只表示已交给微信，结果另由 Event 通知。
 */
public class PayUtil {

    public static Single<String> alipay(final Context context, String userkey, String userid, String terminalid, String productpayid, String publicpwd) {
        // paytype "0" asks the server for an Alipay order, and the orderinfo it returns is handed
        // unchanged to PayTask.
        return order(new PayOrderParams(userkey, userid, terminalid, productpayid, publicpwd, "0"))
                .map(new Function<PayOrderResult.Result, String>() {
                    @Override
                    public String apply(PayOrderResult.Result order) throws Exception {
                        // This runs on NetworkClient.scheduler, not the main thread, because
                        // subscribeOn applies to the whole chain including this map.
                        Map<String, String> result = new PayTask(context).payV2(order.orderinfo, true);
                        // 9000 为支付成功
                        if (!"9000".equals(result.get("resultStatus"))) {
                            // Any other status, including a missing resultStatus key, fails the
                            // Single, so the subscriber gets onError instead of an order id.
                            throw new Exception("alipay " + result.get("resultStatus"));
                        }
                        return order.orderid;
                    }
                })
                .subscribeOn(NetworkClient.scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<String> wxpay(final Context context, String userkey, String userid, String terminalid, String productpayid, String publicpwd) {
        // paytype "1" asks for a WeChat order, and WXPrePay is built from its orderinfo together
        // with the order id.
        return order(new PayOrderParams(userkey, userid, terminalid, productpayid, publicpwd, "1"))
                .map(new Function<PayOrderResult.Result, String>() {
                    @Override
                    public String apply(PayOrderResult.Result order) throws Exception {
                        WXPrePay prePay = new WXPrePay(order.orderinfo, order.orderid);
                        // Both codes must equal SUCCESS. A null code also fails here, because
                        // equals is called on the literal.
                        if (!"SUCCESS".equals(prePay.return_code) || !"SUCCESS".equals(prePay.result_code)) {
                            throw new Exception("wxpay prepay " + prePay.return_code + " " + prePay.result_code);
                        }
                        PayReq req = new PayReq();
                        req.prepayId = prePay.prepay_id;
                        IWXAPI api = WXAPIFactory.createWXAPI(context);
                        // false means the request never reached WeChat, so the Single fails; true
                        // only means it was handed over.
                        if (!api.sendReq(req)) {
                            throw new Exception("wxpay not sent");
                        }
                        return prePay.orderid;
                    }
                })
                .subscribeOn(NetworkClient.scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * singleOrError turns the socket Observable into a Single, so an empty stream or a second
     * reply becomes an error instead of a value.
     */
    private static Single<PayOrderResult.Result> order(PayOrderParams params) {
        return MyApplication.getInstance().getNetworkClient().socketRequest(PayOrderResult.class, params)
                .singleOrError()
                .map(new Function<PayOrderResult, PayOrderResult.Result>() {
                    @Override
                    public PayOrderResult.Result apply(PayOrderResult result) throws Exception {
                        // Code 0 is the only success; any other code becomes an error carrying
                        // that code in its message.
                        if (result.code != 0) {
                            throw new NetworkException("payorder " + result.code);
                        }
                        return result.result;
                    }
                });
    }
}
