// Stand-in for Google Fit's DataSet (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Data points of one data type. */
public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource.getDataType());
    }

    /** A new point of this set's type, not yet added to the set. */
    public DataPoint createDataPoint() {
        return new DataPoint(dataType);
    }

    public void add(DataPoint dataPoint) {
        if (!dataPoint.getDataType().equals(dataType)) {
            throw new IllegalArgumentException("A " + dataPoint.getDataType().getName()
                    + " point does not belong in a " + dataType.getName() + " set");
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    public DataType getDataType() {
        return dataType;
    }
}
