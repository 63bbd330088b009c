/*
 * Checked exception signalling a failed network request, with an optional message.
 */
package com.obdevex.kids.network;

public class NetworkException extends Exception {
    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }
}
