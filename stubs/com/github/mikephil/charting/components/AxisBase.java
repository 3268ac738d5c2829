// Stand-in for MPAndroidChart's AxisBase (the library is not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Settings shared by XAxis and YAxis. */
public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float granularity = 1f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Text size in dp. */
    public float getTextSize() {
        return textSize;
    }

    /**
     * Kept in dp as given. MPAndroidChart clamps it to 6 to 24 and converts it to pixels.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }
}
