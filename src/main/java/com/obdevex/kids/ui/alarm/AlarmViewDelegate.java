package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;

import io.reactivex.Observable;

/**
 * The alarm editor's view: shows one alarm and emits it, edited, on each valid save click.
 */
public interface AlarmViewDelegate extends ViewDelegate {
    void setData(Data data);

    Observable<Data> onSave();
}
