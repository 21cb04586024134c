/*
 * Robolectric tests of three simple screens, each built fresh with buildActivity(...).setup(). The
 * results screen reads speed tests saved through SpeedTestSQLite and lists them newest first in a
 * fixed text format. The feedback screen passes the typed text to a mail intent wrapped in the
 * started intent. The user agreement WebView loads a page from the app's assets.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrevel.wififinder.map.db.SpeedTestSQLite;
import com.calrevel.wififinder.map.db.SpeedTestSQLiteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void resultsListTheSavedSpeedTestsNewestFirst() {
        // Rows are written and the helper closed before ResultActivity opens, so the activity must
        // read them from the database itself.
        SpeedTestSQLite db = new SpeedTestSQLite(app());
        db.addGroup(new SpeedTestSQLiteData("01-Dec", "10:00:00", "12.5", "3.1", "20"));
        // Added later and dated later, this row is expected at position 0.
        db.addGroup(new SpeedTestSQLiteData("02-Dec", "11:30:00", "48.0", "9.9", "15"));
        db.close();

        ListView list = (ListView) Robolectric.buildActivity(ResultActivity.class).setup().get()
                .findViewById(R.id.list_result);

        assertEquals(2, list.getCount());
        // Row format: date, two spaces, time, newline, then ping, download and upload as stored;
        // the speeds get no unit.
        assertEquals("02-Dec  11:30:00\nPing 15 ms   Download 48.0   Upload 9.9", list.getItemAtPosition(0));
        assertTrue(list.getItemAtPosition(1).toString().startsWith("01-Dec  10:00:00"));
    }

    @Test
    public void feedbackHandsTheTypedMessageToAMailToTheSupportAddress() {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_message)).setText("The chart is great");
        activity.findViewById(R.id.feedback_send).performClick();

        // The mail intent is carried inside EXTRA_INTENT of the intent the screen started.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("The chart is great", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userAgreementLoadsThePageShippedWithTheApp() throws Exception {
        WebView webView = (WebView) Robolectric.buildActivity(UserAgreementActivity.class).setup().get()
                .findViewById(R.id.user_agreement_webview);

        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/user_agreement.html", url);
        // Opening the asset path proves the page ships with the app; a missing file throws
        // IOException and fails the test.
        app().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
