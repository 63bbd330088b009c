/*
 * Checks NetworkObservable under Robolectric, using a sticky connectivity broadcast that reports
 * no connection and is sent before anyone subscribes. Two subscribers must each get exactly one
 * false, and the second joins only after the main looper has run the first one's delivery. A third
 * subscriber that disposes inside onSubscribe must leave the count of receivers matching
 * CONNECTIVITY_ACTION unchanged.
 */
package com.obdevex.kids.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** The network state the app's push registration follows (MyApplication subscribes to it). */
@RunWith(RobolectricTestRunner.class)
public class NetworkObservableTest {

    /**
     * Counts the receivers the shadow application has registered whose filter matches a bare
     * CONNECTIVITY_ACTION intent; the test compares two such counts rather than checking an
     * absolute number.
     */
    private int connectivityReceivers(Application app) {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    @Test
    public void aLaterSubscriberIsToldTheCurrentStateAndOneDisposedAtOnceLeavesNoReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkObservable network = new NetworkObservable(app);
        // EXTRA_NO_CONNECTIVITY set to true is why both lists below expect false.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        List<Boolean> first = new ArrayList<>();
        List<Boolean> second = new ArrayList<>();
        network.subscribe(first::add);
        // Runs everything posted to the main looper, so the first subscriber's value is already in
        // its list before the second subscribes.
        shadowOf(Looper.getMainLooper()).idle();
        network.subscribe(second::add);
        shadowOf(Looper.getMainLooper()).idle();

        // A single entry here shows that the first subscriber was not told again when the second
        // one joined.
        assertEquals("[false]", first.toString());
        assertEquals("[false]", second.toString());

        int receivers = connectivityReceivers(app);
        network.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Disposed before any value can arrive, and no looper run follows, so the count
                // below is read straight after subscribe returns.
                d.dispose();
            }

            @Override
            public void onNext(Boolean connected) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals(receivers, connectivityReceivers(app));
    }
}
