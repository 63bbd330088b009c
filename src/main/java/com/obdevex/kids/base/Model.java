package com.obdevex.kids.base;

/**
 * The data side of a screen (network, database), reached through BaseActivity.getModel().
 */
public interface Model {
}
