/*
 * Checks that ChartActivity draws one bar per scanned network, strongest first, and redraws after
 * the next scan. The expected heights equal 100 plus each level: -40 gives 60, -65 gives 35 and
 * -80 gives 20. The later scan with one network at -50 must leave a single bar of 50.
 */
package com.calrevel.wififinder.map;

import static com.calrevel.wififinder.map.Device.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

    @Test
    public void chartShowsOneBarPerNetworkStrongestFirstAndRefreshesAfterAScan() {
        Activity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        scan(network("Weak", "00:00:00:00:00:01", "[ESS]", -80),
                network("Strong", "00:00:00:00:00:02", "[ESS]", -40),
                network("Middle", "00:00:00:00:00:03", "[ESS]", -65));
        assertBars(activity, "Strong", 60, "Middle", 35, "Weak", 20);

        scan(network("Only", "00:00:00:00:00:04", "[ESS]", -50));
        assertBars(activity, "Only", 50);
    }

    /**
     * Takes label and height pairs in bar order. The bar count must be half the number of
     * arguments, and each bar's x value must map to its label through the renderer.
     */
    private static void assertBars(Activity activity, Object... labelsAndHeights) {
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.chart);
        // The chart view is expected to be the first child of the chart frame.
        BarChart chart = ((GraphicalView) frame.getChildAt(0)).getChart();
        XYSeries bars = chart.getDataset().getSeriesAt(0);
        assertEquals(labelsAndHeights.length / 2, bars.getItemCount());
        for (int i = 0; i < bars.getItemCount(); i++) {
            assertEquals(labelsAndHeights[2 * i], chart.getRenderer().getXTextLabel(bars.getX(i)));
            assertEquals(((Integer) labelsAndHeights[2 * i + 1]).doubleValue(), bars.getY(i), 0);
        }
    }
}
