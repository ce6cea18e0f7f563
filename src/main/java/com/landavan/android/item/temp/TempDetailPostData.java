/*
 * A post whose detail content sits in the nested data object, which Post.copyFrom reads.
 */
package com.landavan.android.item.temp;

public class TempDetailPostData extends TempPost {
    public TempDetailPost data;


}
