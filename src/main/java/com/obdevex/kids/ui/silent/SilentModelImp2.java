/*
 * Sends add and update requests for a silent period through socketRequestNew, using only the user
 * key. Add names the terminal; update names the existing record by silenceid. Each result passes
 * through ThreadTransformer before the activity subscribes to it.
 */
package com.obdevex.kids.ui.silent;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.AddDistrubParams;
import com.obdevex.kids.network.request.UpdateDistrubParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.ObservableSource;

public class SilentModelImp2 extends SimpleModel implements SilentModel {
    /**
     * Only the user key is kept, because neither parameter set here takes a user id.
     */
    private final String userkey;

    public SilentModelImp2() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
    }

    @Override
    public ObservableSource<BasicResult> add(QuerySilenceResult.Data data, Terminal terminal) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // The argument order differs from SilentModelImp: week comes before isopen here.
        AddDistrubParams params = new AddDistrubParams(userkey, terminal.terminalid, data.begintime, data.endtime, data.week, data.isopen);
        return networkClient.socketRequestNew(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public ObservableSource<BasicResult> update(QuerySilenceResult.Data data, Terminal terminal) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // The terminal argument is not used; the record is found by silenceid alone.
        UpdateDistrubParams params = new UpdateDistrubParams(userkey, data.silenceid, data.begintime, data.endtime, data.week, data.isopen);
        return networkClient.socketRequestNew(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }
}
