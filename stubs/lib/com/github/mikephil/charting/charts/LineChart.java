// Stand-in for MPAndroidChart (com.github.mikephil.charting): a line chart view. It keeps its data,
// axes, legend and description, and onDraw (after invalidate()) reads them all again: y labels on the
// enabled value axes, x labels through the x axis formatter, grid and axis lines, one polyline per
// data set, and the legend below. Without entries it shows the no-data text. It does not pan or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    private static final int LABEL_COUNT = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    /** Kept as set; this chart has no touch gestures either way. */
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textH = paint.descent() - paint.ascent();
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(0xFFF7BD33);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float pad = yMax > yMin ? (yMax - yMin) * 0.1f : 1;
        yMin -= pad;
        yMax += pad;
        // a single x value is drawn in the middle
        float xLo = xMax > xMin ? xMin : xMin - 0.5f;
        float xSpan = xMax > xMin ? xMax - xMin : 1;
        List<Float> yValues = labelValues(axisLeft, yMin, yMax);
        List<Float> xValues = labelValues(xAxis, xMin, xMax);
        float yLabelWidth = 0;
        for (float v : yValues) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(axisLeft.getFormattedLabel(v)));
        }
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean legendShown = legend.isEnabled() && hasLabels();
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? yLabelWidth + 6 * dp : 6 * dp);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelWidth + 6 * dp : 6 * dp);
        float top = getPaddingTop() + (xAxis.isEnabled() && xTop ? textH + 4 * dp : 6 * dp);
        float bottom = getHeight() - getPaddingBottom() - (legendShown ? textH + 6 * dp : 0)
                - (xAxis.isEnabled() && !xTop ? textH + 4 * dp : 6 * dp);

        // value axes: grid lines, axis lines, labels
        paint.setStrokeWidth(dp);
        YAxis[] valueAxes = {axisLeft, axisRight};
        for (int a = 0; a < 2; a++) {
            YAxis axis = valueAxes[a];
            if (!axis.isEnabled()) {
                continue;
            }
            paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : yValues) {
                float y = bottom - (v - yMin) / (yMax - yMin) * (bottom - top);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(v), a == 0 ? left - 3 * dp : right + 3 * dp,
                        y - (paint.descent() + paint.ascent()) / 2, paint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(0xFF888888);
                canvas.drawLine(a == 0 ? left : right, top, a == 0 ? left : right, bottom, paint);
            }
        }
        // x axis
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : xValues) {
                float x = left + (v - xLo) / xSpan * (right - left);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0xFFDDDDDD);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getFormattedLabel(v), x,
                        xTop ? top - 4 * dp - paint.descent() : bottom + 2 * dp - paint.ascent(), paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(0xFF888888);
                canvas.drawLine(left, xTop ? top : bottom, right, xTop ? top : bottom, paint);
            }
        }
        // lines
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xLo) / xSpan * (right - left);
                float y = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 3 * dp, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueText(e.getY()), x, y - 5 * dp, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // legend
        if (legendShown) {
            float x = getPaddingLeft() + 6 * dp;
            float baseline = getHeight() - getPaddingBottom() - 3 * dp - paint.descent();
            paint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                if (legend.getForm() != Legend.LegendForm.NONE) {
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, baseline - 8 * dp, x + 8 * dp, baseline, paint);
                    x += 12 * dp;
                }
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, baseline, paint);
                x += paint.measureText(set.getLabel()) + 12 * dp;
            }
        }
    }

    private boolean hasLabels() {
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A value printed at its point. */
    private static String valueText(float value) {
        return Math.abs(value - Math.round(value)) < 1e-4 ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    /**
     * Label positions from min to max: about LABEL_COUNT of them, evenly spaced; with a
     * granularity the spacing is a multiple of it and the labels sit on its multiples.
     */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float step = (max - min) / (LABEL_COUNT - 1);
        float g = axis.getGranularity();
        float first = min;
        if (g > 0) {
            step = Math.max(g, (float) Math.ceil(step / g) * g);
            first = (float) Math.ceil(min / step) * step;
        }
        if (max <= min) {
            values.add(min);
            return values;
        }
        for (int i = 0; first + i * step <= max + step * 1e-3f; i++) {
            values.add(first + i * step);
        }
        return values;
    }
}
