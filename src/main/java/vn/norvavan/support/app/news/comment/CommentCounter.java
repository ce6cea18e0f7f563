/*
 * Declares a worker-thread lookup that returns one object's comment count as a NewsComment.
 */
package vn.norvavan.support.app.news.comment;

import android.support.annotation.WorkerThread;

public abstract class CommentCounter {

    @WorkerThread
    public abstract NewsComment countFor(String objectId, String title);
}
