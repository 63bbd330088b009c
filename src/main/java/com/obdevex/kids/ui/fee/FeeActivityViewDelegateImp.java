/*
 * Fee screen widgets. afterViews sets the title and back button, onQuery exposes clicks on the
 * query button, and setBill and the two error callbacks show the outcome. The query button serves
 * as a busy flag: each click disables it, and setBill, onNetworkError and onServerError each
 * enable it again, so clicks are ignored while a request is pending.
 */
package com.obdevex.kids.ui.fee;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class FeeActivityViewDelegateImp extends SimpleViewDelegate implements FeeActivityViewDelegate {

    /**
     * context, title, bill_tv and query_button are filled before afterViews runs; every method
     * below reads them without null checks.
     */
    BaseActivity context;
    Title title;
    TextView bill_tv;
    View query_button;

    void afterViews() {
        title.setTitle(R.string.check_bill);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    @Override
    public void setBill(String bill) {
        query_button.setEnabled(true);
        // TextUtils.isEmpty is true for both null and "", so a watch that was never queried shows
        // the no-bill text.
        if (TextUtils.isEmpty(bill)) {
            bill_tv.setText(R.string.no_bill);
        } else {
            bill_tv.setText(bill);
        }
    }

    @Override
    public Observable<Object> onQuery() {
        // Disabled until the answer or an error comes back.
        return RxView.clicks(query_button).doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                query_button.setEnabled(false);
            }
        });
    }

    @Override
    public void onNetworkError(int operation) {
        query_button.setEnabled(true);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onServerError(int operation, int code) {
        query_button.setEnabled(true);
        Toast.makeText(context, R.string.query_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fee;
    }
}
