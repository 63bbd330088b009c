// Stands in for iFlytek's SpeechUtility (iFlytek speech SDK, plain stand-in; a cloud speech service is
// not rebuilt): takes the app's id and does nothing else.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility();
        return utility;
    }
}
