// Stand-in for MPAndroidChart's IDataSet (the library is not served here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What a chart reads from any data set. */
public interface IDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The colour for entry {@code index}; the colour list repeats. */
    int getColor(int index);
}
