package com.obdevex.kids.base;

import android.support.v4.app.Fragment;

/**
 * A tab of the home screen: its icon and label, and onDisplay()/onHide() when it becomes visible
 * or hidden (on its first resume and on every show/hide).
 */
public abstract class BaseFragment extends Fragment {
    private boolean resumedOnce;

    public abstract int getTabImageId();

    public abstract int getTabTextId();

    public void onDisplay() {
    }

    public void onHide() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
            if (!isHidden()) {
                onDisplay();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onDisplay();
        }
    }
}
