/*
 * Loads a week of step counts for the watch passed in as an extra and shows them. afterViews
 * builds seven yyyy-MM-dd dates ending today and asks the server for that range over the app's
 * socket client. On result code 0 it hands the data to show, which fills today's totals and the
 * chart. The request's Disposable is kept so onDestroy can stop it.
 */
package com.obdevex.kids.ui.pedometer;

import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.QueryStepDayListParams;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PedometerUtils;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.view.PedometerChart;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The watch's steps: today's count, its calories and distance, and the last seven days in the
 * chart (today is column 6).
 */
@EActivity(R.layout.activity_pedometer)
public class PedometerActivity extends BaseActivity {
    @Extra
    Terminal terminal;

    @ViewById
    Title title;
    @ViewById
    TextView step_tv, calorie_tv, distance_tv;
    @ViewById
    PedometerChart chart;

    private Disposable disposable;

    @AfterViews
    void afterViews() {
        title.setTitle(R.string.pedometer);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // days[i] lies 6 - i days back: i = 0 gives six days ago and i = 6 gives today. The 1000L
        // makes the product a long, for example 6 * 24 * 3600 * 1000L = 518400000 ms.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            days[i] = format.format(new Date(System.currentTimeMillis() - (6 - i) * 24 * 3600 * 1000L));
        }
        // The range runs from the start of the oldest day to the end of today. terminal must
        // arrive as an extra, or reading terminalid throws.
        QueryStepDayListParams params = new QueryStepDayListParams(new AppDefault().getUserkey(),
                terminal.terminalid, days[0] + " 00:00:00", days[6] + " 23:59:59");
        disposable = MyApplication.getInstance().getNetworkClient()
                .socketRequest(QueryStepDayListResult.class, params)
                .compose(new ThreadTransformer<QueryStepDayListResult>())
                .subscribe(new Consumer<QueryStepDayListResult>() {
                    @Override
                    public void accept(QueryStepDayListResult result) throws Exception {
                        // Any nonzero code leaves the screen unchanged, and errors are only
                        // printed.
                        if (result.code == 0) {
                            show(result.result, days);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The list holds only the days with steps: each of the seven days takes its count, or 0.
     */
    void show(QueryStepDayListResult.Data data, String[] days) {
        int[] steps = new int[7];
        String[] labels = new String[7];
        for (int i = 0; i < 7; i++) {
            // substring(5) drops the year, so yyyy-MM-dd becomes MM-dd for the chart labels.
            // Labels are set before the null check, so empty data still gets a full axis.
            labels[i] = days[i].substring(5);
            if (data.daylist == null) continue;
            for (QueryStepDayListResult.StepItem item : data.daylist) {
                // Matching is by exact string, so item.time must use the same yyyy-MM-dd form, and
                // when two items share a day the later one wins. For example, one item for today
                // with 1200 steps gives steps = {0,0,0,0,0,0,1200}.
                if (days[i].equals(item.time)) steps[i] = item.stepcount;
            }
        }
        // The text views use only today's count, steps[6]. Calories and distance also depend on
        // the terminal's height and weight.
        step_tv.setText(getString(R.string.pedometer_pattern, steps[6]));
        calorie_tv.setText(getString(R.string.calorie_pattern, PedometerUtils.getCalorie(terminal.height, terminal.weight, steps[6])));
        distance_tv.setText(getString(R.string.distance_pattern, PedometerUtils.getDistance(terminal.height, steps[6])));
        chart.setData(steps, labels, days[6]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
