/*
 * Loads a watch's growth records through the network client's socket request and returns them
 * sorted newest first. The user id and key are read once, when the model is built, and sent with
 * every query along with the terminal's id.
 */
package com.obdevex.kids.ui.growup;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.QueryGrowUpParams;
import com.obdevex.kids.network.response.QueryGrowUpResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Queries the watch's growth record over socketRequest.
 */
@EBean(scope = EBean.Scope.Default)
public class GrowUpModelImp extends SimpleModel implements GrowUpModel {
    private final String userid;
    private final String userkey;

    public GrowUpModelImp() {
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    @Override
    public Observable<List<QueryGrowUpResult.Data>> getRecords(Terminal terminal) {
        // terminal.terminalid is read when getRecords is called, so a null terminal throws here
        // rather than reaching the subscriber's error handler; request errors travel down the
        // stream instead.
        return MyApplication.getInstance().getNetworkClient()
                .socketRequest(QueryGrowUpResult.class, new QueryGrowUpParams(userkey, userid, terminal.terminalid))
                .map(new Function<QueryGrowUpResult, List<QueryGrowUpResult.Data>>() {
                    @Override
                    public List<QueryGrowUpResult.Data> apply(QueryGrowUpResult result) throws Exception {
                        // A nonzero code shows as an empty list.
                        if (result.code != 0 || result.result == null) {
                            return new ArrayList<>();
                        }
                        // Sorts the response's own list in place by time, descending. For times
                        // 100 and 300, compare gives Long.compare(300, 100), a positive value, so
                        // 300 comes first; equal times keep their received order.
                        Collections.sort(result.result, new Comparator<QueryGrowUpResult.Data>() {
                            @Override
                            public int compare(QueryGrowUpResult.Data a, QueryGrowUpResult.Data b) {
                                return Long.compare(b.time, a.time);
                            }
                        });
                        return result.result;
                    }
                }).compose(new ThreadTransformer<List<QueryGrowUpResult.Data>>());
    }
}
