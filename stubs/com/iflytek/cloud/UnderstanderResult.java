// Stands in for iFlytek's UnderstanderResult (iFlytek speech SDK, plain stand-in): the understanding
// as JSON text.
package com.iflytek.cloud;

public final class UnderstanderResult {
    private final String result;

    UnderstanderResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
