/*
 * Saves up to 20 posts or post groups per screen as one serialized Java list, in a file named by
 * the screen id under a folder in the app's external cache directory, and reads the list back.
 * requestSyncCachePosts filters and writes on AsyncTask's thread pool, while loadCachedPosts reads
 * synchronously on the calling thread. When the external cache directory is unavailable, writes
 * are skipped and reads return null.
 */
package vn.norvavan.support.app.news.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.util.Util;

public class OfflineCacheHelper
{
    private static final String CACHE_PATH = "offline_cache";
    private static final int MAX_CACHE_SIZE_PER_SCREEN = 20;

    private static OfflineCacheHelper sInstance = new OfflineCacheHelper();

    /**
     * Returns silently without a context or external cache dir. I/O errors, including
     * non-serializable items, propagate to the caller.
     */
    private void cachePosts(Context context, String screenId, List<? extends IFlexItem> posts) throws IOException
    {
        if(context == null)
            return;

        File pathCache = context.getExternalCacheDir();
        if(pathCache != null)
        {
            pathCache = new File(pathCache.getAbsolutePath() + File.separatorChar + CACHE_PATH);
            if(!pathCache.exists())
                pathCache.mkdirs();

            // Both streams are closed also when a write fails.
            try (FileOutputStream fos = new FileOutputStream(pathCache.getAbsolutePath() + File.separatorChar + screenId);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                // Each call overwrites the whole file for that screen.
                oos.writeObject(posts);
                oos.flush();
            }
        }
    }

    public static OfflineCacheHelper getInstance()
    {
        return sInstance;
    }

    /**
     * Returns null for a null screen id, a missing cache dir, a missing file or unreadable
     * content, since all of these exceptions are caught. The context must not be null because it
     * is used without a check.
     */
    public List<? extends IFlexItem> loadCachedPosts(Context context, String screenId)
    {
        if(screenId == null)
            return null;
        File pathCache = context.getExternalCacheDir();
        if(pathCache != null)
        {
            pathCache = new File(pathCache.getAbsolutePath() + File.separatorChar + CACHE_PATH + File.separatorChar + screenId);
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(pathCache);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The cast is unchecked, so element types are not verified here.
                List<? extends IFlexItem> flexItems = (List<? extends IFlexItem>) ois.readObject();
                Log.e("lll", "loadCachedPosts. Success. Screen id: " + screenId);
                return flexItems;
            }
            catch(IOException | ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public void requestSyncCachePosts(final Context context, final String screenId, final List<? extends IFlexItem> posts)
    {
        if(screenId == null || context == null)
            return;

        // Runs on the shared thread pool, so writes for different screens can proceed in parallel.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                try
                {
                    // A null or empty list writes nothing and leaves any earlier file in place.
                    if(!Util.isListValid(posts))
                        return null;

                    List<IFlexItem> cachePosts = new ArrayList<>();
                    for(int i = 0; i < posts.size(); i++)
                    {
                        IFlexItem item = posts.get(i);
                        // Only Post and PostGroup items are kept. Example: with 30 items of which
                        // 25 are posts, the loop stops right after the 20th post is added.
                        if(item instanceof Post || item instanceof PostGroup)
                            cachePosts.add(item);

                        // Checked after adding, so the list never holds more than 20 items.
                        if(cachePosts.size() >= MAX_CACHE_SIZE_PER_SCREEN)
                            break;

                    }
                    cachePosts(context, screenId, cachePosts);
                    Log.e("lll", "requestSyncCachePosts. Success. Screen id: " + screenId);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
