// Stand-in for Google Fit's history store (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.fitness.request.OnDataPointListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stored history of data points: one text file in the app's files directory, one line per
 * point (type name, start and end in milliseconds, the values in field order). Every call reads
 * or appends to the file under one lock, so worker threads can insert and read at once.
 * Listeners added for a data type get, on the main thread, every point of that type inserted
 * after them.
 */
public final class StandInHistory {

    private static final String FILE_NAME = "standin_fitness_history.txt";
    private static final String SEPARATOR = "\t";
    private static final String VALUE_SEPARATOR = ",";
    private static final Object LOCK = new Object();
    private static final List<Registration> REGISTRATIONS = new ArrayList<Registration>();

    private StandInHistory() {
    }

    /** Stores the set's points and hands them to the listeners of their type. */
    public static void insert(Context context, DataSet dataSet) throws IOException {
        List<DataPoint> points = dataSet.getDataPoints();
        synchronized (LOCK) {
            Writer writer = new OutputStreamWriter(
                    new FileOutputStream(file(context), true), StandardCharsets.UTF_8);
            try {
                for (DataPoint point : points) {
                    writer.write(format(point));
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
        }
        notifyListeners(context, dataSet.getDataType(), points);
    }

    /**
     * Consecutive buckets of bucketMillis from start to end (the last one cut at end; one bucket
     * for the whole range when bucketMillis is 0). Each holds one set per aggregate: one point over
     * the bucket holding the sum of the stored points of the input type that start inside the
     * bucket, or no point where there are none.
     */
    public static List<Bucket> aggregate(Context context, List<DataType> inputTypes, List<DataType> outputTypes,
                                         long startMillis, long endMillis, long bucketMillis) throws IOException {
        List<Bucket> buckets = new ArrayList<Bucket>();
        if (endMillis <= startMillis) {
            return buckets;
        }
        long length = bucketMillis > 0 ? bucketMillis : endMillis - startMillis;
        long spanCount = (endMillis - startMillis + length - 1) / length;
        if (spanCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too many buckets: " + spanCount);
        }
        int count = (int) spanCount;
        List<DataPoint> stored = readAll(context);

        List<List<DataSet>> setsPerBucket = new ArrayList<List<DataSet>>();
        for (int b = 0; b < count; b++) {
            setsPerBucket.add(new ArrayList<DataSet>());
        }
        for (int k = 0; k < inputTypes.size(); k++) {
            DataType input = inputTypes.get(k);
            DataType output = outputTypes.get(k);
            Sum[] sums = new Sum[count];
            for (DataPoint point : stored) {
                long start = point.getStartMillis();
                if (point.getDataType().equals(input) && start >= startMillis && start < endMillis) {
                    int b = (int) ((start - startMillis) / length);
                    if (sums[b] == null) {
                        sums[b] = new Sum(output);
                    }
                    sums[b].add(point);
                }
            }
            for (int b = 0; b < count; b++) {
                DataSet set = new DataSet(output);
                if (sums[b] != null) {
                    long bucketStart = startMillis + b * length;
                    long bucketEnd = Math.min(bucketStart + length, endMillis);
                    set.add(sums[b].toPoint(bucketStart, bucketEnd));
                }
                setsPerBucket.get(b).add(set);
            }
        }
        for (List<DataSet> sets : setsPerBucket) {
            buckets.add(new Bucket(sets));
        }
        return buckets;
    }

    /**
     * The stored points of the type whose interval overlaps start to end, newest first, at most
     * limit of them (all when limit is 0).
     */
    public static DataSet readRaw(Context context, DataType type, long startMillis, long endMillis, int limit)
            throws IOException {
        List<DataPoint> matching = new ArrayList<DataPoint>();
        for (DataPoint point : readAll(context)) {
            if (point.getDataType().equals(type)
                    && point.getStartMillis() <= endMillis && point.getEndMillis() >= startMillis) {
                matching.add(point);
            }
        }
        Collections.sort(matching, new Comparator<DataPoint>() {
            @Override
            public int compare(DataPoint a, DataPoint b) {
                int byStart = Long.compare(b.getStartMillis(), a.getStartMillis());
                return byStart != 0 ? byStart : Long.compare(b.getEndMillis(), a.getEndMillis());
            }
        });
        DataSet set = new DataSet(type);
        for (int i = 0; i < matching.size() && (limit <= 0 || i < limit); i++) {
            set.add(matching.get(i));
        }
        return set;
    }

    /**
     * The sum of the type's points that start today (local time), as one point from midnight to
     * the latest end among them, or an empty set when there are none.
     */
    public static DataSet dailyTotal(Context context, DataType type) throws IOException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long nextMidnight = calendar.getTimeInMillis();

        Sum sum = null;
        long latestEnd = midnight;
        for (DataPoint point : readAll(context)) {
            long start = point.getStartMillis();
            if (point.getDataType().equals(type) && start >= midnight && start < nextMidnight) {
                if (sum == null) {
                    sum = new Sum(type);
                }
                sum.add(point);
                latestEnd = Math.max(latestEnd, point.getEndMillis());
            }
        }
        DataSet set = new DataSet(type);
        if (sum != null) {
            set.add(sum.toPoint(midnight, latestEnd));
        }
        return set;
    }

    /** Hands the listener every point of the type inserted from now on. */
    public static void addListener(Context context, DataType type, OnDataPointListener listener) {
        Context app = applicationContext(context);
        synchronized (REGISTRATIONS) {
            pruneOtherApps(app);
            REGISTRATIONS.add(new Registration(app, type, listener));
        }
    }

    /** Stops handing points to the listener. */
    public static void removeListener(OnDataPointListener listener) {
        synchronized (REGISTRATIONS) {
            for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
                if (REGISTRATIONS.get(i).listener == listener) {
                    REGISTRATIONS.remove(i);
                }
            }
        }
    }

    private static void notifyListeners(Context context, DataType type, List<DataPoint> points) {
        Context app = applicationContext(context);
        List<OnDataPointListener> listeners = new ArrayList<OnDataPointListener>();
        synchronized (REGISTRATIONS) {
            pruneOtherApps(app);
            for (Registration registration : REGISTRATIONS) {
                if (registration.type.equals(type)) {
                    listeners.add(registration.listener);
                }
            }
        }
        if (listeners.isEmpty() || points.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final OnDataPointListener listener : listeners) {
            for (final DataPoint point : points) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDataPoint(point);
                    }
                });
            }
        }
    }

    /** Drops listeners left by an earlier application instance (a test's previous app). */
    private static void pruneOtherApps(Context app) {
        for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
            if (REGISTRATIONS.get(i).app != app) {
                REGISTRATIONS.remove(i);
            }
        }
    }

    private static Context applicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static List<DataPoint> readAll(Context context) throws IOException {
        List<DataPoint> points = new ArrayList<DataPoint>();
        synchronized (LOCK) {
            File file = file(context);
            if (!file.exists()) {
                return points;
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    DataPoint point = parse(line);
                    if (point != null) {
                        points.add(point);
                    }
                }
            } finally {
                reader.close();
            }
        }
        return points;
    }

    private static String format(DataPoint point) {
        StringBuilder line = new StringBuilder();
        line.append(point.getDataType().getName()).append(SEPARATOR)
                .append(point.getStartMillis()).append(SEPARATOR)
                .append(point.getEndMillis()).append(SEPARATOR);
        int fieldCount = point.getDataType().getFields().size();
        for (int i = 0; i < fieldCount; i++) {
            if (i > 0) {
                line.append(VALUE_SEPARATOR);
            }
            Value value = point.getValueAt(i);
            if (value.isSet()) {
                line.append(value.toString());
            }
        }
        return line.toString();
    }

    /** The point on the line, or null for a line that is not a stored point. */
    private static DataPoint parse(String line) {
        String[] parts = line.split(SEPARATOR, -1);
        if (parts.length != 4) {
            return null;
        }
        DataType type = DataType.forName(parts[0]);
        if (type == null) {
            return null;
        }
        DataPoint point = new DataPoint(type);
        point.setIntervalMillis(Long.parseLong(parts[1]), Long.parseLong(parts[2]));
        String[] texts = parts[3].split(VALUE_SEPARATOR, -1);
        List<Field> fields = type.getFields();
        for (int i = 0; i < fields.size() && i < texts.length; i++) {
            if (!texts[i].isEmpty()) {
                point.setValueAt(i, fields.get(i).isFloat()
                        ? Value.ofFloat(Float.parseFloat(texts[i]))
                        : new Value(Integer.parseInt(texts[i])));
            }
        }
        return point;
    }

    /** Field by field sums of points, for a point of the output type. */
    private static final class Sum {

        private final DataType output;
        private final long[] intSums;
        private final double[] floatSums;

        Sum(DataType output) {
            this.output = output;
            int fieldCount = output.getFields().size();
            intSums = new long[fieldCount];
            floatSums = new double[fieldCount];
        }

        void add(DataPoint point) {
            List<Field> fields = output.getFields();
            for (int i = 0; i < fields.size(); i++) {
                int inputIndex = point.getDataType().indexOf(fields.get(i));
                if (inputIndex < 0) {
                    continue;
                }
                Value value = point.getValueAt(inputIndex);
                if (!value.isSet()) {
                    continue;
                }
                if (fields.get(i).isFloat()) {
                    floatSums[i] += value.asFloat();
                } else {
                    intSums[i] += value.asInt();
                }
            }
        }

        DataPoint toPoint(long startMillis, long endMillis) {
            DataPoint point = new DataPoint(output);
            point.setIntervalMillis(startMillis, endMillis);
            List<Field> fields = output.getFields();
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).isFloat()) {
                    point.setValueAt(i, Value.ofFloat((float) floatSums[i]));
                } else {
                    point.setValueAt(i, new Value((int) intSums[i]));
                }
            }
            return point;
        }
    }

    private static final class Registration {

        final Context app;
        final DataType type;
        final OnDataPointListener listener;

        Registration(Context app, DataType type, OnDataPointListener listener) {
            this.app = app;
            this.type = type;
            this.listener = listener;
        }
    }
}
