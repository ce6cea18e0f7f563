/*
 * Maps the embedded block of a post JSON object, which Gson reads through TempPost's embed field.
 * It gives the first author's name and the first featured media's thumbnail URLs. Each thumbnail
 * lookup walks FeatureMedia, MediaDetail, MediaSize and Size in turn. Every level returns null
 * when the next one is absent, so partial JSON gives null instead of an exception.
 */
package com.landavan.android.item.temp;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class Embed {
    Author[] author;

    /**
     * Filled from the JSON key wp:featuredmedia; only the first element is ever read.
     */
    @SerializedName("wp:featuredmedia")
    FeatureMedia[] featureMedia;

    class Author {
        String id;
        String name;
        String url;
        String description;
        String link;
        String slug;
    }

    public String getAuthor() {
        // Null when the author array is missing or empty; only the first author counts.
        return (author == null || author.length <= 0) ? null : author[0].name;
    }

    class Size {
        String source_url;
    }

    class MediaSize {
        /**
         * Gson fills this from the size named full, which serves as the big thumbnail.
         */
        @SerializedName("full")
        Size big;

        String getBigThumb() {
            return getSource(big);
        }

        String getMediumThumb() {
            return getSource(medium);
        }

        String getSmallThumb() {
            return getSource(thumbnail);
        }

        /**
         * A missing size, such as media that has no thumbnail entry, gives null here instead of an
         * exception.
         */
        String getSource(Size pSize) {
            return pSize != null ? pSize.source_url : null;
        }

        Size medium;
        Size thumbnail;
    }

    public static class MediaDetail {
        MediaSize sizes;

        String getBigThumb() {
            return sizes == null ? null : sizes.getBigThumb();
        }

        String getMediumThumb() {
            return sizes == null ? null : sizes.getMediumThumb();
        }

        String getSmallThumb() {
            return sizes == null ? null : sizes.getSmallThumb();
        }
    }

    public static class FeatureMedia {
        String media_type;
        String mime_type;
        public MediaDetail media_details;

        String getBigThumb() {
            return media_details == null ? null : media_details.getBigThumb();
        }

        String getMediumThumb() {
            return media_details == null ? null : media_details.getMediumThumb();
        }

        String getSmallThumb() {
            return media_details == null ? null : media_details.getSmallThumb();
        }
    }

    class Term {
        TermItem[] termItems;
    }

    class TermItem {
        String id;
        String link;
        String name;
        String slug;
        String taxonomy;
    }

    private TermItem findFirstCategoryTerm() {
        return null;
    }

    public String getCategoryName() {
        return null;
    }

    /**
     * Returns null when the first media has no media_details. TempPost falls back to images in the
     * content only when featureMedia itself is null, not in this case.
     */
    public String getBigThumb() {
        FeatureMedia media = getFeatureMedia();

        return media == null ? null : media.getBigThumb();
    }

    public String getMediumThumb() {
        FeatureMedia media = getFeatureMedia();

        return media == null ? null : media.getMediumThumb();
    }

    public String getSmallThumb() {
        FeatureMedia media = getFeatureMedia();

        return media == null ? null : media.getSmallThumb();
    }

    private FeatureMedia getFeatureMedia() {
        return (featureMedia == null || featureMedia.length <= 0) ? null : featureMedia[0];
    }

    class FeatureMediaDeserializer {
        public FeatureMedia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return null;
        }

        public Object deserializeObject(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserialize(json, typeOfT, context);
        }
    }


}
