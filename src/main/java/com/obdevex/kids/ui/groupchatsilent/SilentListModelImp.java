/*
 * Reads and changes silence periods through the network client's socketRequest, using the user key
 * and id read from AppDefault at construction. getSilentTime maps the QuerySilenceResult reply to
 * its result list. update and delete return the raw BasicResult for the activity to check. Each
 * chain passes through ThreadTransformer before it is returned.
 */
package com.obdevex.kids.ui.groupchatsilent;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.DeleteSilenceParams;
import com.obdevex.kids.network.request.QuerySilenceParams;
import com.obdevex.kids.network.request.UpdateSilenceParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SilentListModelImp extends SimpleModel implements SilentListModel {

    private final String userid;
    private final String userkey;
    public SilentListModelImp() {

        // Kept in final fields, so this instance never picks up values AppDefault returns later.
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }
    @Override
    public Observable<List<QuerySilenceResult.Data>>getSilentTime(Terminal terminal) {
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequest(QuerySilenceResult.class, new QuerySilenceParams(userkey, terminal.terminalid))
                .map(new Function<QuerySilenceResult, List<QuerySilenceResult.Data>>() {
                    @Override
                    public List<QuerySilenceResult.Data> apply(QuerySilenceResult querySilenceResult) throws Exception {
                        // A nonzero code becomes an empty list, so the view shows its empty state
                        // rather than an error, and setData enables the add button again.
                        if (querySilenceResult.code != 0) {
                            return new ArrayList<>();
                        }
                        return querySilenceResult.result;
                    }
                }).compose(new ThreadTransformer<List<QuerySilenceResult.Data>>());
    }

    @Override
    public ObservableSource<BasicResult> update(QuerySilenceResult.Data data ,Terminal terminal) {
        // Sends every field of the item with its silenceid. The isopen value is the one
        // SilentListViewDelegateImp set on the item just before emitting it.
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequest(BasicResult.class,
                        new UpdateSilenceParams(userkey, userid, terminal.terminalid,
                                data.begintime, data.endtime, data.isopen, data.week, data.silenceid))
                .compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public ObservableSource<BasicResult> delete(QuerySilenceResult.Data data, Terminal terminal) {
        // Only silenceid names the period to remove, sent with the user key, user id and terminal
        // id.
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequest(BasicResult.class,
                        new DeleteSilenceParams(userkey, userid, terminal.terminalid,
                                data.silenceid))
                .compose(new ThreadTransformer<BasicResult>());
    }
}
