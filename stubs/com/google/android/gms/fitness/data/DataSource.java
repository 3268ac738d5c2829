// Stand-in for Google Fit's DataSource (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Where data of a type comes from. The stand-in keeps one history per data type, so a source
 * reads and writes the data of its type whatever its package, stream name or kind.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {

        private DataType dataType;
        private int type = -1;

        public Builder setAppPackageName(Context context) {
            return setAppPackageName(context.getPackageName());
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("A data source needs a data type");
            }
            if (type != TYPE_RAW && type != TYPE_DERIVED) {
                throw new IllegalStateException("A data source needs the type TYPE_RAW or TYPE_DERIVED");
            }
            return new DataSource(dataType);
        }
    }
}
