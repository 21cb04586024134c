/*
 * Stand-in for AChartEngine's BarChart: one plain bar per point of the dataset, in its series'
 * colour, scaled between the renderer's y-axis minimum and maximum, with the point's x text label
 * written under its bar.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The type argument is ignored, so STACKED does not stack bars as the library does. Every series
 * instead spans the full width, and later series paint over earlier ones. Axes, grid, legend and y
 * labels are not drawn, and draw takes a different argument list from the library's.
 */
public class BarChart {

    public enum Type {
        STACKED
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void draw(Canvas canvas, int width, int height) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        int[] margins = renderer.getMargins();
        float left = margins[1], top = margins[0];
        float right = width - margins[3], bottom = height - margins[2];
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(renderer.getChartTitle(), left, top / 2 + paint.getTextSize() / 2, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        double range = renderer.getYAxisMax() - renderer.getYAxisMin();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            float slot = (right - left) / Math.max(1, series.getItemCount());
            float gap = (float) (slot * renderer.getBarSpacing() / 2);
            for (int i = 0; i < series.getItemCount(); i++) {
                double share = (series.getY(i) - renderer.getYAxisMin()) / range;
                float barLeft = left + slot * i;
                float barTop = bottom - (float) (Math.max(0, Math.min(1, share)) * (bottom - top));
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(barLeft + gap, barTop, barLeft + slot - gap, bottom, paint);
                String label = renderer.getXTextLabel(series.getX(i));
                if (label != null) {
                    paint.setColor(renderer.getLabelsColor());
                    canvas.save();
                    canvas.rotate(renderer.getXLabelsAngle(), barLeft + slot / 2, bottom);
                    canvas.drawText(label, barLeft + slot / 2, bottom + paint.getTextSize(), paint);
                    canvas.restore();
                }
            }
        }
    }
}
