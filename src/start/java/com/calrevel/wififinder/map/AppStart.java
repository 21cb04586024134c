/*
 * Drives the app through Robolectric shadows. The scan results are set on the shadow WifiManager
 * before the launcher activity is built. A scan-results broadcast then tells the app to read them,
 * and three seconds of main-looper time let it update the list. The rows and the screenshot are
 * taken from the activity afterwards, and the SpeedTestServer is stopped in a finally block even
 * when a step fails.
 */
package com.calrevel.wififinder.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.SpeedTestServer;

/**
 * The app's start, with Robolectric as the device: it supplies the Wi-Fi networks of
 * stubs/wifi-networks.csv, brings up the speed-test server stand-in, taps the app's icon (starts
 * the manifest's launcher activity), prints the rows of the Wi-Fi list as the screen shows them
 * and writes a screenshot to target/wifi-list.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Running the class through JUnitCore lets it start like a program. Failure traces go to
     * stderr, and the exit code is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server on port 80 is started before the app is launched and stopped last.
        SpeedTestServer server = new SpeedTestServer(80);
        try {
            Application app = Device.app();
            shadowOf(Device.wifi()).setScanResults(readNetworks("stubs/wifi-networks.csv"));

            // The launch intent names the activity the manifest marks as launcher. Its class is
            // loaded by name, and setup takes it through to a resumed, visible state.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // The broadcast is sent after setup so that a receiver the activity registered while
            // starting can get it.
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // Runs whatever the main looper has due within the next three seconds of Robolectric
            // time.
            Device.idle(3000);

            ListView list = (ListView) activity.findViewById(R.id.list_wifi);
            ListAdapter adapter = list.getAdapter();
            // Each row is built fresh from the adapter, so the printout covers every item,
            // including rows that would be off screen.
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                // The columns are name, security text, open or locked as judged by the lock icon,
                // and the connect text.
                System.out.println(Device.text(row, R.id.text_name) + "\t" + Device.text(row, R.id.text_secure) + "\t"
                        + (shows(row, R.drawable.lock_unlock) ? "open" : "locked") + "\t" + Device.text(row, R.id.text_connect));
            }

            View screen = activity.getWindow().getDecorView();
            // Measuring and laying out at the window's current size with EXACTLY specs gives every
            // view its bounds before drawing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the target directory must already
            // exist, or FileOutputStream throws.
            File png = new File("target/wifi-list.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static boolean shows(View row, int drawable) {
        ImageView lock = (ImageView) row.findViewById(R.id.image_lock);
        // Drawables loaded from the same resource share a constant state, so this tells whether
        // the row's lock image came from the given resource.
        return lock.getDrawable().getConstantState()
                .equals(row.getContext().getDrawable(drawable).getConstantState());
    }

    private static List<ScanResult> readNetworks(String file) throws Exception {
        List<ScanResult> networks = new ArrayList<ScanResult>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Lines starting with # and blank lines are skipped.
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            // The fields are SSID, BSSID, capabilities, level and frequency, in that order. A
            // plain comma split means no field may contain a comma, and a line with fewer than
            // five fields throws.
            String[] field = line.split(",");
            ScanResult network = new ScanResult();
            network.SSID = field[0];
            network.BSSID = field[1];
            network.capabilities = field[2];
            network.level = Integer.parseInt(field[3]);
            network.frequency = Integer.parseInt(field[4]);
            networks.add(network);
        }
        return networks;
    }
}
