// Stand-in for Google Fit's RecordingClient (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Background recording: the stand-in records only what is inserted, so both calls just succeed. */
public final class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(DataType dataType) {
        return Tasks.forResult(null);
    }
}
