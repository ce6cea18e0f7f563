/*
 * An empty type that TempTag extends and TempTopicData lists.
 */
package com.landavan.android.item.temp;

public class TempTopic {

}
