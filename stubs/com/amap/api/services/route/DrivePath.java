// Stands in for AMap search's DrivePath (AMap search SDK, small working replacement): a route's steps.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public final class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(DriveStep step) {
        steps = Collections.singletonList(step);
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
