/*
 * Empty marker interface implemented by the ad item classes, such as NativeItem, TransItem and
 * Web250Item.
 */
package vn.norvavan.support.app.news.ad.item;

public interface IAdItem {
}
