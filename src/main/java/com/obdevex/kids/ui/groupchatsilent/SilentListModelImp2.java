/*
 * Reads and changes group-chat do-not-disturb periods through socketRequestNew, and presents them
 * in the same QuerySilenceResult.Data shape as SilentListModelImp. The activity, view delegate and
 * adapter therefore need no second item type. getSilentTime converts each disturb record field by
 * field, and update and delete send the stored silenceid back as the disturb id. Only the user key
 * is read from AppDefault.
 */
package com.obdevex.kids.ui.groupchatsilent;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.DeleteDistrubParams;
import com.obdevex.kids.network.request.QueryDistrubParams;
import com.obdevex.kids.network.request.UpdateDistrubParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryDistrubResult;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SilentListModelImp2 extends SimpleModel implements SilentListModel {
    private final String userkey;

    public SilentListModelImp2() {
        AppDefault appDefault = new AppDefault();
        userkey=appDefault.getUserkey();
    }

    @Override
    public Observable<List<QuerySilenceResult.Data>> getSilentTime(Terminal terminal) {
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequestNew(QueryDistrubResult.class,
                        new QueryDistrubParams(userkey, terminal.terminalid))
                .map(new Function<QueryDistrubResult, List<QuerySilenceResult.Data>>() {
            @Override
            public List<QuerySilenceResult.Data> apply(QueryDistrubResult queryDistrubResult) throws Exception {
                if(queryDistrubResult.code==0){
                    ArrayList<QuerySilenceResult.Data> list=new ArrayList<>();
                    // Each disturb entry is copied into a new silence item. disturbId becomes
                    // silenceid, beginTime and endTime become begintime and endtime, isOpen
                    // becomes isopen, and week keeps the same bit mask the adapter decodes.
                    for(QueryDistrubResult.Data disturb:queryDistrubResult.result){
                        QuerySilenceResult.Data silence = new QuerySilenceResult.Data();
                        silence.silenceid=disturb.disturbId;
                        silence.begintime=disturb.beginTime;
                        silence.endtime=disturb.endTime;
                        silence.isopen=disturb.isOpen;
                        silence.week=disturb.week;
                        list.add(silence);
                    }
                    return list;
                }
                return null;
            }
        }).compose(new ThreadTransformer<List<QuerySilenceResult.Data>>());
    }

    @Override
    public ObservableSource<BasicResult> update(QuerySilenceResult.Data data, Terminal terminal) {
        // The id sent here is the disturbId that getSilentTime copied into silenceid. The week
        // mask and isopen go out as the view last set them.
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequestNew(BasicResult.class,
                        new UpdateDistrubParams(userkey,data.silenceid,data.begintime,data.endtime,data.week,data.isopen))
                .compose(
                new ThreadTransformer<BasicResult>());
    }

    @Override
    public ObservableSource<BasicResult> delete(QuerySilenceResult.Data data, Terminal terminal) {
        // Deletion sends only the user key and the disturb id carried in silenceid.
        return MyApplication.getInstance()
                .getNetworkClient()
                .socketRequestNew(BasicResult.class,
                        new DeleteDistrubParams(userkey,data.silenceid))
                .compose(
                new ThreadTransformer<BasicResult>());
    }
}
