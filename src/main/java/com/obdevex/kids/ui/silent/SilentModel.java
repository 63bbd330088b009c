/*
 * The add and update requests each take the period data and the terminal, and return a source of
 * BasicResult.
 */
package com.obdevex.kids.ui.silent;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.ObservableSource;

public interface SilentModel extends Model {
    ObservableSource<BasicResult> add(QuerySilenceResult.Data data, Terminal terminal);

    ObservableSource<BasicResult> update(QuerySilenceResult.Data data, Terminal terminal);
}
