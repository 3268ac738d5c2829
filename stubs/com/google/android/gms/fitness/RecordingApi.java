// Stand-in for Google Fit's RecordingApi (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

/** Background recording: the stand-in records only what is inserted, so subscribing just succeeds. */
public final class RecordingApi {

    RecordingApi() {
    }

    public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        return HistoryApi.completed(Status.RESULT_SUCCESS);
    }
}
