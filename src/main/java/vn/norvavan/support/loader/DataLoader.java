package vn.norvavan.support.loader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The blocking sibling of {@link ALoader}: {@link Builder#ok()} loads on the caller's thread and
 * returns the parsed object (the raw body for String), or null on any failure. Call it off the
 * main thread.
 */
public class DataLoader {

    /**
     * Connect and read timeout in milliseconds.
     */
    public static final int DEFAULT_TIME_OUT = 15000;

    private DataLoader() {
    }

    public static class Builder<T> {
        private String mLink;
        private Type mObjectType = String.class;
        private boolean mUseCache;
        private Map<String, String> mRequestProperties;
        private String mPayloadString;

        public Builder() {
        }

        public Builder(Class<T> objectType) {
            mObjectType = objectType;
        }

        public Builder<T> setLink(String link) {
            mLink = link;
            return this;
        }

        public Builder<T> setObjectType(Type objectType) {
            mObjectType = objectType;
            return this;
        }

        public Builder<T> setUseCache(boolean useCache) {
            mUseCache = useCache;
            return this;
        }

        public Builder<T> addRequestProperty(String key, String value) {
            if (key != null) {
                if (mRequestProperties == null) {
                    mRequestProperties = new HashMap<>();
                }
                mRequestProperties.put(key, value);
            }
            return this;
        }

        /**
         * A payload makes the request a POST with this body.
         */
        public Builder<T> setPayloadString(String payloadString) {
            mPayloadString = payloadString;
            return this;
        }

        public T ok() {
            if (mPayloadString != null) {
                return ALoader.postData(mLink, mRequestProperties, mPayloadString, mObjectType);
            }
            final Object[] result = new Object[1];
            ALoader.getInstance().loadData(mLink, mObjectType, mUseCache, false, DEFAULT_TIME_OUT,
                    mRequestProperties, null, new ALoader.OnLoadCallback<T>() {
                        @Override
                        public void onLoaded(T data) {
                            result[0] = data;
                        }

                        @Override
                        public void onFailed(int errorCode) {
                        }
                    }, null);
            @SuppressWarnings("unchecked") T data = (T) result[0];
            return data;
        }
    }
}
