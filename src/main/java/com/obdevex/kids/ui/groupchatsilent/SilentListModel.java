/*
 * Data side of the silent-period list: loads a terminal's periods, and sends one period's update
 * or deletion, each answered with a BasicResult.
 */
package com.obdevex.kids.ui.groupchatsilent;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

public interface SilentListModel extends Model {
    Observable<List<QuerySilenceResult.Data>> getSilentTime(Terminal terminal);

    ObservableSource<BasicResult> update(QuerySilenceResult.Data data, Terminal terminal);

    ObservableSource<BasicResult> delete(QuerySilenceResult.Data data, Terminal terminal);
}
