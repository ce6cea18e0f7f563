/*
 * API payload for one page of topics, holding the total count and paging numbers beside the list.
 */
package com.landavan.android.item.temp;

import com.landavan.android.item.api.APIItem;

import java.util.List;

import vn.norvavan.support.util.Util;

public class TempTopicData extends APIItem {
    public List<TempTopic> topics;
    public int totalTopic;
    public int currentPage;
    public int lastPage;
    public int perPage;

    /**
     * True only when Util.isListValid accepts the topics list; the paging numbers are not checked.
     */
    public boolean hasData() {
        return Util.isListValid(topics);
    }
}
