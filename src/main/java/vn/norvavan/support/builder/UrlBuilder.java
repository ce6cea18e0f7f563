package vn.norvavan.support.builder;

import android.content.Context;
import android.support.annotation.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import vn.norvavan.support.util.Formatter;

/**
 * Joins a base URL string, a path string and an encoded query into one link.
 */
public class UrlBuilder {

    /**
     * @param params query parameters; with none the link gets no "?"
     * @return the link, or null when the query cannot be encoded
     */
    public String build(Context context, @StringRes int baseRes, @StringRes int pathRes, Map<String, String> params) {
        String link = context.getString(baseRes) + context.getString(pathRes);
        if (params == null || params.isEmpty()) {
            return link;
        }
        try {
            return link + "?" + Formatter.mapToString(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
