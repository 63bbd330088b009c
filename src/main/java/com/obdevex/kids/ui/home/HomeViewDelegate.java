package com.obdevex.kids.ui.home;

import android.support.design.widget.TabLayout;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.Title;

import java.util.List;

/**
 * The home screen's view side: the title bar, the tabs with the chat tab's red dot, the add-watch
 * menu and the welfare popup.
 */
public interface HomeViewDelegate extends ViewDelegate {
    void setChatRedPointVisiable(boolean visible);

    Title getTitleView();

    TabLayout getTabLayout();

    void setTerminals(List<Terminal> terminals);

    void showAddWatchDialog();

    void showWelfare();

    /**
     * With false, the tabs are not built (the screen is closing).
     */
    void setEnable(boolean enable);
}
