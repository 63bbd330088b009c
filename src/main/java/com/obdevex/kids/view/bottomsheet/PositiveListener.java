/*
 * One no-argument callback, onPositive, in the bottomsheet package.
 */
package com.obdevex.kids.view.bottomsheet;

public interface PositiveListener {
    void onPositive();
}
