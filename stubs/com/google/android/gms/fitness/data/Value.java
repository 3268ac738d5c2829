// Stand-in for Google Fit's Value (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

/**
 * One field's value: an int or a float, or not set yet. toString() gives the number as text,
 * e.g. "1200" for an int and "70.5" for a float.
 */
public final class Value {

    private final boolean floatFormat;
    private final boolean set;
    private final int intValue;
    private final float floatValue;

    /** An int value holding the given number. */
    public Value(int value) {
        this(false, true, value, 0f);
    }

    private Value(boolean floatFormat, boolean set, int intValue, float floatValue) {
        this.floatFormat = floatFormat;
        this.set = set;
        this.intValue = intValue;
        this.floatValue = floatValue;
    }

    static Value ofFloat(float value) {
        return new Value(true, true, 0, value);
    }

    /** A value of the field's format that is not set yet. */
    static Value unset(Field field) {
        return new Value(field.isFloat(), false, 0, 0f);
    }

    boolean isSet() {
        return set;
    }

    public int asInt() {
        if (floatFormat) {
            throw new IllegalStateException("Value is a float, not an int");
        }
        return intValue;
    }

    public float asFloat() {
        if (!floatFormat) {
            throw new IllegalStateException("Value is an int, not a float");
        }
        return floatValue;
    }

    @Override
    public String toString() {
        if (!set) {
            return "unset";
        }
        return floatFormat ? Float.toString(floatValue) : Integer.toString(intValue);
    }
}
