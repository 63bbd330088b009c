/*
 * Sends add and update requests for a silent period through the shared network client's
 * socketRequest. The user key and id are read once when the model is built, so both requests reuse
 * them. Each call builds its own parameter object and passes the result through ThreadTransformer
 * before handing it to the activity.
 */
package com.obdevex.kids.ui.silent;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.SaveSilenceParams;
import com.obdevex.kids.network.request.UpdateSilenceParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.ObservableSource;

public class SilentModelImp extends SimpleModel implements SilentModel {
    /**
     * Read only in the constructor; a later change in AppDefault is not seen by this instance.
     */
    private final String userkey, userid;

    public SilentModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
    }

    @Override
    public ObservableSource<BasicResult> add(QuerySilenceResult.Data data, Terminal terminal) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // The terminal id ties the new period to a device; no silenceid is sent, because the
        // record does not exist yet.
        SaveSilenceParams params = new SaveSilenceParams(userkey, userid, terminal.terminalid, data.begintime, data.endtime, data.isopen, data.week);
        // The activity subscribes to the returned source through its flatMap, and nothing is sent
        // before that.
        return networkClient.socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public ObservableSource<BasicResult> update(QuerySilenceResult.Data data, Terminal terminal) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // Same fields as add, plus silenceid, which picks the record to change.
        UpdateSilenceParams params = new UpdateSilenceParams(userkey, userid, terminal.terminalid, data.begintime, data.endtime, data.isopen, data.week, data.silenceid);
        return networkClient.socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }
}
