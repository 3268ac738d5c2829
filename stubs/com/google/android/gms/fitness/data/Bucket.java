// Stand-in for Google Fit's Bucket (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/** One time slice of an aggregated read: one data set per requested aggregate. */
public final class Bucket {

    private static final String NO_ACTIVITY = "unknown";

    private final List<DataSet> dataSets;

    Bucket(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /** Buckets are cut by time, not by activity. */
    public String getActivity() {
        return NO_ACTIVITY;
    }
}
