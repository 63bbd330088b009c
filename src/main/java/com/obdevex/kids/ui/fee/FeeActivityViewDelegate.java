package com.obdevex.kids.ui.fee;

import com.obdevex.kids.base.ViewDelegate;

import io.reactivex.Observable;

public interface FeeActivityViewDelegate extends ViewDelegate {
    /**
     * Shows the bill text; empty shows that none was asked for yet.
     */
    void setBill(String bill);

    Observable<Object> onQuery();
}
