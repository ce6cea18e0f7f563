/*
 * Caches app images in an app_res folder under the app's files directory and downloads missing
 * ones over HTTP. Each link is built from a base URL string resource, plus the app id, the
 * resource version and a screen-density factor. The app id, the version and a new-version flag
 * live in one private SharedPreferences file, which syncAppInfo writes. startLoadingResource first
 * checks that every requested file exists. If any is missing, it starts a background download and
 * returns without calling the listener. If all exist, it decodes each file on a worker thread,
 * passes each to the listener, then downloads again if the new-version flag is set.
 */
package vn.norvavan.support.appinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vn.norvavan.support.R;
import vn.norvavan.support.loader.image.Util;

public class ResourceManager {
    /**
     * Return codes of startLoadingResource. Negative values mean nothing was started;
     * CODE_NOT_READY means a download was started instead of a load.
     */
    public static final int CODE_INVALID_RESOURCE = -1;
    public static final int CODE_READY = 20;
    public static final int CODE_HAS_NEW_VERSION = 10;
    public static final int CODE_NOT_READY = 1;

    public static final int CODE_INVALID_STORAGE = -10;

    private static final String RES_PATH = "/app_res";
    private static final String SP_APP_INFO = "ac";
    private static final String SP_APP_ID = "app_id";
    private static final String SP_CUR_RES_VER = "cur_res_ver";
    private static final String SP_HAS_NEW_VER = "has_new_ver";
    /**
     * Each startLoadingResource or startSyncResource call replaces this with its newest task.
     */
    private AsyncTask<Void, Void, Bitmap> mLoader;
    private OnResourceLoadListener mOnResourceLoadListener;

    /**
     * Returns true if app_res already exists or mkdir creates it. Returns false if the files
     * directory is null or mkdir fails.
     */
    private boolean createResourceFolderIfNeeded(Context context) {
        boolean made = false;
        File dir = context.getFilesDir();
        if (dir != null) {
            File resDir = new File(dir.getAbsolutePath() + RES_PATH);
            made = resDir.exists() || resDir.mkdir();
        }
        return made;
    }

    /**
     * Runs on a worker thread. A non-200 response or an IOException is only logged, so the file
     * stays missing and the next isResourceReady call returns false.
     */
    private void download(Context context, ResourceItem item) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // The link uses the stored resource version, so after syncAppInfo raises it, downloads
            // fetch the new version's files.
            String link = findResourceLink(context, item.getName(), item.getExt());
            URL path = new URL(link);
            connection = (HttpURLConnection) path.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                // Overwrites any existing file of the same name.ext.
                saveResource(context, in, item);
            } else {
                Util.log("RSP code: " + connection.getResponseCode());
            }
        } catch (IOException e) {
            Util.log("download failed: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * All-or-nothing: true only if the folder exists and every item's file exists. Only existence
     * is checked, and an empty array yields true.
     */
    private boolean isResourceReady(Context context, ResourceItem[] items) {
        boolean ready = false;
        File dir = context.getFilesDir();
        if (dir != null) {
            File resDir = new File(dir + RES_PATH);
            if (resDir.exists()) {
                for (int i = 0; i < items.length; i++) {
                    // The path layout must match the one saveResource writes to.
                    File f = new File(dir + RES_PATH + File.separatorChar + items[i].getName() + "."
                            + items[i].getExt());
                    if (!f.exists()) {
                        return false;
                    }
                }
                ready = true;
            }
        }
        return ready;
    }

    public String findResourceLink(Context context, String resName) {
        return findResourceLink(context, resName, "png");
    }

    /**
     * Example: resName "logo", ext "png", an xhdpi screen, app id "7" and version 3 give
     * "<base>7/android/3/images/logo_s2.png". The base and the app id are joined with no separator
     * between them, so any slash must come from the base string.
     */
    public String findResourceLink(Context context, String resName, String ext) {
        int factor = 1; // hdpi and unknown densities
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Densities not listed here, such as mdpi, keep factor 1.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                factor = 1;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                factor = 2;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                factor = 3;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                factor = 4;
                break;
        }
        String link = String.format("%1$s%2$s/android/%3$s/images/%4$s_s%5$s.%6$s", context.getString(R.string.as_api_app_resource_base), getAppId(context), getCurrentResourceVersion(context), resName, factor, ext);
        Log.e("xxx", "findResourceLink link built: " + link);
        return link;
    }

    /**
     * Returns "-1" until syncAppInfo stores an id, so links built before the first sync contain
     * -1.
     */
    public String getAppId(Context context) {
        return context.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE).getString(SP_APP_ID, "-1");
    }

    /**
     * Defaults to 1 before any sync.
     */
    public int getCurrentResourceVersion(Context context) {
        return context.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE).getInt(SP_CUR_RES_VER, 1);
    }

    public OnResourceLoadListener getOnResourceLoadListener() {
        return mOnResourceLoadListener;
    }

    /**
     * True only after syncAppInfo saw a resVer that differs from the stored one.
     */
    public boolean hasNewVersion(Context context) {
        return context.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE).getBoolean(SP_HAS_NEW_VER, false);
    }

    /**
     * Copies the stream into name.ext, truncating any existing file. Returns false for a null
     * stream, an unavailable folder or an IOException; on an IOException the partly written file
     * is deleted. The input stream is left open for the caller to close.
     */
    public boolean saveResource(Context context, InputStream in, ResourceItem item) {
        if (in == null || !createResourceFolderIfNeeded(context)) {
            return false;
        }
        boolean saved = true;
        File file = new File(context.getFilesDir() + RES_PATH + File.separatorChar + item.getName() + "." + item.getExt());
        // The file is closed also when a read or write fails.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[1024 * 10];
            int len;
            while ((len = in.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            Log.e("xxx", "resource has been downloaded");
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
            file.delete();
        }
        return saved;
    }

    public void setOnResourceLoadListener(OnResourceLoadListener listener) {
        mOnResourceLoadListener = listener;
    }

    /**
     * Treats every name as a png. A null or empty list calls the listener with (null, null) and
     * returns CODE_INVALID_RESOURCE.
     */
    public int startLoadingResource(Context context, OnResourceLoadListener listener, String... resNames) {
        if (resNames == null || resNames.length < 1) {
            if (listener != null) {
                listener.onResourceLoaded(null, null);
            }
            return CODE_INVALID_RESOURCE;
        }
        ResourceItem[] resourceItems = new ResourceItem[resNames.length];
        for (int i = 0; i < resNames.length; i++) {
            resourceItems[i] = new ResourceItem(resNames[i], "png");
        }
        return startLoadingResource(context, listener, resourceItems);
    }

    /**
     * The listener gets (null, null) only on the two failure paths. On CODE_NOT_READY it is never
     * called, so the caller must call again later to receive the bitmaps.
     */
    public int startLoadingResource(final Context context, final OnResourceLoadListener listener, final ResourceItem... resourceItems) {
        if (resourceItems == null || resourceItems.length < 1) {
            if (listener != null) {
                listener.onResourceLoaded(null, null);
            }
            return CODE_INVALID_RESOURCE;
        }
        if (!createResourceFolderIfNeeded(context)) {
            if (listener != null) {
                listener.onResourceLoaded(null, null);
            }
            return CODE_INVALID_STORAGE;
        }
        // If any one file is missing, every item is downloaded again, including the ones already
        // present.
        if (!isResourceReady(context, resourceItems)) {
            startSyncResource(context, resourceItems);
            return CODE_NOT_READY;
        }
        // The listener runs on this pool thread, not the main thread, and is called once per item
        // in array order.
        mLoader = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    File dir = context.getFilesDir();
                    if (dir != null) {
                        FileInputStream fis;
                        for (int i = 0; i < resourceItems.length; i++) {
                            // If a file has disappeared since the ready check,
                            // FileNotFoundException leaves the loop, and the remaining items get
                            // no callback.
                            fis = new FileInputStream(dir.getAbsolutePath() + RES_PATH + File.separatorChar + resourceItems[i].getName() + "." + resourceItems[i].getExt());
                            Bitmap bm = null;
                            try {
                                // decodeStream returns null for data it cannot decode, so the
                                // listener may receive a null bitmap.
                                bm = BitmapFactory.decodeStream(fis);
                                fis.close();
                            } catch (Exception e) {
                            }
                            if (listener != null) {
                                listener.onResourceLoaded(resourceItems[i], bm);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // The new version downloads only once the cached files are decoded, so no file is
                // rewritten while it is read.
                if (hasNewVersion(context)) {
                    // The flag is written only by syncAppInfo, so while it stays true every
                    // successful load downloads the files again.
                    startSyncResource(context, resourceItems);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Reflects the flag at call time, before the background decoding has finished.
        if (hasNewVersion(context)) {
            return CODE_HAS_NEW_VERSION;
        }

        return CODE_READY;
    }

    /**
     * Downloads the items one after another on a pool thread and signals nothing when done. It
     * returns silently if the folder cannot be created.
     */
    public void startSyncResource(final Context context, final ResourceItem... resourceItems) {
        if (!createResourceFolderIfNeeded(context)) {
            return;
        }
        mLoader = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                for (int i = 0; i < resourceItems.length; i++) {
                    download(context, resourceItems[i]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example: stored version 2 and incoming resVer 3 set the flag to true and store 3, so later
     * links use version 3. If the incoming value is also 2, the flag is set to false. The id and
     * version are overwritten on every call.
     */
    public void syncAppInfo(Context context, AppInfo appInfo) {
        SharedPreferences sp = context.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putString(SP_APP_ID, appInfo.getId());
        se.putInt(SP_CUR_RES_VER, appInfo.getResVer());
        // Edits are invisible until apply, so this reads the previously stored version, or 1 if
        // none is stored.
        if (getCurrentResourceVersion(context) != appInfo.getResVer()) {
            se.putBoolean(SP_HAS_NEW_VER, true);
        } else {
            se.putBoolean(SP_HAS_NEW_VER, false);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        se.apply();
    }

    /**
     * Called once per loaded item, or once with (null, null) when loading cannot start.
     */
    public interface OnResourceLoadListener {
        public void onResourceLoaded(ResourceItem item, Bitmap bitmap);
    }
}
