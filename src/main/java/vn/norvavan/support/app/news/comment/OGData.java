/*
 * Parsed og_object wrapper; getCommentInfo returns null when og_object or its comments are absent.
 */
package vn.norvavan.support.app.news.comment;

import com.google.gson.annotations.SerializedName;

public class OGData {

    @SerializedName("og_object")
    OGObject og_object;

    public CommentInfo getCommentInfo() {
        return og_object != null ? og_object.comments : null;
    }

    class OGObject {
        CommentInfo comments;
    }
}
