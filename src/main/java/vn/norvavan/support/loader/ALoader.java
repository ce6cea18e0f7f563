/*
 * Loads data over HTTP or from local files and parses it with Gson, always in lenient mode. The
 * static helpers run synchronously on the calling thread and return null on failure. The singleton
 * owns a five-thread pool and a handler on the main looper. Builder collects a request, and ok()
 * submits it as a LoaderTask, whose execute() runs a GET through loadData or a POST through
 * postData on a pool thread, so OnLoadCallback is called on that pool thread. startZeroTask runs
 * custom work on the pool and delivers its result on the main thread through MyHandler.
 */
package vn.norvavan.support.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.norvavan.support.util.Formatter;

public class ALoader {
    /**
     * Codes for OnLoadCallback.onFailed: loadData reports the server, invalid-URL, invalid-JSON
     * and IO codes, while a POST through Builder reports ERROR_UNKNOWN.
     */
    public static final int ERROR_UNKNOWN = -1000;
    public static final int ERROR_NETWORK = 100;
    public static final int ERROR_SERVER = 200;
    public static final int ERROR_INVALID_JSON = 150;
    public static final int ERROR_IO = 700;
    public static final int ERROR_INVALID_URL = 500;

    private static final int MESSAGE_WHAT_LOAD_DATA_READY = 0x01;

    /**
     * Created when the class loads; the handler is bound to the main looper, so ZeroLoaderTask
     * results are handled on the UI thread.
     */
    private static ALoader me = new ALoader();
    private MyHandler mHandler;
    private ExecutorService mExecutorService;

    private ALoader() {
        mHandler = new MyHandler(Looper.getMainLooper());
        // At most five tasks run at once; further submissions wait in the pool's queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public static ALoader getInstance() {
        return me;
    }

    /**
     * Parses the stream as one JSON value of objectType and does not close it, so the caller keeps
     * ownership; a syntax error returns null instead of throwing.
     */
    public static <T> T loadFromStream(InputStream inputStream, Type objectType) {
        T parsedObject = null;
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
            reader.setLenient(true);
            parsedObject = gson.fromJson(reader, objectType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return parsedObject;
    }

    /**
     * Joins the file's lines without separators, which JSON tolerates, then parses the text; a
     * missing file, read error or bad JSON returns null.
     */
    public static <T> T loadLocalData(String localPath, Type objectType) {
        BufferedReader reader = null;
        T parsedObject = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(localPath);
            StringBuilder jsonBuilder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(jsonBuilder.toString()));
            jsonReader.setLenient(true);
            parsedObject = gson.fromJson(jsonReader, objectType);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            //finally block used to close resources
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return parsedObject;
    }

    public static <T> T postData(String postUrl, Map<String, String> requestProperties, String jsonForPOST, Type objectType) {
        // The string is sent as bytes in the platform default charset; a null string posts with no
        // body.
        return postData(postUrl, requestProperties, jsonForPOST == null ? null : jsonForPOST.getBytes(), objectType);
    }

    /**
     * If Formatter.mapToString fails to encode the map, null is returned and no request is made.
     */
    public static <T> T postData(String postUrl, Map<String, String> requestProperties, Map<String, String> paramMap, Type objectType) {
        try {
            return postData(postUrl, requestProperties, Formatter.mapToString(paramMap), objectType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A synchronous POST with no timeouts set; it returns null for an empty URL, an empty body, an
     * IO failure or bad JSON. A non-200 error body is parsed with the same objectType as a
     * success, so the result alone does not show which one arrived.
     */
    public static <T> T postData(String postUrl, Map<String, String> requestProperties, byte[] payload, Type objectType) {
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;
        T parsedObject = null;
        if (postUrl != null && postUrl.length() >= 1) {
            try {
                URL url = new URL(postUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                if (requestProperties != null && requestProperties.size() > 0) {
                    for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                        httpConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // setDoOutput must be true before getOutputStream, or the connection refuses to
                // open a request body.
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                if (payload != null) {
                    OutputStream out = httpConnection.getOutputStream();
                    out.write(payload);
                    out.flush();
                    out.close();
                }
                // When no payload was written, getResponseCode is what sends the request.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A status without an error body, such as 204, leaves nothing to read.
                    reader = httpConnection.getErrorStream() == null ? null
                            : new BufferedReader(new InputStreamReader(httpConnection.getErrorStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                }

                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while (reader != null && (line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }

                // An empty body is not parsed, so parsedObject stays null.
                if (responseBuilder.length() > 0) {
                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(responseBuilder.toString()));
                    jsonReader.setLenient(true);
                    parsedObject = gson.fromJson(jsonReader, objectType);
                }

            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                //finally block used to close resources
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
        }
        return parsedObject;
    }

    /**
     * readLine strips line terminators and none are written back, so the saved file holds the text
     * as one line; IO errors reach the caller.
     */
    public static void saveStream(String localPath, InputStreamReader inputStream) throws IOException {
        // Both are closed also when reading or writing fails.
        try (BufferedReader in = new BufferedReader(inputStream);
             BufferedWriter out = new BufferedWriter(new FileWriter(localPath))) {
            String line;
            while ((line = in.readLine()) != null) {
                out.write(line);
            }
            out.flush();
        }
    }

    /**
     * execute() then runs on a pool thread, not on the caller's thread.
     */
    private void startLoading(final Builder builder) {
        LoaderTask loaderTask = new LoaderTask();
        loaderTask.builder = builder;
        mExecutorService.submit(loaderTask);
    }

    /**
     * @param timeOut: connect and read timeout of the connection in milliseconds, 0 means no timeout
     */
    public <T> void loadData(String link, Type objectType, boolean useCache, boolean autoResult, int timeOut, Map<String, String> requestProperties, OnDataPreProcessor dataPreProcessor, OnLoadCallback<T> loadCallback, Gson customGson) {
        // Runs a GET synchronously on the calling thread and reports to the callback through
        // onLoaded on success or onFailed with a code.
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;
        T parsedObject;
        int errorCode = ERROR_UNKNOWN;
        if (link == null || link.length() < 1) {
            if (loadCallback != null) {
                loadCallback.onFailed(ERROR_INVALID_URL);
            }
            return;
        }
        try {
            URL url = new URL(link);
            httpConnection = (HttpURLConnection) url.openConnection();
            // A timeOut of 0, which Builder passes when setTimeOut was never called, lets connect
            // and read wait without limit.
            httpConnection.setConnectTimeout(timeOut);
            httpConnection.setReadTimeout(timeOut);
            if (requestProperties != null && requestProperties.size() > 0) {
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    httpConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // setDefaultUseCaches also changes the default for connections opened later, not only
            // this one.
            httpConnection.setUseCaches(useCache);
            httpConnection.setDefaultUseCaches(useCache);
            // Any status other than 200, including other 2xx codes, fails with ERROR_SERVER
            // without reading the body; the finally block still disconnects.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (loadCallback != null) {
                    loadCallback.onFailed(ERROR_SERVER);
                }
                return;
            }
            StringBuilder builder = new StringBuilder();

            reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String response = builder.toString();
            // Its return value replaces the response before parsing or before the String branch
            // hands it on.
            if (dataPreProcessor != null) {
                response = dataPreProcessor.onProcess(response);
            }

            // String targets get the raw response, everything else is parsed as JSON
            if (objectType instanceof ParameterizedType || !((Class) objectType).isAssignableFrom(String.class)) {
                // Without a supplied Gson a new one is made per call; a custom one applies its
                // registered adapters to this parse.
                if (customGson == null) {
                    customGson = new Gson();
                }

                JsonReader jsonReader = new JsonReader(new StringReader(response));
                jsonReader.setLenient(true);
                parsedObject = customGson.fromJson(jsonReader, objectType);
                if (loadCallback != null) {
                    loadCallback.onLoaded(parsedObject);
                }
            } else {
                // Any Class that String is assignable to lands here, so for Object.class or
                // CharSequence.class, as for String.class, the callback receives the preprocessed
                // text unparsed.
                parsedObject = (T) response;
                if (loadCallback != null) {
                    loadCallback.onLoaded(parsedObject);
                }
            }
            // Returning here skips the onFailed call after the finally block.
            return;
        } catch (JsonSyntaxException e) {
            errorCode = ERROR_INVALID_JSON;
            e.printStackTrace();
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this catch must stay before
            // the IOException one or the code will not compile.
            errorCode = ERROR_INVALID_URL;
            e.printStackTrace();
        } catch (IOException e) {
            errorCode = ERROR_IO;
            e.printStackTrace();
        } finally {
            //finally block used to close resources
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        // Reached only after one of the errors above, which is reported once with its code
        if (loadCallback != null) {
            loadCallback.onFailed(errorCode);
        }
    }

    /**
     * Starts a GET builder; add settings and then call ok() to run it on the pool.
     */
    public <T> Builder<T> startFor(String link, Class<T> objectType) {
        return new ALoader.Builder<>(link, objectType);
    }

    /**
     * load runs on a pool thread and onLoaded later runs on the main thread through MyHandler.
     */
    public <Params, Result> void startZeroTask(OnZeroCallback<Params, Result> call, Params... args) {
        ZeroLoaderTask<Params, Result> zeroLoaderTask = new ZeroLoaderTask<>(call, args);
        mExecutorService.submit(zeroLoaderTask);
    }

    /**
     * When used through Builder.ok(), both methods run on the pool thread that made the request,
     * not on the UI thread.
     */
    public interface OnLoadCallback<T> {
        void onLoaded(T loadedObject);

        void onFailed(int code);
    }

    /**
     * Receives the raw response body and returns the text to use in its place.
     */
    public interface OnDataPreProcessor {
        String onProcess(String data);
    }

    public interface OnZeroCallback<Params, Result> {

        /**
         * Running on different thread
         */
        @WorkerThread
        Result load(Params... args);

        void onLoaded(Result s);
    }

    /**
     * ****************************------- BUILDER
     ************************************************/
    @SuppressWarnings("unused")
    public static class Builder<T> {
        private String mLink;
        private Type mObjectType;
        private boolean mUseCache;
        private OnLoadCallback<T> mCallback;
        private boolean mAutoResult;
        /**
         * Set by every payload setter and cleared by none, so once any of them runs the builder
         * sends a POST.
         */
        private boolean mUsePostMethod;
        private Map<String, String> mPayload;
        private byte[] mPayLoadData;
        private String mPayloadString;
        private Map<String, String> mRequestProperties;
        private boolean mUseDefault;
        private OnDataPreProcessor mDataPreProcessor;
        private Gson mCustomGson;
        /**
         * Stays 0 unless setTimeOut is called, and loadData treats 0 as no timeout.
         */
        private int mTimeOut;

        public Builder() {
        }

        public Builder(String link, Type objectType) {
            mObjectType = objectType;
            mLink = link;
        }

        /**
         * A null key is ignored and a null value is stored as given; entries go into whatever map
         * setRequestProperties last set.
         */
        public Builder addRequestProperty(String key, String value) {
            if (key != null) {
                if (mRequestProperties == null) {
                    mRequestProperties = new HashMap<>();
                }
                mRequestProperties.put(key, value);
            }
            return this;
        }

        /**
         * Both branches report to mCallback; a POST without a parsed result reports ERROR_UNKNOWN.
         */
        void execute() {
            // Payloads are chosen in the order string, bytes, form map. setPayloadString and
            // setPayloadData clear the others but setUsePost does not, so setPayloadString("a")
            // followed by setUsePost(map) still posts "a".
            if (mUsePostMethod) {
                T result;
                if (mPayloadString != null) {
                    result = ALoader.postData(mLink, mRequestProperties, mPayloadString, mObjectType);
                } else if (mPayLoadData != null) {
                    result = ALoader.postData(mLink, mRequestProperties, mPayLoadData, mObjectType);
                } else {
                    result = ALoader.postData(mLink, mRequestProperties, mPayload, mObjectType);
                }
                // A null result, whether from an error, an empty body or a JSON null, is reported
                // as ERROR_UNKNOWN.
                if (mCallback != null) {
                    if (result != null) {
                        mCallback.onLoaded(result);
                    } else {
                        mCallback.onFailed(ERROR_UNKNOWN);
                    }
                }
            } else {
                ALoader.getInstance().loadData(mLink, mObjectType, mUseCache, mAutoResult, mTimeOut, mRequestProperties, mDataPreProcessor, mCallback, mCustomGson);
            }
        }

        /**
         * Returns at once; the request runs later on a pool thread and its result arrives through
         * the callback.
         */
        public void ok() {
            ALoader.getInstance().startLoading(this);
        }

        public Builder setAutoResultData() {
            mAutoResult = true;
            return this;
        }

        public Builder setCallback(OnLoadCallback<T> callback) {
            mCallback = callback;
            return this;
        }

        public Builder setCustomGson(Gson customGson) {
            mCustomGson = customGson;
            return this;
        }

        public Builder setDataPreProcessor(OnDataPreProcessor dataPreProcessor) {
            mDataPreProcessor = dataPreProcessor;
            return this;
        }

        public Builder setLink(String link) {
            mLink = link;
            return this;
        }

        public Builder setObjectType(Type objectType) {
            mObjectType = objectType;
            return this;
        }

        public Builder setPayloadData(byte[] payloadData) {
            mUsePostMethod = true;
            mPayLoadData = payloadData;
            mPayloadString = null;
            mPayload = null;
            return this;
        }

        public Builder setPayloadString(String payloadString) {
            mUsePostMethod = true;
            mPayloadString = payloadString;
            mPayload = null;
            mPayLoadData = null;
            return this;
        }

        /**
         * Replaces every header added so far, including a user agent set earlier.
         */
        public Builder setRequestProperties(Map<String, String> requestProperties) {
            mRequestProperties = requestProperties;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            mUseCache = useCache;
            return this;
        }

        /**
         * Does not clear a string or byte payload set earlier, and execute() gives those priority
         * over this map.
         */
        public Builder setUsePost(HashMap<String, String> payload) {
            mUsePostMethod = true;
            mPayload = payload;
            return this;
        }

        /**
         * Stored as a header in the same map as addRequestProperty, so a later
         * setRequestProperties call discards it.
         */
        public Builder setUserAgent(String userAgent) {
            if (userAgent != null) {
                if (mRequestProperties == null) {
                    mRequestProperties = new HashMap<>();
                }
                mRequestProperties.put("User-Agent", userAgent);
            }
            return this;
        }

        public Builder useDefault() {
            mUseDefault = true;
            return this;
        }
    }

    /*************************************************************
     * ****************************------- ASYNC TASK
     ************************************************/
    class LoaderTask implements Runnable {
        /**
         * Set by startLoading before the task is submitted.
         */
        Builder builder;

        @Override
        public void run() {
            builder.execute();
        }
    }

    /**
     * Runs load on a pool thread, keeps the result in mData, then sends itself as the message
     * object so MyHandler can call onLoaded on the main thread.
     */
    class ZeroLoaderTask<Params, Result> implements Runnable {
        Params[] mVarArgs;
        Result mData;
        OnZeroCallback<Params, Result> mCallback;

        @SafeVarargs
        ZeroLoaderTask(OnZeroCallback<Params, Result> call, Params... args) {
            mCallback = call;
            mVarArgs = args;
        }

        @Override
        public void run() {
            // Without a callback nothing is loaded and no message is sent.
            if (mCallback != null) {
                mData = mCallback.load(mVarArgs);
                mHandler.obtainMessage(MESSAGE_WHAT_LOAD_DATA_READY, this).sendToTarget();
            }
        }

    }

    /**
     * Static, so it holds no reference to an ALoader; every message it receives carries a
     * ZeroLoaderTask, and it does not check msg.what.
     */
    private static class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ZeroLoaderTask task = (ZeroLoaderTask) msg.obj;
            if (task != null && task.mCallback != null) {
                // onLoaded receives whatever load returned, including null.
                task.mCallback.onLoaded(task.mData);
            }
        }
    }
}
