/*
 * Checks what happens when Wi-Fi is off and the list's checkbox is ticked. The click must open
 * WifiSecurityActivity, which leaves Wi-Fi on and spins a rudder image until it hides. By the end
 * it must show the solid progress and three check images, return to WifiConnectActivity and
 * finish.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiSecurityActivityTest {

    @Test
    public void checkingWifiRunsTheScanScreenToTheEndAndReturnsToTheList() throws Exception {
        // Wi-Fi is off first, so ticking the checkbox opens the scan screen.
        wifi().setWifiEnabled(false);
        Activity wifiList = startWifiList();
        wifiList.findViewById(R.id.checkBox_selected).performClick();
        Intent intent = nextStarted();
        assertEquals(WifiSecurityActivity.class.getName(), intent.getComponent().getClassName());

        Activity scan = Robolectric.buildActivity(WifiSecurityActivity.class, intent).setup().get();
        assertTrue(wifi().isWifiEnabled());
        View rudder = scan.findViewById(R.id.im_rudder);
        // The frames in which the rudder spins, as the screen's drawing would run them.
        for (int frame = 0; frame < 300 && rudder.getVisibility() == View.VISIBLE; frame++) {
            idle(16);
            // Asking for the transformation at the current time moves the animation on, so it can
            // reach its end.
            rudder.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
        }
        assertEquals(View.VISIBLE, scan.findViewById(R.id.solid_progress).getVisibility());

        // The scan screen must hand back to the list within 30 seconds.
        assertEquals(WifiConnectActivity.class.getName(), waitForStarted(30000).getComponent().getClassName());
        for (int id : new int[]{R.id.image_ok, R.id.image_ok1, R.id.image_ok2}) {
            assertEquals(View.VISIBLE, scan.findViewById(id).getVisibility());
        }
        assertTrue(scan.isFinishing());
    }
}
