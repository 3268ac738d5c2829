// Stand-in for Google Fit's HistoryClient (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Reads the stored history, answering with an already completed task. */
public final class HistoryClient {

    private final Context context;

    HistoryClient(Context context) {
        this.context = context;
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        DataReadResult result = HistoryApi.read(context, request);
        if (!result.getStatus().isSuccess()) {
            return Tasks.forException(new ApiException(result.getStatus()));
        }
        return Tasks.forResult(new DataReadResponse(result));
    }
}
