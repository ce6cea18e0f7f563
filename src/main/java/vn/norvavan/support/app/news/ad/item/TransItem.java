/*
 * Ad item type that adds no state or behaviour to BaseFlexItem.
 */
package vn.norvavan.support.app.news.ad.item;

import vn.norvavan.support.app.news.adapter.BaseFlexItem;

public class TransItem extends BaseFlexItem implements IAdItem { }
