package com.obdevex.kids.ui.growup;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryGrowUpResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * The growth record's data side: the watch's records.
 */
public interface GrowUpModel extends Model {
    /**
     * The watch's records, newest first.
     */
    Observable<List<QueryGrowUpResult.Data>> getRecords(Terminal terminal);
}
