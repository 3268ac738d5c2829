// Stand-in for Google Fit's FitnessOptions (play-services-fitness is not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data types an app asks the signed-in account to grant. */
public final class FitnessOptions {

    public static final int ACCESS_READ = 0;

    private final List<String> dataTypeNames;

    private FitnessOptions(List<String> dataTypeNames) {
        this.dataTypeNames = Collections.unmodifiableList(dataTypeNames);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The names of the requested data types; the sign-in stand-in grants and checks these. */
    public List<String> getDataTypeNames() {
        return dataTypeNames;
    }

    public static final class Builder {

        private final List<String> dataTypeNames = new ArrayList<String>();

        private Builder() {
        }

        /** The stand-in grants a type for all access, so the access kind is not kept. */
        public Builder addDataType(DataType dataType, int access) {
            if (!dataTypeNames.contains(dataType.getName())) {
                dataTypeNames.add(dataType.getName());
            }
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new ArrayList<String>(dataTypeNames));
        }
    }
}
