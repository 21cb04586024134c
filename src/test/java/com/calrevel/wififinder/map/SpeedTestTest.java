/*
 * Exercises the speed test against a SpeedTestServer started on port 80 and stopped in a finally
 * block. With the server, ScanActivitySpeedTest must save one row and open ClearActivitySpeedTest
 * with ping, download and upload as "value/unit" strings. Without it, the flow must go back to the
 * Wi-Fi list and save nothing. SpeedTestMini is also driven directly to check its progress and
 * speed callbacks. The meter screens are checked for the dial chosen by unit and for the needle
 * angle, read by reflection from the needle's RotateAnimation.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.calrevel.wififinder.map.db.SpeedTestSQLite;
import com.calrevel.wififinder.map.db.SpeedTestSQLiteData;
import com.garrinix.speedtestlib.ProgressReportListener;
import com.garrinix.speedtestlib.SpeedTestMini;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * SpeedTestMini is given this host with port 80, the port the test server is started on.
     */
    private static final String HOST = "speedtest.csloxinfo.com";

    @Test
    public void speedTestMeasuresSavesAndOpensTheResultScreen() throws Exception {
        SpeedTestServer server = new SpeedTestServer(80);
        Intent result;
        try {
            Robolectric.buildActivity(ScanActivitySpeedTest.class).setup();
            // The whole measurement must end within 60 seconds; the server is stopped in finally
            // even when the wait fails.
            result = waitForStarted(60000);
        } finally {
            server.stop();
        }
        assertEquals(ClearActivitySpeedTest.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("pingResult").endsWith("/ms"));
        assertTrue(result.getStringExtra("downloadResult").endsWith("/Mbps"));
        assertTrue(result.getStringExtra("uploadResult").endsWith("/Mbps"));

        List<SpeedTestSQLiteData> saved = new SpeedTestSQLite(app()).getAllGroups();
        assertEquals(1, saved.size());
        // The saved download equals the intent's value without "/Mbps", so the row stores the bare
        // number.
        assertEquals(result.getStringExtra("downloadResult"), saved.get(0).getDownload() + "/Mbps");

        Activity screen = Robolectric.buildActivity(ClearActivitySpeedTest.class, result).setup().get();
        assertEquals(result.getStringExtra("uploadResult"), text(screen.getWindow().getDecorView(), R.id.txt_upload));
        // A result in Mbps selects the meter_mbps dial.
        assertEquals(R.drawable.meter_mbps, dial(screen));
    }

    @Test
    public void withNoServerTheTestReturnsToTheWifiListAndSavesNothing() throws Exception {
        Robolectric.buildActivity(ScanActivitySpeedTest.class).setup();
        // With no server started, the flow ends by starting WifiConnectActivity rather than the
        // result screen.
        assertEquals(WifiConnectActivity.class.getName(), waitForStarted(60000).getComponent().getClassName());
        assertTrue(new SpeedTestSQLite(app()).getAllGroups().isEmpty());
    }

    @Test
    public void speedTestMiniReportsSpeedAndProgressAsItGoes() throws Exception {
        final List<Long> download = new ArrayList<Long>(), upload = new ArrayList<Long>();
        // Holds only the latest reported download speed in [0] and upload speed in [1].
        final long[] speeds = new long[2];
        SpeedTestMini mini = new SpeedTestMini(HOST, 80);
        mini.setProgressReportListener(new ProgressReportListener() {
            public void reportCurrentDownloadProgress(long percentage) { download.add(percentage); }
            public void reportCurrentUploadPercentage(long percentage) { upload.add(percentage); }
            public void reportCurrentDownloadSpeed(long speed) { speeds[0] = speed; }
            public void reportCurrentUploadSpeed(long speed) { speeds[1] = speed; }
        });
        SpeedTestServer server = new SpeedTestServer(80);
        try {
            // Download then upload, one after the other, against the same server.
            mini.doDownloadtest();
            mini.doUploadtest();
        } finally {
            server.stop();
        }
        for (List<Long> percentages : new List[]{download, upload}) {
            // Each phase must give exactly 101 progress reports, the last being 100.
            assertEquals(101, percentages.size());
            assertEquals(100L, (long) percentages.get(100));
        }
        // Both final reported speeds must exceed 1000000.
        assertTrue(speeds[0] > 1000000 && speeds[1] > 1000000);
    }

    @Test
    public void mainSpeedScreenShowsTheGivenResultAndTestsAgain() {
        Activity activity = Robolectric.buildActivity(MainActivitySpeedTest.class,
                new Intent().putExtra("Sout", 12.346).putExtra("Suffix", "Kbps")).setup().get();
        // 12.346 is shown rounded to two decimals, 12.35, then a newline and the unit.
        assertEquals("12.35\nKbps", text(activity.getWindow().getDecorView(), R.id.textViewDownload));
        // The Kbps unit selects the meter_kbps dial.
        assertEquals(R.drawable.meter_kbps, dial(activity));

        activity.findViewById(R.id.buttonTest).performClick();
        assertEquals(ScanActivitySpeedTest.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void meterNeedlesPointBetweenTheDialsMarksBelowFiveMbps() throws Exception {
        Activity result = Robolectric.buildActivity(ClearActivitySpeedTest.class,
                new Intent().putExtra("suffixDownload", "Mbps").putExtra("speedDownload", 2.0)).setup().get();
        // 2 Mbps must turn the needle to exactly 30 degrees, and 4 Mbps below to 75; the delta of
        // 0 asks for an exact float.
        assertEquals(30f, needleAngle(result), 0);

        Activity meter = Robolectric.buildActivity(MainActivitySpeedTest.class,
                new Intent().putExtra("Sout", 4.0).putExtra("Suffix", "Mbps")).setup().get();
        assertEquals(75f, needleAngle(meter), 0);
    }

    private static float needleAngle(Activity activity) throws Exception {
        // RotateAnimation has no getter for its end angle, so its private mToDegrees field is
        // read; if the field is renamed, getDeclaredField throws NoSuchFieldException.
        Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
        toDegrees.setAccessible(true);
        // The needle's current animation must be a RotateAnimation, or getFloat throws
        // IllegalArgumentException.
        return toDegrees.getFloat(activity.findViewById(R.id.needle).getAnimation());
    }

    private static int dial(Activity activity) {
        // Robolectric's shadow keeps the resource id the drawable was made from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.tester)).getDrawable()).getCreatedFromResId();
    }
}
