package com.obdevex.kids.ui.growup;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryGrowUpResult;

import java.util.List;

/**
 * The growth record's view side: the records and the publish button.
 */
public interface GrowUpViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    void setData(List<QueryGrowUpResult.Data> data);
}
