/*
 * Builds an alarm query from the stored userkey and the terminal's id, sends it through the
 * application's network client with socketRequest, and reduces the reply to a plain list before
 * applying ThreadTransformer.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.QueryAlarmParams;
import com.obdevex.kids.network.response.QueryAlarmResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the watch's alarms over socketRequest.
 */
public class AlarmListModelImp extends SimpleModel implements AlarmListModel {

    /**
     * Read once at construction, so a userkey stored later is not seen by this instance.
     */
    private final String userkey;

    public AlarmListModelImp() {
        userkey = new AppDefault().getUserkey();
    }

    @Override
    public Observable<List<QueryAlarmResult.Data>> getAlarms(Terminal terminal) {
        // terminal must not be null, because its terminalid is read while the request is built.
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequest(QueryAlarmResult.class, new QueryAlarmParams(userkey, terminal.terminalid))
                .map(new Function<QueryAlarmResult, List<QueryAlarmResult.Data>>() {
                    @Override
                    public List<QueryAlarmResult.Data> apply(QueryAlarmResult result) throws Exception {
                        // A nonzero code shows as an empty list.
                        if (result.code != 0 || result.result == null) {
                            // RxJava 2 does not allow map to return null, so a missing result
                            // becomes an empty list and subscribers never receive null.
                            return new ArrayList<>();
                        }
                        return result.result;
                    }
                }).compose(new ThreadTransformer<List<QueryAlarmResult.Data>>());
    }
}
