package com.obdevex.kids.ui.map;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

public interface MapModel extends Model {
    /** The watch's last position, with latLng and address filled in. */
    Observable<LocationResult.Data> lastLocation(Terminal terminal);

    /** Today's steps of the watch. */
    Observable<QueryStepDayListResult.Data> stepCount(Terminal terminal);

    /** A locate-now session: interim state 2, then the fix, or powered off. */
    ObservableSource<LocationActiveResult.Result> requestLocation(Terminal terminal);

    /** The day's points, cleaned, geocoded and joined by CalculateLocus off the main thread. */
    Observable<List<LocusResult.Data>> requestLocus(Terminal terminal, String[] times);

    /** The phone's own position, {latitude, longitude}, until disposed. */
    Observable<double[]> phoneLocation();
}
