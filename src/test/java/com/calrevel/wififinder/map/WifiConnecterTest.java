/*
 * Tests tapping a row of the Wi-Fi list. The tap's intent must resolve to WifiConnecterActivity,
 * which asks for a password in a dialog for a secured network and connects at once for an open
 * one. It then writes a WifiConfiguration to the WifiManager, enables it and finishes. A second
 * tap on an already configured network reuses its configuration, and a tap on a filtered list
 * passes the tapped row's ScanResult.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrevel.wififinder.map.wificonnector.WifiConnecterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnecterTest {

    private static final ScanResult HOME = network("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45);
    private static final ScanResult CAFE = network("Cafe", "00:00:00:00:00:02", "[ESS]", -60);

    @Test
    public void tappingASecuredNetworkAsksItsPasswordAndConnectsWithIt() {
        WifiConnecterActivity connecter = tap(startWifiList(HOME, CAFE), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a WPA2-PSK network the dialog's message is "PSK".
        assertEquals("PSK", shadowOf(dialog).getMessage());
        // The connect button starts disabled while the password is empty.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        ((EditText) shadowOf(dialog).getView()).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        WifiConfiguration config = onlyConfigured();
        // SSID and key are stored inside double quotes, the form WifiConfiguration uses for ASCII
        // values.
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);
        assertTrue(shadowOf(wifi()).isNetworkEnabled(config.networkId));
        assertTrue(connecter.isFinishing());
    }

    @Test
    public void anOpenNetworkConnectsWithoutAPasswordAndAConfiguredOneIsReused() {
        ShadowDialog.reset();
        WifiConnectActivity.valueOfLaunchCountModified = false; // a first launch: no rating prompt
        WifiConnecterActivity connecter = tap(startWifiList(HOME, CAFE), 1);
        // No dialog at all, so an open network skips the password prompt; the reset and flag clear
        // above keep a rating prompt out of the way.
        assertNull(ShadowDialog.getLatestDialog());
        WifiConfiguration config = onlyConfigured();
        assertEquals("\"Cafe\"", config.SSID);
        // An open network is configured with KeyMgmt.NONE.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(shadowOf(wifi()).isNetworkEnabled(config.networkId));
        assertTrue(connecter.isFinishing());

        tap(startWifiList(HOME, CAFE), 1);
        // Still one configuration with the same id, so the second tap reused it rather than adding
        // another.
        assertEquals(config.networkId, onlyConfigured().networkId);
    }

    @Test
    public void tappingAFilteredRowHandsOnThatRowsNetwork() {
        WifiConnectActivity activity = startWifiList(HOME, CAFE);
        ((AutoCompleteTextView) activity.findViewById(R.id.search_box)).setText("caf");
        idle(600);

        ListView list = wifiList(activity);
        // Cafe is row 0 of the filtered list though it is row 1 unfiltered; the intent must carry
        // it under the hotspot extra.
        list.performItemClick(null, 0, 0);
        ScanResult hotspot = nextStarted().getParcelableExtra("com.calrevel.wififinder.map.extra.HOTSPOT");
        assertEquals("Cafe", hotspot.SSID);
    }

    /** Taps a row of the list and runs the activity that its CONNECT_OR_EDIT intent resolves to. */
    private static WifiConnecterActivity tap(Activity wifiList, int position) {
        // Drops the intent that starting the list leaves queued.
        nextStarted();
        wifiList(wifiList).performItemClick(null, position, position);
        Intent intent = nextStarted();
        // Robolectric only records started intents, so the test checks that the manifest resolves
        // the intent to WifiConnecterActivity and then builds that activity itself.
        assertEquals(WifiConnecterActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(WifiConnecterActivity.class, intent).setup().get();
    }

    private static WifiConfiguration onlyConfigured() {
        // Exactly one configured network is expected, or the assertion fails.
        List<WifiConfiguration> configured = wifi().getConfiguredNetworks();
        assertEquals(1, configured.size());
        return configured.get(0);
    }
}
