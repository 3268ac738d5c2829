// Stand-in for Google Fit's SensorRequest (play-services-fitness is not served here).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/** Asks for live points of one data type. */
public final class SensorRequest {

    private final DataType dataType;

    private SensorRequest(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {

        private DataType dataType;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        /** The stand-in hands over each point as it is inserted, so no rate is kept. */
        public Builder setSamplingRate(long interval, TimeUnit unit) {
            if (interval < 0) {
                throw new IllegalArgumentException("The sampling rate must not be negative");
            }
            return this;
        }

        public SensorRequest build() {
            if (dataType == null) {
                throw new IllegalStateException("A sensor request needs a data type");
            }
            return new SensorRequest(dataType);
        }
    }
}
