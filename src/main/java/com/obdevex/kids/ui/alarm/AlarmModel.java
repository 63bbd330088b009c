/*
 * Contract the alarm screen saves through: add and update each take the edited alarm Data and its
 * Terminal and emit a BasicResult.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;

import io.reactivex.ObservableSource;

public interface AlarmModel extends Model {
    ObservableSource<BasicResult> add(Data data, Terminal terminal);

    ObservableSource<BasicResult> update(Data data, Terminal terminal);
}
