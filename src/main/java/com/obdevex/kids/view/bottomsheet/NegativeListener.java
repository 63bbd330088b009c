/*
 * One no-argument callback, onNegative, in the bottomsheet package.
 */
package com.obdevex.kids.view.bottomsheet;

public interface NegativeListener {
    void onNegative();
}
