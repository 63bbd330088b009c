package com.obdevex.kids.view.fencing;

/**
 * The fence drawn over the map (FencingView). Nothing in the app calls it through this type yet.
 */
public interface IFencingView {
}
