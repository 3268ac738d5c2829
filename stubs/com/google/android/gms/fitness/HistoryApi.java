// Stand-in for Google Fit's HistoryApi (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.StandInHistory;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The history kept by StandInHistory in the client's app. Inserts are stored when called; reads
 * are computed when their result is first asked for.
 */
public final class HistoryApi {

    private static final String TAG = "StandInHistoryApi";

    HistoryApi() {
    }

    /**
     * Nothing is read until await() or setResultCallback() asks for the result. The read then runs
     * against the locally stored history rather than the Fit service.
     */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, final DataReadRequest request) {
        final Context context = client.getContext();
        return new PendingResult<DataReadResult>() {
            @Override
            protected DataReadResult compute() {
                return read(context, request);
            }
        };
    }

    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, final DataType dataType) {
        final Context context = client.getContext();
        return new PendingResult<DailyTotalResult>() {
            @Override
            protected DailyTotalResult compute() {
                try {
                    return new DailyTotalResult(Status.RESULT_SUCCESS, StandInHistory.dailyTotal(context, dataType));
                } catch (IOException e) {
                    Log.w(TAG, "Could not read the history", e);
                    return new DailyTotalResult(failure(), null);
                }
            }
        };
    }

    /**
     * The data set is stored at once, on the calling thread, and the returned result already holds
     * its status. In the real API, the data goes to the Fit service and the status arrives later.
     */
    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        Status status;
        try {
            StandInHistory.insert(client.getContext(), dataSet);
            status = Status.RESULT_SUCCESS;
        } catch (IOException e) {
            Log.w(TAG, "Could not store the data set", e);
            status = failure();
        }
        return completed(status);
    }

    /** Runs a read request against the stored history. */
    static DataReadResult read(Context context, DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        try {
            List<Bucket> buckets = new ArrayList<Bucket>();
            if (!request.getAggregateInputTypes().isEmpty()) {
                buckets = StandInHistory.aggregate(context, request.getAggregateInputTypes(),
                        request.getAggregateOutputTypes(), start, end,
                        request.getBucketDuration(TimeUnit.MILLISECONDS));
            }
            List<DataSet> dataSets = new ArrayList<DataSet>();
            for (DataType type : request.getReadTypes()) {
                dataSets.add(StandInHistory.readRaw(context, type, start, end, request.getLimit()));
            }
            return new DataReadResult(Status.RESULT_SUCCESS, buckets, dataSets);
        } catch (IOException e) {
            Log.w(TAG, "Could not read the history", e);
            return new DataReadResult(failure(), Collections.<Bucket>emptyList(), Collections.<DataSet>emptyList());
        }
    }

    /** A pending result that already holds its result. */
    static <R extends Result> PendingResult<R> completed(final R result) {
        return new PendingResult<R>() {
            @Override
            protected R compute() {
                return result;
            }
        };
    }

    private static Status failure() {
        return new Status(CommonStatusCodes.INTERNAL_ERROR);
    }
}
