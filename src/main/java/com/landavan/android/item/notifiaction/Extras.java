package com.landavan.android.item.notifiaction;

import com.google.a.a.b;

public class Extras {

    @b(a = "id")
    private String mId;

    /**
     * Returns "" in place of a missing id, so callers never get null from this getter.
     */
    public String getId() {
        return mId == null ? "" : mId;
    }
}
