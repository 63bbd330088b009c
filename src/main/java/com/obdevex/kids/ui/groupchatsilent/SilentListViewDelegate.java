package com.obdevex.kids.ui.groupchatsilent;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * The list of periods: emits a refresh on open and on each pull, and the rows' switch and delete
 * actions.
 */
public interface SilentListViewDelegate extends ViewDelegate {
    void setMode(int mode);

    void setTerminal(Terminal terminal);

    Observable<Object> onRefresh();

    void setAddButtonEnable(boolean enable);

    void setData(List<QuerySilenceResult.Data> data);

    Observable<QuerySilenceResult.Data> onUpdate();

    void updateSuccess();

    Observable<QuerySilenceResult.Data> onDelete();

    void deleteSuccess(QuerySilenceResult.Data data);
}
