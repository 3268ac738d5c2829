// Stand-in for Google Fit's DataPoint (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** One reading of a data type over a time interval, with one value per field of the type. */
public final class DataPoint {

    private final DataType dataType;
    private final Value[] values;
    private long startMillis;
    private long endMillis;

    DataPoint(DataType dataType) {
        this.dataType = dataType;
        values = new Value[dataType.getFields().size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Value.unset(dataType.getFields().get(i));
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        int index = dataType.indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + dataType.getName());
        }
        return values[index];
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Times are kept in milliseconds here, so a nanosecond interval loses anything below one
     * millisecond: 1,500,000 ns becomes 1 ms, and reading it back gives 1,000,000 ns. The real
     * DataPoint keeps nanoseconds.
     */
    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        setIntervalMillis(unit.toMillis(startTime), unit.toMillis(endTime));
        return this;
    }

    /** Sets the float fields in field order. */
    public DataPoint setFloatValues(float... newValues) {
        checkCount(newValues.length);
        for (int i = 0; i < newValues.length; i++) {
            checkFormat(i, true);
            values[i] = Value.ofFloat(newValues[i]);
        }
        return this;
    }

    /** Sets the int fields in field order, e.g. the steps of a step count. */
    public DataPoint setIntValues(int... newValues) {
        checkCount(newValues.length);
        for (int i = 0; i < newValues.length; i++) {
            checkFormat(i, false);
            values[i] = new Value(newValues[i]);
        }
        return this;
    }

    void setIntervalMillis(long start, long end) {
        if (start > end) {
            throw new IllegalArgumentException("The start time " + start + " is after the end time " + end);
        }
        startMillis = start;
        endMillis = end;
    }

    long getStartMillis() {
        return startMillis;
    }

    long getEndMillis() {
        return endMillis;
    }

    Value getValueAt(int index) {
        return values[index];
    }

    void setValueAt(int index, Value value) {
        values[index] = value;
    }

    private void checkCount(int count) {
        if (count > values.length) {
            throw new IllegalArgumentException(dataType.getName() + " has " + values.length + " fields, not " + count);
        }
    }

    private void checkFormat(int index, boolean wantFloat) {
        Field field = dataType.getFields().get(index);
        if (field.isFloat() != wantFloat) {
            throw new IllegalArgumentException(field.getName() + " holds " + (field.isFloat() ? "a float" : "an int"));
        }
    }
}
