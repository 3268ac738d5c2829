// Stand-in for Google Fit's Fitness entry point (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.StandInAppContext;
import com.google.android.gms.common.api.Api;

/** The Fitness API tokens, the GoogleApiClient based APIs and the account based clients. */
public final class Fitness {

    public static final Api SENSORS_API = new Api("Fitness.SENSORS_API");
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");
    public static final Api BLE_API = new Api("Fitness.BLE_API");

    public static final SensorsApi SensorsApi = new SensorsApi();
    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();

    private Fitness() {
    }

    /**
     * The account argument is ignored, and the returned client records nothing, unlike the real
     * clients, which act for the given account.
     */
    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        StandInAppContext.remember(context);
        return new RecordingClient();
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(StandInAppContext.remember(context));
    }
}
