// Stand-in for Google Fit's OnDataPointListener (play-services-fitness is not served here).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;

/** Gets the live data points of a sensor registration, on the main thread. */
public interface OnDataPointListener {
    void onDataPoint(DataPoint dataPoint);
}
