/*
 * Shows the forecast by talking to CoreService over Messengers. afterViews binds the service. Once
 * connected, a MSG_SET_SELECTED_TERMINAL message carries the Terminal and this screen's replyTo
 * Messenger. handleMessage acts only on MSG_WEATHER_CALL_BACK messages and fills the list from
 * them. onDestroy sends MSG_UN_REGISTER_LISTENER and unbinds, but only when the bind succeeded.
 */
package com.obdevex.kids.ui.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.entities.HFForecastWeather;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The forecast for the watch's city: the days CoreService fetched (hourly) for the watch, one line each.
 */
@EActivity(R.layout.activity_weather)
public class WeatherActivity extends BaseActivity implements IHandler {
    @Extra
    Terminal terminal;

    @ViewById
    Title title;
    @ViewById
    ListView list;

    /**
     * Passed as replyTo on both the terminal-selection message and the unregister message.
     */
    private final Messenger replyTo = new Messenger(new StaticHandler(this));
    private Messenger service;
    /**
     * Result of bindService; unbindService is called only when it was true.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves service null, so nothing is sent and onDestroy skips the
            // unregister message.
            if (binder == null) {
                return;
            }
            service = new Messenger(binder);
            Message msg = Message.obtain(null, CoreService.MSG_SET_SELECTED_TERMINAL);
            msg.replyTo = replyTo;
            Bundle data = new Bundle();
            data.putParcelable(CoreService.PARAM_1, terminal);
            msg.setData(data);
            send(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @AfterViews
    void afterViews() {
        title.setTitle(R.string.weather);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bound = bindService(new Intent(this, CoreService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != CoreService.MSG_WEATHER_CALL_BACK) {
            return;
        }
        Bundle data = msg.getData();
        // The Bundle needs the app's class loader to rebuild the Weather Parcelable. Without it,
        // unmarshalling the app's own class can fail.
        data.setClassLoader(WeatherActivity.class.getClassLoader());
        Weather weather = data.getParcelable(CoreService.PARAM_1);
        // A missing weather object or forecast list leaves the title and list as they were.
        if (weather == null || weather.daily_forecast == null) {
            return;
        }
        title.setTitle(getString(R.string.weather) + " " + weather.cityName);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        List<String> days = new ArrayList<>();
        for (int i = 0; i < weather.daily_forecast.size(); i++) {
            HFForecastWeather day = weather.daily_forecast.get(i);
            // Row i is dated today plus i days rather than from the forecast data. For example, i
            // = 2 gives now + 172,800,000 ms, shown as MM-dd. The int product i*24*3600 is widened
            // to long by the final 1000L.
            days.add(getString(R.string.weather_item_pattern,
                    format.format(new Date(System.currentTimeMillis() + i * 24 * 3600 * 1000L)),
                    day.tmp.min, day.tmp.max));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, days));
    }

    /**
     * Requires service to be non-null. A RemoteException is printed and the message is dropped.
     */
    private void send(Message msg) {
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            // service is null once disconnected, so the unregister message is sent only while
            // still connected.
            if (service != null) {
                Message msg = Message.obtain(null, CoreService.MSG_UN_REGISTER_LISTENER);
                msg.replyTo = replyTo;
                send(msg);
            }
            unbindService(connection);
        }
    }
}
