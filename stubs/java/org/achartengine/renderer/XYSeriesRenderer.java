/*
 * Stand-in for AChartEngine's XYSeriesRenderer: the colour a series is drawn in.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float textSize) {
    }
}
