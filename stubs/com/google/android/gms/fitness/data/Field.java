// Stand-in for Google Fit's Field (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

/** A named value of a data point, held either as an int or as a float. */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps", false);
    public static final Field FIELD_DISTANCE = new Field("distance", true);
    public static final Field FIELD_CALORIES = new Field("calories", true);
    public static final Field FIELD_WEIGHT = new Field("weight", true);
    public static final Field FIELD_HEIGHT = new Field("height", true);

    /** The activity code of an activity sample or segment. */
    static final Field FIELD_ACTIVITY = new Field("activity", false);
    /** How sure an activity sample is, from 0 to 100. */
    static final Field FIELD_CONFIDENCE = new Field("confidence", true);

    private final String name;
    private final boolean floatFormat;

    private Field(String name, boolean floatFormat) {
        this.name = name;
        this.floatFormat = floatFormat;
    }

    public String getName() {
        return name;
    }

    boolean isFloat() {
        return floatFormat;
    }
}
