// Stand-in for MPAndroidChart's ILineDataSet (the library is not served here).
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

/** What LineChart reads from a line data set. */
public interface ILineDataSet extends IDataSet {

    float getLineWidth();

    int getCircleColor();

    float getCircleSize();

    float getCircleHoleRadius();

    int getCircleHoleColor();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    int getFillColor();

    int getFillAlpha();
}
