// Stands in for AMap search's DriveRouteResult (AMap search SDK, small working replacement): the
// routes found (here one).
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public final class DriveRouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(DrivePath path) {
        paths = Collections.singletonList(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
