// Stand-in for Google Fit's DataReadResponse (play-services-fitness is not served here).
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

/** The answer of HistoryClient.readData: the same data as a DataReadResult. */
public final class DataReadResponse {

    private final DataReadResult result;

    public DataReadResponse(DataReadResult result) {
        this.result = result;
    }

    public List<Bucket> getBuckets() {
        return result.getBuckets();
    }

    public DataSet getDataSet(DataType dataType) {
        return result.getDataSet(dataType);
    }
}
