/*
 * Declares an empty type that has no fields or methods.
 */
package com.landavan.android.item.temp;

public class FeaturePostData {
}
