// Stand-in for MPAndroidChart's Description (the library is not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The text drawn in the chart's bottom-right corner. */
public class Description {

    private String text = "";
    private int textColor = Color.BLACK;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
