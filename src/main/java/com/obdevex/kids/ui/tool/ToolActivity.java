/*
 * afterViews runs once the views and terminal are bound, and sets the title, the back button and
 * each entry's visibility. Each show method then starts the chosen screen with the same Terminal;
 * the silent list opens in SILENT_MODE.
 */
package com.obdevex.kids.ui.tool;

import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.alarm.AlarmListActivity_;
import com.obdevex.kids.ui.fee.FeeActivity_;
import com.obdevex.kids.ui.groupchatsilent.SilentListActivity;
import com.obdevex.kids.ui.groupchatsilent.SilentListActivity_;
import com.obdevex.kids.view.Title;

/**
 * The watch's tools: alarms, class-time silent periods and the phone bill, each listed only when
 * the watch's flag says it has that tool.
 */
public class ToolActivity extends BaseActivity {

    Terminal terminal;

    Title title;

    View alarm_tv, silent_tv, fee_tv;

    void afterViews() {
        title.setTitle(R.string.tools);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the value 1 shows an entry. 0 or any other value hides it with GONE, so it takes no
        // space. terminal must be non-null by this point.
        alarm_tv.setVisibility(terminal.alarm == 1 ? View.VISIBLE : View.GONE);
        silent_tv.setVisibility(terminal.silent == 1 ? View.VISIBLE : View.GONE);
        fee_tv.setVisibility(terminal.check_bill == 1 ? View.VISIBLE : View.GONE);
    }

    void showAlarms() {
        AlarmListActivity_.intent(this).terminal(terminal).start();
    }

    void showSilent() {
        SilentListActivity_.intent(this).terminal(terminal).mode(SilentListActivity.SILENT_MODE).start();
    }

    void showFee() {
        FeeActivity_.intent(this).terminal(terminal).start();
    }
}
