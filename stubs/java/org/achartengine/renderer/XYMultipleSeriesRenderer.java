/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer. It keeps what the BarChart stand-in draws
 * with; the other settings ChartActivity makes have no effect on that plain drawing.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the settings this stub's BarChart reads are stored. The later setters, from setYTitle on,
 * have empty bodies: axis and chart title sizes, label alignment and counts, axes, legend, grid,
 * click, zoom and pan limits have no effect, unlike the library, which keeps them and uses them
 * when drawing.
 */
public class XYMultipleSeriesRenderer {

    private String chartTitle = "";
    private int backgroundColor;
    private boolean applyBackgroundColor;
    private int labelsColor = Color.GRAY;
    private float labelsTextSize = 10;
    private float xLabelsAngle;
    private int[] margins = {20, 30, 10, 20};
    private double yAxisMin;
    private double yAxisMax = 100;
    private double barSpacing;
    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public String getChartTitle() { return chartTitle; }
    public void setChartTitle(String chartTitle) { this.chartTitle = chartTitle; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float textSize) { labelsTextSize = textSize; }
    public float getXLabelsAngle() { return xLabelsAngle; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getBarSpacing() { return barSpacing; }
    public void setBarSpacing(double spacing) { barSpacing = spacing; }

    public String getXTextLabel(double x) { return xTextLabels.get(x); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }

    public void setYTitle(String title) { }
    public void setAxesColor(int color) { }
    public void setXLabelsColor(int color) { }
    public void setYLabelsColor(int scale, int color) { }
    public void setMarginsColor(int color) { }
    public void setAxisTitleTextSize(float textSize) { }
    public void setChartTitleTextSize(float textSize) { }
    public void setXLabelsAlign(Paint.Align align) { }
    public void setXAxisMin(double min) { }
    public void setXLabels(int labels) { }
    public void setYLabels(int labels) { }
    public void setShowAxes(boolean show) { }
    public void setShowLegend(boolean show) { }
    public void setShowGridX(boolean show) { }
    public void setShowGridY(boolean show) { }
    public void setClickEnabled(boolean enabled) { }
    public void setExternalZoomEnabled(boolean enabled) { }
    public void setPanLimits(double[] limits) { }
    public void setZoomEnabled(boolean x, boolean y) { }
}
