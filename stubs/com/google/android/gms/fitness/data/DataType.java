// Stand-in for Google Fit's DataType (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A kind of fitness data and its fields. An aggregate of steps, distance or calories is a sum of
 * the same kind of data, so each AGGREGATE_ constant is the matching TYPE_ constant.
 */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative", Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", Field.FIELD_DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", Field.FIELD_CALORIES);
    public static final DataType TYPE_ACTIVITY_SAMPLES =
            new DataType("com.google.activity.samples", Field.FIELD_ACTIVITY, Field.FIELD_CONFIDENCE);
    public static final DataType TYPE_ACTIVITY_SEGMENT =
            new DataType("com.google.activity.segment", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", Field.FIELD_WEIGHT);
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", Field.FIELD_HEIGHT);

    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;
    public static final DataType AGGREGATE_CALORIES_EXPENDED = TYPE_CALORIES_EXPENDED;

    private static final List<DataType> ALL = Arrays.asList(
            TYPE_STEP_COUNT_DELTA, TYPE_STEP_COUNT_CUMULATIVE, TYPE_DISTANCE_DELTA, TYPE_CALORIES_EXPENDED,
            TYPE_ACTIVITY_SAMPLES, TYPE_ACTIVITY_SEGMENT, TYPE_WEIGHT, TYPE_HEIGHT);

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The position of the field among this type's fields, or -1. */
    int indexOf(Field field) {
        return fields.indexOf(field);
    }

    /** The known type of that name, or null. */
    static DataType forName(String name) {
        for (DataType type : ALL) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
