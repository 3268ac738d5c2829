// Stand-in for Google Fit's DataReadResult (play-services-fitness is not served here).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;

/** The answer to a history read: the aggregate buckets and the raw data sets. */
public final class DataReadResult implements Result {

    private final Status status;
    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    public DataReadResult(Status status, List<Bucket> buckets, List<DataSet> dataSets) {
        this.status = status;
        this.buckets = Collections.unmodifiableList(buckets);
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    /** The raw points read for the type, or an empty set when the type was not read. */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType().equals(dataType)) {
                return dataSet;
            }
        }
        return DataSet.create(new DataSource.Builder()
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build());
    }
}
