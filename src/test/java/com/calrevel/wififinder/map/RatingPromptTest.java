/*
 * Tests the rating prompt with Robolectric. The dialog titled "Rate your experience" must appear
 * on the third launch of the Wi-Fi list screen and no longer once the user has rated. The stars
 * given must lead either to the store page or to a support mail. A new launch is made by clearing
 * WifiConnectActivity.valueOfLaunchCountModified before building the screen, and the rate helper
 * acts on the latest dialog, so it must follow a call that showed one.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.calrevel.wififinder.map.ratingstar.PersistentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void everyThirdLaunchPromptsUntilTheUserHasRated() {
        // First launch: no prompt.
        assertFalse(launchPrompts());
        // The screen made again in the same process, as on a rotation, is no new launch.
        assertFalse(screenPrompts());
        assertFalse(launchPrompts());
        // Third launch prompts; the rebuild without clearing the flag did not count towards it.
        assertTrue(launchPrompts());

        // Rating through the prompt records the user as having rated, and the loop then covers
        // launch 6, which would otherwise be the next third launch.
        rate(5);
        assertTrue(PersistentUser.isRating(app()));
        for (int launch = 4; launch <= 6; launch++) {
            assertFalse(launchPrompts());
        }
    }

    @Test
    public void ratingAboveTheUpperBoundGoesToTheStoreAndAtOrBelowToTheSupportMail() {
        WifiConnectActivity activity = startWifiList();
        // Drops the intent that starting the list leaves queued, so the next nextStarted returns
        // the one the rating sends.
        nextStarted();

        // Shows the prompt directly, whatever the launch count.
        activity.ShowDialog();
        idle(100);
        rate(5);
        assertEquals("market://details?id=com.calrevel.wififinder.map", nextStarted().getDataString());

        activity.ShowDialog();
        idle(100);
        // Five stars went to the store and four go to mail, so the bound lies at 4 or between 4
        // and 5; the mail intent travels inside EXTRA_INTENT of the started intent.
        rate(4);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }

    /** A launch in a new process, as after the app's System.exit. */
    private static boolean launchPrompts() {
        // The static flag persists in the test JVM as it would in a process, so clearing it is
        // what makes the next start count as a new launch.
        WifiConnectActivity.valueOfLaunchCountModified = false;
        return screenPrompts();
    }

    private static boolean screenPrompts() {
        // Reset so getLatestDialog only sees a dialog shown by this start.
        ShadowDialog.reset();
        startWifiList();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check tells the rating prompt apart from any other dialog the screen may show.
        return dialog != null && "Rate your experience".equals(shadowOf(dialog).getTitle().toString());
    }

    private static void rate(int stars) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The prompt's view is a FrameLayout whose first child must be the RatingBar, or these
        // casts fail.
        FrameLayout frame = (FrameLayout) shadowOf(dialog).getView();
        ((RatingBar) frame.getChildAt(0)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
