/*
 * Robolectric tests of the Wi-Fi list screen and its ListWifiAdapter. Rows show the name, a signal
 * percent, a lock and the connected state, with the connected network first. The search box
 * narrows rows by case-insensitive name prefix after a delay. The checkbox switches Wi-Fi, and
 * state broadcasts hide or show the list. Going from connecting to connected opens the speed test,
 * and location permission and GPS are asked for. The static WIFI_STATE_CONNECT is set by one test
 * and set back at its end, since statics carry into later tests.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    /**
     * Given both to the connection info and to the Home scan result, so the list can match that
     * row as connected.
     */
    private static final String HOME = "00:00:00:00:00:01";

    @Test
    public void listsNetworksWithLevelLockAndTheConnectedOneFirst() {
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID(HOME);
        shadowOf(wifi()).setConnectionInfo(connection);
        // Set to 2 before the screen starts and set back to 0 at the end of the test.
        WifiConnectActivity.WIFI_STATE_CONNECT = 2;

        WifiConnectActivity activity = startWifiList(
                network("Cafe", "00:00:00:00:00:02", "[ESS]", -60),
                network("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -45));

        assertEquals(2, wifiList(activity).getAdapter().getCount());
        // Home, given second, is row 0; it is both the connected network and the stronger one.
        View home = row(activity, 0);
        assertEquals("Home", text(home, R.id.text_name));
        // -45 shows as 55 % and -60 below as 40 %, both matching 100 plus the level.
        assertEquals("55 %", text(home, R.id.text_secure));
        assertEquals("Connected", text(home, R.id.text_connect));
        // The rl_top part is visible only on the connected row and GONE on the others.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_top).getVisibility());
        // WPA2 capabilities give the lock drawable, while "[ESS]" alone gives lock_unlock.
        assertEquals(R.drawable.lock, drawable(home, R.id.image_lock));

        View cafe = row(activity, 1);
        assertEquals("Cafe", text(cafe, R.id.text_name));
        assertEquals("40 %", text(cafe, R.id.text_secure));
        assertEquals("", text(cafe, R.id.text_connect));
        assertEquals(View.GONE, cafe.findViewById(R.id.rl_top).getVisibility());
        assertEquals(R.drawable.lock_unlock, drawable(cafe, R.id.image_lock));
        WifiConnectActivity.WIFI_STATE_CONNECT = 0;
    }

    @Test
    public void searchBoxNarrowsTheListAndAnEmptyBoxShowsAllAgain() {
        WifiConnectActivity activity = startWifiList(
                network("Home", HOME, "[ESS]", -45),
                network("Office", "00:00:00:00:00:02", "[ESS]", -50),
                network("HOMEWORK", "00:00:00:00:00:03", "[ESS]", -70));
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search_box);

        search.setText("home");
        idle(400);
        // 400 ms after typing the list is still unfiltered; 200 ms later it is narrowed, so the
        // filter waits between 400 and 600 ms.
        assertEquals(3, wifiList(activity).getAdapter().getCount());
        idle(200);
        // "home" keeps Home and HOMEWORK but not Office, so the match ignores case and keeps the
        // rows' order.
        assertEquals(2, wifiList(activity).getAdapter().getCount());
        assertEquals("HOMEWORK", text(row(activity, 1), R.id.text_name));

        search.setText("");
        idle(600);
        assertEquals(3, wifiList(activity).getAdapter().getCount());
    }

    @Test
    public void typingBeforeTheFirstScanResultShowsNoRows() {
        // Built with no scan results at all; typing must give an empty list rather than fail.
        WifiConnectActivity activity = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.search_box)).setText("home");
        idle(600);
        assertEquals(0, wifiList(activity).getAdapter().getCount());
    }

    @Test
    public void adapterFilterKeepsTheRowsWhoseNameStartsWithTheTextAndWidensAgain() throws Exception {
        ListWifiAdapter adapter = new ListWifiAdapter(app());
        adapter.add(Arrays.asList(network("Home", HOME, "[ESS]", -45),
                network("Office", "00:00:00:00:00:02", "[ESS]", -50),
                network("HOMEWORK", "00:00:00:00:00:03", "[ESS]", -70)));

        // The adapter is filtered directly, with no screen: "hom" keeps two rows.
        assertEquals(2, filter(adapter, "hom"));
        assertEquals("HOMEWORK", ((ScanResult) adapter.getItem(1)).SSID);
        // Empty text widens back to all three, so each filter starts from the full list, not the
        // last result.
        assertEquals(3, filter(adapter, ""));
    }

    @Test
    public void checkBoxSwitchesWifiAndTheStateBroadcastHidesOrShowsTheList() {
        WifiConnectActivity activity = startWifiList(network("Home", HOME, "[ESS]", -45));
        View checkBox = activity.findViewById(R.id.checkBox_selected);
        View layout = activity.findViewById(R.id.layout);

        // The first click turns Wi-Fi off; the screen reacts to the state broadcast, so the test
        // sends it by hand.
        checkBox.performClick();
        assertFalse(wifi().isWifiEnabled());
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle(100);
        assertEquals(View.GONE, layout.getVisibility());

        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // After the enabled broadcast the test allows 1000 ms before the list must be back with
        // its one network.
        idle(1000);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, wifiList(activity).getAdapter().getCount());

        // The second click turns Wi-Fi on and opens WifiSecurityActivity.
        checkBox.performClick();
        assertTrue(wifi().isWifiEnabled());
        assertEquals(WifiSecurityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void connectedAfterConnectingOpensTheSpeedTest() {
        startWifiList(network("Home", HOME, "[ESS]", -45));
        nextStarted();

        // CONNECTING is sent before CONNECTED, as the test expects a connection that was under
        // way.
        sendNetworkState(NetworkInfo.State.CONNECTING);
        sendNetworkState(NetworkInfo.State.CONNECTED);

        assertEquals(ScanActivitySpeedTest.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void asksForLocationAndOnceGrantedPromptsForGps() {
        WifiConnectActivity activity = startWifiList();
        // Starting the screen requests coarse location permission.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Only the network provider is allowed, so GPS is off when the permission is granted.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Location Services Not Active", shadowOf(dialog).getTitle());
    }

    /** Filters on the adapter's own thread and returns the rows shown once the results are in. */
    private static int filter(ListWifiAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = new boolean[1];
        // Android's Filter runs performFiltering on a worker thread and posts the results back to
        // the calling thread's looper.
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            public void onFilterComplete(int count) { done[0] = true; }
        });
        // Sleeping lets the worker thread run, and idle lets the posted results land; after 250
        // rounds of 20 ms it gives up and returns whatever count there is, for the assertion to
        // catch.
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            idle(20);
        }
        return adapter.getCount();
    }

    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void sendNetworkState(NetworkInfo.State state) {
        // Maps the State to the DetailedState of the same name; a State with no such twin, such as
        // UNKNOWN, would throw IllegalArgumentException.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idles after each broadcast so its receiver has run before the next one is sent.
        idle(100);
    }
}
