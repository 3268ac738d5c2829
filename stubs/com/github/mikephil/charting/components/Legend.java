// Stand-in for MPAndroidChart's Legend (the library is not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The data set labels drawn in the chart's bottom-left corner. */
public class Legend {

    private int textColor = Color.BLACK;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
