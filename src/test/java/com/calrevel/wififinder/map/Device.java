/*
 * Static helpers shared by the Robolectric tests, all working on the one test Application. scan
 * replaces the shadow WifiManager's results and announces them by broadcast, and idle advances the
 * main looper. nextStarted and waitForStarted read the activities the app asked to start. Tests
 * usually open a screen with startWifiList, then read rows through row and text.
 */
package com.calrevel.wififinder.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * What the tests do as the device and its user: scanned networks, the app's start, the looper.
 */
class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static ScanResult network(String ssid, String bssid, String capabilities, int level) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.BSSID = bssid;
        network.capabilities = capabilities;
        network.level = level;
        // Every network built here gets the same fixed frequency; only name, BSSID, capabilities
        // and level vary.
        network.frequency = 2437;
        return network;
    }

    static void scan(ScanResult... networks) {
        // The varargs are copied into an ArrayList for the shadow; calling with no networks gives
        // an empty scan.
        shadowOf(wifi()).setScanResults(new ArrayList<ScanResult>(Arrays.asList(networks)));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // One second of looper time lets the app's receiver run and update its views.
        idle(1000);
    }

    /** Taps the app's icon and lets the given networks be found. */
    static WifiConnectActivity startWifiList(ScanResult... networks) {
        // The activity exists before the scan, so its receiver can get the broadcast.
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        scan(networks);
        return activity;
    }

    static ListView wifiList(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_wifi);
    }

    static View row(Activity activity, int position) {
        ListView list = wifiList(activity);
        // A null convertView makes the adapter build a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted() {
        // Each call takes the next started intent off Robolectric's queue, or returns null when
        // none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets real time pass for background work until the app starts another of its screens. */
    static Intent waitForStarted(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent started = null;
        // Intents without a component are taken off the queue and passed over. Each pass runs 100
        // ms of looper time, then sleeps 20 ms of real time for background threads. On timeout,
        // the method returns null or the last intent passed over.
        while ((started == null || started.getComponent() == null) && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
            started = nextStarted();
        }
        return started;
    }
}
