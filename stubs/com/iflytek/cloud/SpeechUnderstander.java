// Stands in for iFlytek's SpeechUnderstander (iFlytek speech SDK, plain stand-in; no speech is heard
// or understood). startUnderstanding opens a session (onBeginOfSpeech); stopUnderstanding ends it
// (onEndOfSpeech) and answers the listener with the result from the settings, or with a SpeechError
// when none is set; cancel and destroy end it without an answer. Parameters are taken, not used.
//
// Setting: the Java system property iflytek.understander.result holds the result's JSON text, e.g.
//   {"rc":0,"semantic":{"slots":{"datetime":{"date":"2024-03-09","time":"12:15"},"content":"上学"}}}
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUnderstander {
    private SpeechUnderstanderListener session;

    private SpeechUnderstander() {
    }

    /** initListener is taken but nothing needs to start. */
    public static SpeechUnderstander createUnderstander(Context context, Object initListener) {
        return new SpeechUnderstander();
    }

    public void setParameter(String key, String value) {
    }

    public boolean isUnderstanding() {
        return session != null;
    }

    public void startUnderstanding(SpeechUnderstanderListener listener) {
        session = listener;
        listener.onBeginOfSpeech();
    }

    public void stopUnderstanding() {
        SpeechUnderstanderListener listener = session;
        if (listener == null) return;
        session = null;
        listener.onEndOfSpeech();
        String result = System.getProperty("iflytek.understander.result");
        if (result == null || result.isEmpty()) {
            listener.onError(new SpeechError("no result set (iflytek.understander.result)"));
        } else {
            listener.onResult(new UnderstanderResult(result));
        }
    }

    public void cancel() {
        session = null;
    }

    public void destroy() {
        session = null;
    }
}
