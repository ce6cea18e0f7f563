/*
 * Builds the TrackMe objects that describe tracking events. EventBuilder collects a name, value,
 * type, location, items and extra params through chained setters, and build turns them into a
 * TrackMe holding the request time, the event name, the value and one JSON object of params. Items
 * are converted to a JSON array inside those params.
 */
package vn.norvavan.insight;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.norvavan.insight.tools.Item;

/**
 * 封装统计的帮助类。<br>
 *
 */
public class TrackHelper {

    private final TrackMe mBaseTrackMe;

    private TrackHelper() {
        this(null);
    }

    /**
     * A null base is replaced by an empty TrackMe, so mBaseTrackMe is never null.
     */
    private TrackHelper(@Nullable TrackMe baseTrackMe) {
        mBaseTrackMe = baseTrackMe == null ? new TrackMe() : baseTrackMe;
    }

    abstract static class BaseEvent {
        private final TrackHelper mBaseBuilder = new TrackHelper();

        public abstract TrackMe build();

        /**
         * Stamps the base with the current time in milliseconds on every call, so the time
         * reflects when build ran rather than when the builder was made.
         */
        TrackMe getBaseTrackMe() {
            final long timestamp = System.currentTimeMillis();
            mBaseBuilder.mBaseTrackMe.set(QueryParams.DATETIME_OF_REQUEST, timestamp);
            return mBaseBuilder.mBaseTrackMe;
        }
    }

    public static class EventBuilder extends BaseEvent {
        private Double mValue = 0d;
        private String mEventName;
        private String mEventType;
        private String mLocation;
        private List<Item> mItems = new ArrayList<>();
        Map<String,Object> mParams = new HashMap<>();

        /**
         * build returns null when no event name is set; otherwise type, location and items are
         * stored in mParams under their QueryParams keys before it is written out.
         */
        @Override
        public TrackMe build() {
            final TrackMe trackMe = new TrackMe(getBaseTrackMe());
            if (TextUtils.isEmpty(mEventName)) {
                Log.w(TrackHelper.class.getSimpleName(), "event name is null, please set event name");
                return null;
            }
            //event
            trackMe.set(QueryParams.EVENT, mEventName);
            //value
            trackMe.set(QueryParams.VALUE, mValue);
            //type
            if(mEventType != null) mParams.put(QueryParams.TYPE.toString(),mEventType);
            //location
            if(mLocation != null) mParams.put(QueryParams.EVENT_LOCATION.toString(),mLocation);
            //items
            if(mItems != null && mItems.size() > 0) mParams.put(QueryParams.ITEMS.toString(),getItemsJSON());
            //params
            if(mParams.size() > 0) {
                // With any params the payload holds a JSON object, for example
                // {"type":"click","loc":"10.7:106.6"}; with none it holds an empty string.
                trackMe.set(QueryParams.PARAMS, new JSONObject(mParams));
            }else{
                trackMe.set(QueryParams.PARAMS, "");
            }

            return trackMe;
        }

        public EventBuilder setEventName(String eventName) {
            mEventName = eventName;
            return this;
        }

        public EventBuilder setValue(Double value) {
            mValue = value;
            return this;
        }

        public EventBuilder setEventType(String eventType) {
            mEventType = eventType;
            return this;
        }

        public EventBuilder setLocation(String location) {
            mLocation = location;
            return this;
        }

        /**
         * Joins the two parts with a colon, so ("10.7", "106.6") becomes "10.7:106.6".
         */
        public EventBuilder setLocation(String latitude,String longitude) {
            mLocation = latitude+":"+longitude;
            return this;
        }

        public EventBuilder addItem(Item item){
            if(item != null) mItems.add(item);
            return this;
        }

        public EventBuilder addItems(List<? extends Item> items) {
            if(items != null) mItems.addAll(items);
            return this;
        }

        /**
         * Unlike addItems, this replaces the collected items, and a null list leaves the builder
         * with no items.
         */
        public EventBuilder setItems(List<? extends Item> items) {
            mItems.clear();
            if(items != null) mItems.addAll(items);
            return this;
        }

        /**
         * Each item is built and its map turned into a JSON object; with no items the result is
         * null, which build avoids by checking the list first.
         */
        private Object getItemsJSON(){
            JSONArray itemsJsonArray = null;
            if(mItems.size() > 0){
                itemsJsonArray = new JSONArray();
                for (Item item : mItems) {
                    itemsJsonArray.put(new JSONObject(item.build().toMap()));
                }
            }
            return  itemsJsonArray;
        }
    }
}
