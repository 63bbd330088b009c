// Stands in for AMap search's WalkPath (AMap search SDK, small working replacement): a route's steps.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public final class WalkPath {
    private final List<WalkStep> steps;

    WalkPath(WalkStep step) {
        steps = Collections.singletonList(step);
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
