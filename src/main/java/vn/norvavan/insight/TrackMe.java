package vn.norvavan.insight;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the query parameters of one tracking event, keyed by the QueryParams name and kept in
 * insertion order.
 */
public class TrackMe {

    private static final int DEFAULT_QUERY_CAPACITY = 20;

    private final LinkedHashMap<String, Object> mQueryParams;

    public TrackMe() {
        mQueryParams = new LinkedHashMap<>(DEFAULT_QUERY_CAPACITY);
    }

    /**
     * Copies the entries into a new map, so later set calls on either object do not change the
     * other. The values themselves are shared, not cloned.
     */
    public TrackMe(TrackMe track) {
        mQueryParams = new LinkedHashMap<>(DEFAULT_QUERY_CAPACITY);
        mQueryParams.putAll(track.mQueryParams);
    }

    /**
     * Get a parameter value.
     *
     * @param parameterName
     *            the name of the parameter
     * @return The value of the parameter or null if it is not set.
     */
    public synchronized Object get(@NonNull QueryParams parameterName) {
        return mQueryParams.get(parameterName.toString());
    }

    /**
     * Check whether a parameters already set.
     *
     * @param parameterName
     *            The name of the parameter.
     * @return True if the parameter is set, false otherwise.
     */
    public synchronized boolean has(@NonNull QueryParams parameterName) {
        return mQueryParams.containsKey(parameterName.toString());
    }

    /**
     * Set a parameter value. If the value is null the parameter will be removed
     * from the collection.
     *
     * @param parameterName
     *            The name of the parameter.
     * @param value
     *            The value of the parameter.
     * @return The TrackMe object.
     */
    protected synchronized TrackMe set(@NonNull String parameterName, Object value) {
        // A null value removes the key rather than storing null, so has() then returns false and
        // trySet can fill it again.
        if (value == null) {
            mQueryParams.remove(parameterName);
        } else {
            mQueryParams.put(parameterName, value);
        }
        return this;
    }

    public synchronized TrackMe set(@NonNull QueryParams parameterName, float value) {
        // Numbers are stored as their string form. For example, set(p, 3) stores "3" and set(p,
        // 1.5f) stores "1.5".
        return set(parameterName, Float.toString(value));
    }

    public synchronized TrackMe set(@NonNull QueryParams parameterName, int value) {
        return set(parameterName, Integer.toString(value));
    }

    public synchronized TrackMe set(@NonNull QueryParams parameterName, long value) {
        return set(parameterName, Long.toString(value));
    }

    /**
     * Set a parameter value.
     *
     * @param parameterName
     *            The name of the parameter.
     * @param value
     *            The value of the parameter.
     * @return The TrackMe object.
     */
    public synchronized TrackMe set(@NonNull QueryParams parameterName, Object value) {
        return set(parameterName.toString(), value);
    }

    /**
     * Set a parameter value.
     *
     * @param parameterName
     *            The name of the parameter.
     * @param value
     *            The value of the parameter.
     * @return The TrackMe object.
     */
    public synchronized TrackMe set(@NonNull QueryParams parameterName, String value) {
        return set(parameterName.toString(), value);
    }

    /**
     * Get a reference to the query parameters.
     *
     * @return Returns the backing Map with the parameters used by the build.
     */
    public synchronized Map toMap() {
        // Returns the live backing map, not a copy. Writes to it change this TrackMe, and reads
        // through it are not guarded by this object's lock.
        return mQueryParams;
    }

    /**
     * Set a parameter to a String value if it is not set yet.
     *
     * @param parameterName
     *            The name of the parameter to be set.
     * @param value
     *            The value of the parameter.
     */
    public synchronized TrackMe trySet(@NonNull QueryParams parameterName, float value) {
        // String.valueOf gives the same text as the set overloads, so trySet and set store equal
        // values for the same number.
        return trySet(parameterName, String.valueOf(value));
    }

    /**
     * Set a parameter to a String value if it is not set yet.
     *
     * @param parameterName
     *            The name of the parameter to be set.
     * @param value
     *            The value of the parameter.
     */
    public synchronized TrackMe trySet(@NonNull QueryParams parameterName, int value) {
        return trySet(parameterName, String.valueOf(value));
    }

    /**
     * Set a parameter to a String value if it is not set yet.
     *
     * @param parameterName
     *            The name of the parameter to be set.
     * @param value
     *            The value of the parameter.
     */
    public synchronized TrackMe trySet(@NonNull QueryParams parameterName, long value) {
        return trySet(parameterName, String.valueOf(value));
    }

    /**
     * Set a parameter to a String value if it is not set yet.
     *
     * @param parameterName
     *            The name of the parameter to be set.
     * @param value
     *            The value of the parameter.
     */
    public synchronized TrackMe trySet(@NonNull QueryParams parameterName, String value) {
        // has() and set() take the same monitor this method already holds, so no other caller can
        // set the parameter between the check and the write.
        if (!this.has(parameterName)) {
            this.set(parameterName, value);
        }
        return this;
    }

}
