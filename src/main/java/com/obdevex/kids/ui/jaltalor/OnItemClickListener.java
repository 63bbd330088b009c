package com.obdevex.kids.ui.jaltalor;

/**
 * A click on a row of a list, with the row's item.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
