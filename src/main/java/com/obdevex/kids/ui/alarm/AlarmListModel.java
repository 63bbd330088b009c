/*
 * Declares the single data call the list screen needs: an Observable of one terminal's alarms.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryAlarmResult;

import io.reactivex.Observable;

import java.util.List;

public interface AlarmListModel extends Model {
    Observable<List<QueryAlarmResult.Data>> getAlarms(Terminal terminal);
}
