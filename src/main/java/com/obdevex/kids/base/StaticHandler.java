package com.obdevex.kids.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its receiver weakly, so a pending message does not keep a
 * finished screen or service alive.
 */
public class StaticHandler extends Handler {
    private final WeakReference<IHandler> reference;

    public StaticHandler(IHandler handler) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = reference.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
