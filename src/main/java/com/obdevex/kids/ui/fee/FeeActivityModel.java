package com.obdevex.kids.ui.fee;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryBillResult;

import io.reactivex.ObservableSource;

public interface FeeActivityModel extends Model {
    /**
     * The last answer kept for the watch, or "".
     */
    String getLastBill(Terminal terminal);

    ObservableSource<QueryBillResult> queryBill(Terminal terminal);
}
