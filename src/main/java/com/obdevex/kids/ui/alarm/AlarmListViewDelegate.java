package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryAlarmResult;

import io.reactivex.Observable;

import java.util.List;

public interface AlarmListViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    /**
     * Emits on open and on each pull to refresh.
     */
    Observable<Object> onRefresh();

    void setData(List<QueryAlarmResult.Data> data);
}
