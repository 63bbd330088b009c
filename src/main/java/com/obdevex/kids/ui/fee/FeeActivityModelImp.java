/*
 * Reads and refreshes the watch's bill. The constructor reads the user's key and id once from
 * AppDefault. queryBill sends them with the terminal id as QueryBillParams over the network
 * client's socketRequest and stores the bill text of every answer with code 0 through
 * TerminalDefault. getLastBill reads that stored text back under the same terminal id.
 */
package com.obdevex.kids.ui.fee;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.QueryBillParams;
import com.obdevex.kids.network.response.QueryBillResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.TerminalDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

/**
 * Asks the service for the watch's bill over socketRequest and keeps each answer per watch.
 */
public class FeeActivityModelImp extends SimpleModel implements FeeActivityModel {
    /**
     * Read once when the object is built; this instance never reads AppDefault again.
     */
    private final String userkey, userid;

    public FeeActivityModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
    }

    @Override
    public String getLastBill(Terminal terminal) {
        return new TerminalDefault(terminal.terminalid).getCheckBillLog();
    }

    @Override
    public ObservableSource<QueryBillResult> queryBill(final Terminal terminal) {
        return MyApplication.getInstance().getNetworkClient()
                .socketRequest(QueryBillResult.class, new QueryBillParams(userkey, userid, terminal.terminalid))
                .doOnNext(new Consumer<QueryBillResult>() {
                    @Override
                    public void accept(QueryBillResult result) throws Exception {
                        // Only successful answers overwrite the stored text, so a failed query
                        // leaves the last good bill for getLastBill.
                        if (result.code == 0) {
                            new TerminalDefault(terminal.terminalid).setCheckBillLog(result.result);
                        }
                    }
                }).compose(new ThreadTransformer<QueryBillResult>());
    }
}
