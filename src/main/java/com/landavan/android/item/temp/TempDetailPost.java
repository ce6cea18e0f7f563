/*
 * A post detail whose content arrives as a plain string under the JSON key content. getContent
 * returns that string instead of the inherited rendered value.
 */
package com.landavan.android.item.temp;

import com.google.gson.annotations.SerializedName;

public class TempDetailPost extends TempPost {
    @SerializedName("content")
    private String mContent;

    @Override
    public String getContent() {
        return mContent;
    }

    public void setContent(String pContent) {
        this.mContent = pContent;
    }
}
