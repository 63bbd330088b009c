package com.obdevex.kids.view.fencing;

/**
 * The circle / rectangle switch of a fence (FencingTypeView). Nothing in the app calls it through
 * this type yet.
 */
public interface IFencingTypeView {
}
