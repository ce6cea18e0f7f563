/*
 * Serializable pair of link strings, self and collection, both null until set.
 */
package com.landavan.android.item.category;

import java.io.Serializable;

public class MetaLink implements Serializable {
    public String self;

    public String collection;
}
