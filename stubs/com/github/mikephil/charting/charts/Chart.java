// Stand-in for MPAndroidChart's Chart (the library is not served here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A plain chart view: the data fills the view unzoomed, one x slot per index, with the x labels
 * under it and the legend (bottom left) and description (bottom right) below them.
 */
public abstract class Chart<D extends ChartData<?>> extends View {

    private static final float MARGIN_DP = 8f;
    private static final float FOOT_TEXT_DP = 10f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private D data;

    /** Set in onDraw before drawData: the data area, its value range and the width of one x slot. */
    protected final RectF plot = new RectF();
    protected float yMin;
    protected float yMax;
    protected float slotWidth;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    /** Accepted but not applied: this stand-in always shows every entry. */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    /** Accepted but not applied: this stand-in never draws a grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** Not animated: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Draws the data sets into {@link #plot}, using {@link #xPosition} and {@link #yPosition}. */
    protected abstract void drawData(Canvas canvas, D data, float density);

    /** Screen x of the centre of x slot {@code x}. */
    protected float xPosition(float x) {
        return plot.left + (x + 0.5f) * slotWidth;
    }

    /** Screen y of value {@code y}. */
    protected float yPosition(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float margin = MARGIN_DP * density;
        float footSize = FOOT_TEXT_DP * density;
        float labelSize = xAxis.getTextSize() * density;
        float footBaseline = getHeight() - getPaddingBottom() - margin;

        drawFoot(canvas, footBaseline, footSize, margin);

        plot.set(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin,
                footBaseline - footSize * 1.5f - (xAxis.isEnabled() ? labelSize * 1.5f : 0f));
        int xCount = data == null ? 0 : data.getXCount();
        if (xCount == 0 || plot.width() <= 0f || plot.height() <= 0f) {
            return;
        }
        yMin = Float.isNaN(axisLeft.getAxisMinimum())
                ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        yMax = data.getYMax();
        yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        slotWidth = plot.width() / xCount;

        drawData(canvas, data, density);
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, xCount, plot.bottom + labelSize * 1.2f, labelSize);
        }
    }

    /** One label per x slot from the axis's value formatter, skipping any that would overlap. */
    private void drawXLabels(Canvas canvas, int xCount, float baseline, float textSize) {
        ValueFormatter formatter = xAxis.getValueFormatter();
        textPaint.setTextSize(textSize);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lastRight = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < xCount; i++) {
            String label = formatter == null ? String.valueOf(i) : formatter.getFormattedValue(i);
            float halfWidth = textPaint.measureText(label) / 2f;
            float x = xPosition(i);
            if (label.isEmpty() || x - halfWidth < lastRight) {
                continue;
            }
            canvas.drawText(label, x, baseline, textPaint);
            lastRight = x + halfWidth + textSize / 2f;
        }
    }

    /** The legend (a colour square and label per data set) and the description. */
    private void drawFoot(Canvas canvas, float baseline, float textSize, float margin) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + margin;
        if (data != null) {
            for (IDataSet set : data.getDataSets()) {
                textPaint.setColor(set.getColor(0));
                canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, textPaint);
                x += textSize * 1.2f;
                String label = set.getLabel() == null ? "" : set.getLabel();
                textPaint.setColor(legend.getTextColor());
                canvas.drawText(label, x, baseline, textPaint);
                x += textPaint.measureText(label) + textSize;
            }
        }
        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - margin, baseline, textPaint);
        }
    }
}
