// Stands in for AMap search's WalkRouteResult (AMap search SDK, small working replacement): the
// routes found (here one).
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public final class WalkRouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(WalkPath path) {
        paths = Collections.singletonList(path);
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
