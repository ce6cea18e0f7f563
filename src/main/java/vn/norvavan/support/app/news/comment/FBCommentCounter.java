/*
 * Builds a Graph API query for one object id and loads the response as a string through
 * DataLoader. It then walks the nested JSON down to the comment total and packs the id, title and
 * count into a new NewsComment; any missing key yields null instead.
 */
package vn.norvavan.support.app.news.comment;

import org.json.JSONException;
import org.json.JSONObject;

import vn.norvavan.support.loader.DataLoader;

public class FBCommentCounter extends CommentCounter {

    private static final String OG_BASE = "https://graph.facebook.com/"; //NON-NLS

    @Override
    public NewsComment countFor(String objectId, String title) {
        // The response is keyed by the same id string sent in ids, and the lookup below relies on
        // that.
        final String fb_api_url = OG_BASE +
                "?fields=og_object{comments.summary(true).order(chronological)}&ids=" + objectId; //NON-NLS

        final String json_response_str = new DataLoader.Builder<String>()
                .setLink(fb_api_url)
                .setObjectType(String.class)
                .ok();

        NewsComment fbComment = null;
        // Each getJSONObject or getInt throws JSONException when its key is absent, so a missing
        // og_object or summary ends in the catch with null.
        try {
            JSONObject root = new JSONObject(json_response_str);
            JSONObject object_info = root.getJSONObject(objectId);
            JSONObject ogCommentObj = object_info.getJSONObject("og_object"); //NON-NLS
            JSONObject cmtInfo = ogCommentObj.getJSONObject("comments"); //NON-NLS
            JSONObject summary = cmtInfo.getJSONObject("summary"); //NON-NLS
            int total_count = summary.getInt("total_count"); //NON-NLS

            fbComment = new NewsComment();
            fbComment.setObject(objectId);
            fbComment.setTitle(title);
            fbComment.setCount(total_count);

        } catch (JSONException e) {
            e.printStackTrace();
            fbComment = null;
        }

        return fbComment;
    }
}
