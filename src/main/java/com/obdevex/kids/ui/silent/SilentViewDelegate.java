package com.obdevex.kids.ui.silent;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.Observable;

/**
 * The period editor's view: shows one period and emits it, edited, on each valid save click.
 */
public interface SilentViewDelegate extends ViewDelegate {
    void setData(QuerySilenceResult.Data data);

    Observable<QuerySilenceResult.Data> onSave();
}
