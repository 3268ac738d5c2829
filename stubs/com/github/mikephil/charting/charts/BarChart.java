// Stand-in for MPAndroidChart's BarChart (the library is not served here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

/** One bar per entry, centred in its x slot, in the data set's repeating colours. */
public class BarChart extends Chart<BarData> {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, float density) {
        float halfWidth = slotWidth * data.getBarWidth() / 2f;
        float base = yPosition(Math.min(Math.max(yMin, 0f), yMax));
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = xPosition(entry.getX());
                float y = yPosition(entry.getY());
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(x - halfWidth, Math.min(y, base), x + halfWidth, Math.max(y, base), barPaint);
            }
        }
    }
}
