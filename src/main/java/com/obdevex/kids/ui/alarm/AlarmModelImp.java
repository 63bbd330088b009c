/*
 * Sends alarm add and update requests over the application's shared network client. Both methods
 * build a parameter object from the user's key and id, the terminal id and the alarm fields. Each
 * sends it with socketRequest, expects a BasicResult, and applies ThreadTransformer to the
 * resulting stream.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.SaveAlarmParams;
import com.obdevex.kids.network.request.UpdateAlarmParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.ObservableSource;

public class AlarmModelImp extends SimpleModel implements AlarmModel {

    /**
     * Read once in the constructor, so an instance keeps the values AppDefault held when it was
     * created.
     */
    private final String userkey;
    private final String userid;

    public AlarmModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
    }

    @Override
    public ObservableSource<BasicResult> add(Data data, Terminal terminal) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        SaveAlarmParams params = new SaveAlarmParams(userkey, userid,
                terminal.terminalid, data.time, data.isopen, data.ringid, data.week, data.name);
        return client.socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public ObservableSource<BasicResult> update(Data data, Terminal terminal) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        // Unlike add, the update request carries data.alarmid to name the alarm being changed.
        UpdateAlarmParams params = new UpdateAlarmParams(userkey, userid, terminal.terminalid, data.alarmid, data.time, data.isopen, data.ringid, data.week, data.name);
        return client.socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }
}
