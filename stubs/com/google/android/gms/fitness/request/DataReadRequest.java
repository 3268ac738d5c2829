// Stand-in for Google Fit's DataReadRequest (play-services-fitness is not served here).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A history read over a time range: aggregates (summed per time bucket) and raw reads (the
 * points themselves, newest first, up to a limit per type).
 */
public final class DataReadRequest {

    private final List<DataType> aggregateInputTypes;
    private final List<DataType> aggregateOutputTypes;
    private final List<DataType> readTypes;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;
    private final int limit;

    private DataReadRequest(Builder builder) {
        aggregateInputTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.aggregateInputTypes));
        aggregateOutputTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.aggregateOutputTypes));
        readTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.readTypes));
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis;
        limit = builder.limit;
    }

    /** The types whose points are summed, in the order they were added. */
    public List<DataType> getAggregateInputTypes() {
        return aggregateInputTypes;
    }

    /** The type of each sum, matching getAggregateInputTypes() one for one. */
    public List<DataType> getAggregateOutputTypes() {
        return aggregateOutputTypes;
    }

    /** The types read point by point. */
    public List<DataType> getReadTypes() {
        return readTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The bucket length, or 0 for a single bucket over the whole range. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    /** The most points read per type, or 0 for no limit. */
    public int getLimit() {
        return limit;
    }

    public static final class Builder {

        private final List<DataType> aggregateInputTypes = new ArrayList<DataType>();
        private final List<DataType> aggregateOutputTypes = new ArrayList<DataType>();
        private final List<DataType> readTypes = new ArrayList<DataType>();
        private long startMillis;
        private long endMillis;
        private boolean timeRangeSet;
        private long bucketMillis;
        private int limit;

        public Builder aggregate(DataType input, DataType aggregate) {
            aggregateInputTypes.add(input);
            aggregateOutputTypes.add(aggregate);
            return this;
        }

        /** A source reads every stored point of its data type. */
        public Builder aggregate(DataSource input, DataType aggregate) {
            return aggregate(input.getDataType(), aggregate);
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            if (duration <= 0) {
                throw new IllegalArgumentException("The bucket duration must be positive");
            }
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            timeRangeSet = true;
            return this;
        }

        /** All data is local to the stand-in, so there is no server to ask. */
        public Builder enableServerQueries() {
            return this;
        }

        public Builder read(DataType dataType) {
            readTypes.add(dataType);
            return this;
        }

        public Builder setLimit(int limit) {
            if (limit <= 0) {
                throw new IllegalArgumentException("The limit must be positive");
            }
            this.limit = limit;
            return this;
        }

        public DataReadRequest build() {
            if (!timeRangeSet || startMillis > endMillis) {
                throw new IllegalStateException("A read request needs a time range whose start is not after its end");
            }
            if (aggregateInputTypes.isEmpty() && readTypes.isEmpty()) {
                throw new IllegalStateException("A read request needs at least one aggregate or read type");
            }
            return new DataReadRequest(this);
        }
    }
}
