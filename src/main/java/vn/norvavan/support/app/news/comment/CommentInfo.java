/*
 * Holds a parsed comment summary; getCommentCount returns zero when summary is null.
 */
package vn.norvavan.support.app.news.comment;

public class CommentInfo {

    Summary summary;

    public int getCommentCount() {
        return summary != null ? summary.total_count : 0;
    }

    class Summary {
        int total_count;
    }
}
