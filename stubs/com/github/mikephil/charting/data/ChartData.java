// Stand-in for MPAndroidChart's ChartData (the library is not served here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data sets a chart shows, with the value range the chart scales to. */
public abstract class ChartData<T extends IDataSet> {

    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Number of x slots: one past the largest x index, and at least the largest entry count. */
    public int getXCount() {
        int count = 0;
        for (T set : dataSets) {
            count = Math.max(count, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, (int) Math.floor(set.getEntryForIndex(i).getX()) + 1);
            }
        }
        return count;
    }

    /** Smallest y of all entries, or 0 with no entries. */
    public float getYMin() {
        float min = Float.POSITIVE_INFINITY;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
            }
        }
        return min == Float.POSITIVE_INFINITY ? 0f : min;
    }

    /** Largest y of all entries, or 0 with no entries. */
    public float getYMax() {
        float max = Float.NEGATIVE_INFINITY;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        return max == Float.NEGATIVE_INFINITY ? 0f : max;
    }
}
