/*
 * A tag record that adds no members to TempTopic, which itself has none.
 */
package com.landavan.android.item.temp;

public class TempTag extends TempTopic {

}
