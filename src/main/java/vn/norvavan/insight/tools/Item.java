/*
 * Collects item fields into a private TrackMe through chained setters, each keyed by a QueryParams
 * item constant. build returns a new TrackMe made from the collected one, so the Item can take
 * more setters and be built again.
 */
package vn.norvavan.insight.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import vn.norvavan.insight.QueryParams;
import vn.norvavan.insight.TrackMe;

/**
 * One item of an analytics event (a post, a category, a tab...), built into the event's items.
 */
public class Item {

    private final TrackMe mTrackMe = new TrackMe();

    public Item setId(String id) {
        mTrackMe.set(QueryParams.ITEM_ID, id);
        return this;
    }

    public Item setTitle(String title) {
        mTrackMe.set(QueryParams.ITEM_TITLE, title);
        return this;
    }

    public Item setType(String type) {
        mTrackMe.set(QueryParams.ITEM_TYPE, type);
        return this;
    }

    public Item setCategory(String category) {
        mTrackMe.set(QueryParams.ITEM_CAT, category);
        return this;
    }

    public Item addKeywords(List<String> keywords) {
        // A null list is skipped and leaves any earlier keywords in place; a non-null list is
        // stored as a JSON array.
        if (keywords != null) {
            mTrackMe.set(QueryParams.ITEM_KEY, new JSONArray(keywords));
        }
        return this;
    }

    public Item setPosition(String position) {
        mTrackMe.set(QueryParams.ITEM_POS, position);
        return this;
    }

    public Item setValue(double value) {
        mTrackMe.set(QueryParams.ITEM_VALUE, value);
        return this;
    }

    public Item addCustomFields(Map<String, String> customFields) {
        // A null map is skipped likewise; a non-null map is stored as a JSON object of its string
        // pairs.
        if (customFields != null) {
            mTrackMe.set(QueryParams.ITEM_CUSTOM, new JSONObject(customFields));
        }
        return this;
    }

    public TrackMe build() {
        return new TrackMe(mTrackMe);
    }
}
