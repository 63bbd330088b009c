/*
 * Backs a pager with one page per channel name. getItem builds a fresh CategoryFragment for the
 * name at that position, getCount is the list size, and each tab's title is the name itself.
 */
package com.obdevex.kids.ui.jaltalor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The care tab's news channels, one page each, titled by the channel: the channel's news list.
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> categories;

    public CategoryPagerAdapter(FragmentManager fm, List<String> categories) {
        super(fm);
        // The list is kept by reference, so its order sets both the page order and the tab titles.
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }
}
