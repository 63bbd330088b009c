package com.obdevex.kids.base;

/**
 * Events posted on RxBus and EventBus.
 */
public enum Event {
    LOGIN_ERROR,
    REFRESH_TERMINAL_LIST,
    BACK_HOMEACTIVITY,
    REFRESH_LIST,
    CLEAR_CHAT_LOG,
    PAY_SUCCESS,
    PAY_ERROR
}
