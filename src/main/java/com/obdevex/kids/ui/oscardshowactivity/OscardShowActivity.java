/*
 * Shows one card product from the grid screen: its cover, state label, download count, size and a
 * grid of its pictures loaded from the server. Depending on needPay, the download button either
 * opens a payment popup or asks the server to send the cards to the terminal. A payment through
 * alipay completes in its own callback. A wxpay payment only records an order id and finishes when
 * a payment Event arrives over EventBus. Either route ends in refresh, which switches the screen
 * to bought and posts the product back so the grid screen can update.
 */
package com.obdevex.kids.ui.oscardshowactivity;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.ThemedActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.PayUtil;
import com.obdevex.kids.network.NetworkModel;
import com.obdevex.kids.network.request.OscardPictureDownParams;
import com.obdevex.kids.network.request.OscardPicturesParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.OscardPicturesResult;
import com.obdevex.kids.network.response.OscardProductsResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PlatformUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.PayPopupWindow;
import com.obdevex.kids.view.Title;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OscardShowActivity extends ThemedActivity {
    @ViewById
    Title activity_oscard_show_title;
    @ViewById
    RecyclerView recyclerview;
    /**
     * Grid spacing in pixels, converted from 8dp in afterViews and read by the item decoration.
     */
    int itemOffset;
    @ViewById
    SimpleDraweeView cover_simpleDraweeView;
    @ViewById
    TextView name_tv;
    @ViewById
    TextView download_count_tv;
    @ViewById
    TextView size_tv;
    @ViewById
    TextView state_tv;
    @ViewById
    Button download_btn;

    PicturesAdapter adapter;

    NetworkModel networkModel;
    Terminal terminal;
    AppDefault appDefault;
    /**
     * Product passed in from the grid screen; refresh changes its bought state and order id before
     * posting it.
     */
    OscardProductsResult.Product product;
    /**
     * True only when the product is neither free nor bought; set in initView and cleared by
     * refresh.
     */
    boolean needPay;
    /**
     * Order id from a started wxpay payment. A non-null value means a payment result Event is
     * awaited, and onEvent clears it.
     */
    private String wxOrderId;
    /**
     * Created on the first showPayDialog call and reused afterwards.
     */
    private PayPopupWindow popupWindow;
    private String titlename;

    @AfterViews
    void afterViews() {
        // itemOffset and the helpers must exist before initView and initData use them; initView
        // runs before initData so the adapter exists when the picture response arrives.
        itemOffset = DensityUtil.dip2px(this, 8f);
        appDefault = new AppDefault();
        networkModel = new NetworkModel();
        initTitle();
        initView();
        initData();

        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        // terminal must be set before this runs, as its name fills the ar_title format.
        titlename = String.format(getResources().getString(R.string.ar_title), terminal.name);
        activity_oscard_show_title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        activity_oscard_show_title.setTitle(titlename);

    }

    private void initData() {
        OscardPicturesParams params = new OscardPicturesParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, product.productpayid);
        networkModel.loadDataFromServer(new NetworkModel.SocketRequest<OscardPicturesResult>(params, new NetworkModel.NetworkListener<OscardPicturesResult>() {
            @Override
            public void onSuccess(OscardPicturesResult result) {
                // Pictures are shown only for code 0 with a non-empty list; other responses and
                // errors leave the grid empty.
                if (result.code == 0 && result.result != null && !result.result.isEmpty()) {
                    fillData(result.result);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, OscardPicturesResult.class));
    }

    private void fillData(List<OscardPicturesResult.Pic> result) {
        // Converts each picture URL string to a Uri in server order, so the adapter receives one
        // entry per picture.
        ArrayList<Uri> list = new ArrayList<Uri>();
        for (OscardPicturesResult.Pic pic :
                result) {
            list.add(Uri.parse(pic.picurl));
        }
        adapter.setData(list);
    }

    private void initView() {
        cover_simpleDraweeView.setImageURI(Uri.parse(product.producturl));
        // Same precedence as the grid cells: free first, then bought, otherwise the price with
        // needPay set. Free and bought products both get the download label.
        if ("1".equals(product.iffree)){ //免费
            state_tv.setText("免费");
            state_tv.setBackground(getResources().getDrawable(R.drawable.free));
            download_btn.setText("下载AR卡片到手表");
        }else if ("1".equals(product.ifbuy)){ //是否已经购买
            state_tv.setText("已购");
            state_tv.setBackground(getResources().getDrawable(R.drawable.bought));
            download_btn.setText("下载AR卡片到手表");

        }else{
            state_tv.setText(product.money + "￥");
            state_tv.setBackground(getResources().getDrawable(R.drawable.pay));
            download_btn.setText(getResources().getText(R.string.pay_study));
            needPay = true;
        }
        download_btn.setTextColor(Color.WHITE);
        download_btn.setBackgroundResource(R.drawable.pay_study_selected);
        name_tv.setText(product.productname);
        // Count and size come straight from the product fields; for example, a productsize of 512
        // shows 共512K.
        download_count_tv.setText(product.productdownnum + "次下载");
        size_tv.setText("共" + product.productsize + "K");
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Four columns: position % 4 gives the column. Position 0 has no left offset,
                // position 3 has no right offset, and positions 1 and 2 get offsets on both sides.
                // All cells get the same top offset.
                int mod = position % 4;
                if (mod ==0){
                    outRect.set(0,itemOffset,itemOffset, 0);
                }else if (mod ==3){
                    outRect.set(itemOffset,itemOffset,0, 0);
                }else{
                    outRect.set(itemOffset,itemOffset,itemOffset, 0);
                }
            }
        });
        adapter = new PicturesAdapter(getLayoutInflater());
        recyclerview.setAdapter(adapter);
    }

    @Click
    void download() {
        // An unpaid product opens the payment popup instead of downloading.
        if (needPay) {
            showPayDialog(product.money);
        } else {
            // Disabled while the request runs so repeated taps send only one request; both
            // callbacks enable it again.
            download_btn.setEnabled(false);
            // orderid comes from the grid data or, after a payment on this screen, from refresh.
            OscardPictureDownParams params = new OscardPictureDownParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, product.productpayid, product.orderid);
            networkModel.loadDataFromServer(new NetworkModel.SocketRequest<BasicResult>(params, new NetworkModel.NetworkListener<BasicResult>() {
                @Override
                public void onSuccess(BasicResult result) {
                    download_btn.setEnabled(true);
                    if (result.code == 0) {
                        // Only code 0 shows the progress toast; the analytics event is recorded
                        // for every reply that arrives.
                        PromptUtil.longToast(getApplicationContext(), "手表下载AR卡片进行中，请注意查看...");
                    }
                    MobclickAgent.onEvent(OscardShowActivity.this, "OscardShowAct_download");//友盟统计
                }
                @Override
                public void onError(Throwable e) {
                    download_btn.setEnabled(true);
                }

            }, BasicResult.class));
        }
    }

    private void showPayDialog(String price) {
        // The price text is set only when the popup is first built; later calls reuse it
        // unchanged.
        if (popupWindow == null) {
            popupWindow = PayPopupWindow.create(this);
            popupWindow.setListener(new PayPopupWindow.Listener() {
                @Override
                public void onAlipay() {
                    alipay();
                }

                @Override
                public void onWxpay() {
                    // Checks that the package is installed before starting wxpay, and shows a
                    // toast if it is missing.
                    boolean isWeixin = PlatformUtil.isAvilible(OscardShowActivity.this, "com.tencent.mm");
                    if (!isWeixin) {
                        Toast.makeText(OscardShowActivity.this, "未安装微信！", Toast.LENGTH_SHORT).show();
                    } else {
                        wxpay();
                    }

                }
            });
            popupWindow.setPrice(String.format("￥%s元", price));
        }
        popupWindow.show(this);
    }

    private void alipay() {
        // The result string of a successful alipay is treated as the order id and passed to
        // refresh.
        PayUtil.alipay(this, appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, product.productpayid, "").subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                Toast.makeText(OscardShowActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                refresh(result);
                Logger.i("alipay_onSuccess = " + result);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(OscardShowActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void wxpay() {
        // Success here only yields the order id; the payment outcome arrives later as an Event
        // handled in onEvent.
        PayUtil.wxpay(this, appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, product.productpayid, "").subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String orderId) {
                wxOrderId = orderId;
                Logger.i("wxOrderId = " + wxOrderId);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(OscardShowActivity.this, "微信支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refresh(String orderId){
        // Marks the product bought both on screen and in the shared product object. Clearing
        // needPay makes the next tap download, and the posted product reaches the grid screen's
        // onEvent.
        state_tv.setText("已购");
        download_btn.setText("下载AR卡片到手表");
        needPay = false;
        product.orderid = orderId;
        product.ifbuy = "1";
        EventBus.getDefault().post(product);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkModel.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        // Events are ignored unless a wxpay order is pending, so unrelated payment events do
        // nothing. Both outcomes clear wxOrderId, so a later event is not applied twice.
        if (wxOrderId != null) {
            if (Event.PAY_ERROR.equals(event)) {//微信支付失败
                download_btn.setEnabled(true);
                wxOrderId = null;
            } else if (Event.PAY_SUCCESS.equals(event)) {//微信支付成功
                refresh(wxOrderId);
                download_btn.setEnabled(true);
                wxOrderId = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
