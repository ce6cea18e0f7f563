/*
 * Gson model of one post from the JSON API: mostly raw public fields, plus helpers that turn them
 * into the values Post.copyFrom needs. Title and excerpt arrive as objects holding rendered HTML
 * and come back as plain text, while content stays HTML. Thumbnails come from the embedded
 * featured media, or from the first image in the content when there is none. The category id is
 * the first listed category.
 */
package com.landavan.android.item.temp;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.parser.HtmlToTextParser;
import vn.norvavan.support.util.Util;

public class TempPost {
    public String id;
    public String date;
    public String date_gmt;
    public String modified;
    public String modified_gmt;

    public String format;
    public String type;
    public String slug;
    public String comment_status;
    public String ping_status;
    public String author;
    public String[] categories;
    public RenderedItem title;

    public RenderedItem guid;
    public RenderedItem content;
    public RenderedItem excerpt;

    /**
     * Filled from the JSON key _embedded; null when the response has no embedded data.
     */
    @SerializedName("_embedded")
    public Embed embed;
    public boolean sticky;
    public String link;
    public int featured_media;

    static class RenderedItem {
        public String rendered;
    }

    // plain text of the rendered HTML, or null when there is none
    private String getRenderedValue(RenderedItem item) {
        String result = null;

        if (item != null) {
            String source = item.rendered;
            if (source != null && source.length() > 0) {
                // Html.fromHtml removes tags and decodes entities, so a title rendered as A &amp;
                // B in bold comes back as A & B. An empty string gives null, the same as a missing
                // item.
                result = Html.fromHtml(source).toString();
            }
        }
        return result;
    }

    public String getDesc() {
        return getRenderedValue(excerpt);
    }

    public String getTitle() {
        return getRenderedValue(title);
    }

    public String getContent() {
        return content == null ? null : content.rendered;
    }

    public String getAuthor() {
        return embed != null ? embed.getAuthor() : null;
    }

    /**
     * Scans the content HTML for img elements with HtmlToTextParser and returns the link of the
     * first ImageItem. Returns null when there is no content or no image.
     */
    public String parseImageFromContent() {
        String content = getContent();
        if (content != null) {
            List<IFlexItem> items = new HtmlToTextParser("img").parse("http://www.newsportal.example", content);

            if (Util.isListValid(items)) {
                for (IFlexItem item : items) {
                    if (item instanceof ImageItem) {
                        return ((ImageItem) item).getLink();
                    }
                }
            }
        }
        return null;
    }

    public String getBigThumb() {
        // The fallback applies only when embed or its featureMedia array is null; an empty array
        // reaches Embed and gives null.
        return embed == null || embed.featureMedia == null ? parseImageFromContent() : embed.getBigThumb();
    }

    public String getMediumThumb() {
        return embed == null || embed.featureMedia == null ? parseImageFromContent() : embed.getMediumThumb();
    }

    public String getSmallThumb() {
        return embed == null || embed.featureMedia == null ? parseImageFromContent() : embed.getSmallThumb();
    }

    public String getCategoryId() {
        return (categories == null || categories.length <= 0) ? null : categories[0];
    }
}
