package com.obdevex.kids.ui.map;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.view.InfoWindow;

import io.reactivex.Observable;

import java.util.List;

/**
 * The map screen's view: the watch's position with its bubble, locate-now, the day's track with
 * playback, the map type and the phone's own position.
 */
public interface MapViewDelegate extends ViewDelegate, InfoWindow.EventHandler {
    void setTerminal(Terminal terminal);

    /** Emits on each locate-now tap that may send a request. */
    Observable<Object> onClickLocation();

    /** A locate-now result; null when the session failed. */
    void locationResult(LocationActiveResult.Result result);

    /** Emits true when the phone's position is to be shown, false when hidden. */
    Observable<Boolean> onClickPhoneLocation();

    /** Emits {start time, end time, "0"} of the day whose track is asked for. */
    Observable<String[]> onClickLocus();

    void locusResult(List<LocusResult.Data> data);

    void showLastLocation(LocationResult.Data resultData, boolean success);

    void setStepCount(QueryStepDayListResult.Data data);

    /** {latitude, longitude} of the phone. */
    void phoneLocationResult(double[] position);
}
