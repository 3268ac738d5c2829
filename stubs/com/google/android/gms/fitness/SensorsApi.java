// Stand-in for Google Fit's SensorsApi (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.StandInHistory;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;

/** Live data: a registered listener gets the points of its type inserted later, until it is removed. */
public final class SensorsApi {

    SensorsApi() {
    }

    public PendingResult<Status> add(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
        StandInHistory.addListener(client.getContext(), request.getDataType(), listener);
        return HistoryApi.completed(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener) {
        StandInHistory.removeListener(listener);
        return HistoryApi.completed(Status.RESULT_SUCCESS);
    }
}
