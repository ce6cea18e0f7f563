/*
 * Shows images from web links in ImageViews through one shared instance. A RequestBuilder collects
 * the link, target size, placeholder drawables and fade choice, and ok() first looks in the memory
 * cache. On a miss, one of three worker threads downloads into the folder set by init, decodes the
 * file and posts the bitmap back to the main thread. Each view's latest request key sits in
 * mPendingKeys, and a posted result is applied only while its key is still the view's latest, so
 * cancel or a newer request drops it. Before init no file can be downloaded, so a load ends on the
 * error drawable when one is set.
 */
package vn.norvavan.support.loader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.norvavan.support.util.Util;

/**
 * Loads images from links into ImageViews, with a memory cache of decoded bitmaps and a disk cache
 * of downloaded files (one file per link, named by the link's MD5).
 */
public class ImageLoader {

    /**
     * Connect and read timeout of each download, in milliseconds (15 s).
     */
    private static final int TIME_OUT = 15000;
    private static ImageLoader sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three downloads and decodes run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> mMemCache;
    /**
     * The request each view waits for; read and written on the main thread only.
     */
    private final Map<ImageView, String> mPendingKeys = new WeakHashMap<>();
    private File mDiskCacheDir;

    private ImageLoader() {
        // The cache is measured in bytes (see sizeOf): an eighth of the heap limit, capped at 32
        // MB. A 64 MB heap gives 8 MB; a 512 MB heap would give 64 MB, so it gets the 32 MB cap.
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024);
        mMemCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * Sets the disk cache folder, creating it when missing.
     */
    public void init(File diskCacheDir) throws IOException {
        // An existing folder is accepted as it is; only a failed mkdirs throws, and then the
        // previously set folder stays in place.
        if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
            throw new IOException("Cannot create " + diskCacheDir);
        }
        mDiskCacheDir = diskCacheDir;
    }

    public RequestBuilder startFor(ImageView imageView) {
        return new RequestBuilder(imageView);
    }

    /**
     * A request with no view: ok() downloads the image into the disk cache on the calling thread.
     */
    public RequestBuilder loadOnly() {
        return new RequestBuilder(null);
    }

    public void startLoadingImage(ImageView imageView, String link) {
        startFor(imageView).setLink(link).ok();
    }

    /**
     * Drops the view's pending request, so a late image does not land on a reused view.
     */
    public void cancel(ImageView imageView) {
        if (imageView != null) {
            mPendingKeys.remove(imageView);
        }
    }

    public void clearMemCache() {
        mMemCache.evictAll();
    }

    /**
     * Deletes the disk entries older than the given age; 0 deletes them all.
     */
    public void checkOldCache(long maxAgeMs) {
        // Before init, or when the folder can't be listed, there is no file array and nothing is
        // deleted.
        File[] files = mDiskCacheDir == null ? null : mDiskCacheDir.listFiles();
        if (files == null) return;
        long oldest = System.currentTimeMillis() - maxAgeMs;
        for (File file : files) {
            // An age of zero or below deletes every file, leftover .tmp files included; with
            // 86400000 ms only files last modified more than a day ago go.
            if (maxAgeMs <= 0 || file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    private File cacheFileOf(String link) {
        // A later call for the same link looks for this file before downloading.
        return mDiskCacheDir == null ? null : new File(mDiskCacheDir, Util.encodeMD5(link));
    }

    /**
     * @return the cached file of the link, downloading it first when needed; null on failure
     */
    File download(String link) {
        File file = cacheFileOf(link);
        if (file == null) return null;
        // An empty file counts as missing and is fetched again.
        if (file.exists() && file.length() > 0) return file;
        HttpURLConnection connection = null;
        // Bytes go to a side file first, and only the final rename makes the cache file appear, so
        // the check above never takes a half-written download as cached.
        File temp = new File(file.getPath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // Any final status other than 200 gives null; the side file has not been opened yet,
            // so nothing is left behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename also gives null; the side file then stays until a later try
            // overwrites it or checkOldCache removes it.
            return temp.renameTo(file) ? file : null;
        } catch (IOException e) {
            vn.norvavan.support.loader.image.Util.log("download failed: " + link + " " + e.getMessage());
            // A broken transfer removes the partial side file.
            temp.delete();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Unless both target sides are positive, the image is decoded at full size.
        if (width > 0 && height > 0) {
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            // Doubles the sample while the halved image still covers the target on both sides, so
            // the result is never smaller than asked. Example: 4000x3000 for 500x400 goes 1, 2, 4
            // and stops, since 4000/8 = 500 but 3000/8 = 375 < 400, giving about 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // Fresh options, so the second pass decodes pixels instead of bounds only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public class RequestBuilder {
        private final ImageView mImageView;
        private String mLink;
        private int mWidth;
        private int mHeight;
        /**
         * Fade-in is on unless setAnimType(0) is called.
         */
        private int mAnimType = 1;
        private int mLoadingDrawableId;
        private int mErrorDrawableId;

        RequestBuilder(ImageView imageView) {
            mImageView = imageView;
        }

        public RequestBuilder setLink(String link) {
            mLink = link;
            return this;
        }

        /**
         * The decode target in pixels; 0, 0 keeps the image's own size.
         */
        public RequestBuilder specificSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * 0 shows the image at once, any other value fades it in.
         */
        public RequestBuilder setAnimType(int animType) {
            mAnimType = animType;
            return this;
        }

        public RequestBuilder setLoadingDrawableId(@DrawableRes int loadingDrawableId) {
            mLoadingDrawableId = loadingDrawableId;
            return this;
        }

        public RequestBuilder setErrorDrawableId(@DrawableRes int errorDrawableId) {
            mErrorDrawableId = errorDrawableId;
            return this;
        }

        public void ok() {
            // A null or empty link skips caches and network and goes straight to the error
            // drawable.
            final boolean noLink = mLink == null || mLink.length() == 0;
            if (mImageView == null) {
                // Runs on the calling thread and blocks for the whole download; the file is not
                // used here, only the disk cache is filled.
                if (!noLink) download(mLink);
                return;
            }
            final ImageView imageView = mImageView;
            // The size is part of the key, so the same link asked for at 0x0 and at 200x200 makes
            // two separate bitmaps in the memory cache.
            final String key = mLink + "#" + mWidth + "x" + mHeight;
            // Recorded before anything else, so an earlier request still running for this view
            // loses its claim and will not overwrite what follows.
            mPendingKeys.put(imageView, key);
            Bitmap cached = noLink ? null : mMemCache.get(key);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
            // The placeholder shows while the image loads; with no link the error drawable below
            // replaces it at once.
            if (mLoadingDrawableId != 0) {
                imageView.setImageResource(mLoadingDrawableId);
            }
            if (noLink) {
                if (mErrorDrawableId != 0) imageView.setImageResource(mErrorDrawableId);
                return;
            }
            // Copies of the builder's fields, so setter calls after ok() don't change the running
            // load.
            final String link = mLink;
            final int width = mWidth;
            final int height = mHeight;
            final int animType = mAnimType;
            final int errorDrawableId = mErrorDrawableId;
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    File file = download(link);
                    final Bitmap bitmap = file == null ? null : decode(file, width, height);
                    // LruCache is synchronized, so the worker can fill it while the main thread
                    // reads it.
                    if (bitmap != null) mMemCache.put(key, bitmap);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the result when cancel removed the view's key or a newer ok()
                            // replaced it.
                            if (!key.equals(mPendingKeys.get(imageView))) return;
                            mPendingKeys.remove(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                                if (animType != 0) {
                                    // Fades from fully transparent to opaque over 200 ms.
                                    imageView.setAlpha(0f);
                                    imageView.animate().alpha(1f).setDuration(200).start();
                                }
                            } else if (errorDrawableId != 0) {
                                imageView.setImageResource(errorDrawableId);
                            }
                        }
                    });
                }
            });
        }
    }
}
