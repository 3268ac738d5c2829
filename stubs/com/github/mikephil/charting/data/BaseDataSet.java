// Stand-in for MPAndroidChart's BaseDataSet (the library is not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A labelled list of entries with its colours. */
public abstract class BaseDataSet<T extends Entry> implements IDataSet {

    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private int valueTextColor = Color.BLACK;

    protected BaseDataSet(List<T> entries, String label) {
        // Copies the caller's list, so later changes to that list are not seen, unlike
        // MPAndroidChart's DataSet, which keeps the list it is given.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public List<T> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    /** Replaces the colour list with the single colour {@code color}. */
    public void setColor(int color) {
        this.colors = new ArrayList<>(Collections.singletonList(color));
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }
}
