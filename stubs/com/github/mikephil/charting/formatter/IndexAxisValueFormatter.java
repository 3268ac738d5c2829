// Stand-in for MPAndroidChart's IndexAxisValueFormatter (the library is not served here).
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Maps x index i to the i-th label; any index outside the labels gives "". */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.size()) {
            return "";
        }
        return values.get(index);
    }
}
