package com.obdevex.kids.ui.home;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * The home screen's data side: the parent's watches, and the selected watch's position, steps and
 * weather as CoreService reports them.
 */
public interface HomeModel extends Model {
    /**
     * The last loaded list first, then every list loaded after it, on the main thread.
     */
    Observable<List<Terminal>> getTerminals();

    /**
     * Loads the list again; subscribers of getTerminals() receive it.
     */
    void refreshList();

    /**
     * Unread chats and notices of all watches.
     */
    int checkUnreadMsgCount();

    /**
     * The watch with this terminal id in the last list, or null.
     */
    Terminal getTerminal(String terminalid);

    /**
     * Answers a phone's request to follow the watch.
     */
    void authPhone(AuthPhone authPhone, boolean pass, Terminal terminal);

    void setCurrentTerminal(Terminal terminal);

    Observable<LocationResult.Data> onLocationChange();

    Observable<QueryStepDayListResult.Data> onStepCountChange();

    Observable<Weather> onWeatherChange();

    /**
     * Called when the home screen ends: lets go of CoreService.
     */
    void onDestroy();
}
