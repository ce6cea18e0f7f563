/*
 * Serializable wrapper whose links field starts as a new MetaLink, not null.
 */
package com.landavan.android.item.category;

import java.io.Serializable;

public class MetaData implements Serializable {

    public MetaLink links = new MetaLink();
}
