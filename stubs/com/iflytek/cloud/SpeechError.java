// Stands in for iFlytek's SpeechError (iFlytek speech SDK, plain stand-in): why a session gave no
// result.
package com.iflytek.cloud;

public final class SpeechError extends Exception {
    SpeechError(String description) {
        super(description);
    }
}
