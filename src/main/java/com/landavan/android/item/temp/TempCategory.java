/*
 * Holds one category record as plain public fields, including its parent id, and has no behaviour
 * of its own.
 */
package com.landavan.android.item.temp;

public class TempCategory {
    public String id;
    public int count;
    public String description;
    public String link;
    public String name;
    public String nameStrip;
    public String slug;
    public String taxonomy;

    public String parent;

}
