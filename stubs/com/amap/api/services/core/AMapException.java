// Stands in for AMap search's AMapException (AMap search SDK, small working replacement): a search
// that cannot be answered.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
