package com.obdevex.kids.base;

import android.os.Message;

/**
 * Receives the messages of a StaticHandler.
 */
public interface IHandler {
    void handleMessage(Message msg);
}
