// Stand-in for MPAndroidChart's LineChart (the library is not served here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A circle per entry joined by straight lines; with filling on, the area under the line is
 * painted with the fill drawable, or the fill colour if there is none.
 */
public class LineChart extends Chart<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, LineData data, float density) {
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            // Points are always joined by straight segments here, whatever the data set's mode,
            // while MPAndroidChart draws curves for CUBIC_BEZIER.
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(xPosition(entry.getX()), yPosition(entry.getY()));
                } else {
                    line.lineTo(xPosition(entry.getX()), yPosition(entry.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            // Only circles are drawn for the points; MPAndroidChart also draws each entry's value
            // as text unless values are turned off.
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = xPosition(entry.getX());
                float y = yPosition(entry.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                if (set.getCircleHoleRadius() > 0f) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius() * density, paint);
                }
            }
        }
    }

    /** Closes the line down to the bottom of the plot and paints the area inside. */
    private void drawFill(Canvas canvas, ILineDataSet set, Path line) {
        Path area = new Path(line);
        area.lineTo(xPosition(set.getEntryForIndex(set.getEntryCount() - 1).getX()), plot.bottom);
        area.lineTo(xPosition(set.getEntryForIndex(0).getX()), plot.bottom);
        area.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            canvas.save();
            canvas.clipPath(area);
            drawable.setBounds((int) plot.left, (int) plot.top, (int) plot.right, (int) plot.bottom);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(area, paint);
            paint.setAlpha(255);
        }
    }
}
