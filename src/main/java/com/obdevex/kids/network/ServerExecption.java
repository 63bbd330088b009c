package com.obdevex.kids.network;

/**
 * The server answered with a non-zero code.
 */
public class ServerExecption extends Exception {
    private final int errorCode;

    public ServerExecption(int errorCode) {
        super("server code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
