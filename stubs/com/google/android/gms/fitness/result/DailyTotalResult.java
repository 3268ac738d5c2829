// Stand-in for Google Fit's DailyTotalResult (play-services-fitness is not served here).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/** Today's total of one data type: one point, or an empty set when nothing was recorded. */
public final class DailyTotalResult implements Result {

    private final Status status;
    private final DataSet total;

    public DailyTotalResult(Status status, DataSet total) {
        this.status = status;
        this.total = total;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public DataSet getTotal() {
        return total;
    }
}
