/*
 * Drives the navigation drawer as a user would, through the toolbar's buttons and the drawer's
 * list, on two host screens. openDrawer clicks the toolbar's image buttons; settle then lets the
 * slide finish before the entry ListView is read from the fragment.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calrevel.wififinder.map.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void entryTappedUnderEachHostStartsWhatItsSwitchStarts() {
        Activity wifiList = startWifiList();
        ListView entries = openDrawer(wifiList);
        assertEquals(6, entries.getCount());
        assertEquals("Wi-Fi chart", entries.getItemAtPosition(2));
        // Under the Wi-Fi list host, entry 2 starts ChartActivity by explicit component.
        entries.performItemClick(null, 2, 2);
        assertEquals(ChartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This host gets Sout and Suffix extras before setup. Under it, entry 3 must open the
        // store page by market link for this package.
        Activity speed = Robolectric.buildActivity(MainActivitySpeedTest.class,
                new Intent().putExtra("Sout", 2.0).putExtra("Suffix", "Mbps")).setup().get();
        entries = openDrawer(speed);
        assertEquals("Rate this app", entries.getItemAtPosition(3));
        entries.performItemClick(null, 3, 3);
        assertEquals("market://details?id=com.calrevel.wififinder.map", nextStarted().getDataString());
    }

    @Test
    public void toolbarOpensTheDrawerAndBackClosesIt() {
        Activity activity = startWifiList();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);

        openDrawer(activity);
        assertTrue(drawer.isDrawerOpen());

        // Back with the drawer open must close the drawer and leave the activity running.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());
    }

    private static ListView openDrawer(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked. On this toolbar, that is expected to be the
            // navigation button the drawer toggle listens to.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        // The fragment's view is the ListView built in onCreateView.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
    }

    /** Runs the frames in which the drawer slides, as the screen's drawing would. */
    private static void settle(Activity activity) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);
        // Forty frames of 16 ms each, 640 ms of looper time in all, with computeScroll advancing
        // the drawer's slide after each frame.
        for (int frame = 0; frame < 40; frame++) {
            idle(16);
            drawerLayout.computeScroll();
        }
    }
}
