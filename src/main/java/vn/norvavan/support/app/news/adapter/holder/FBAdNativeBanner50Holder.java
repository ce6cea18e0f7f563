/*
 * Declares a public class with no fields or methods.
 */
package vn.norvavan.support.app.news.adapter.holder;

public class FBAdNativeBanner50Holder {
}
