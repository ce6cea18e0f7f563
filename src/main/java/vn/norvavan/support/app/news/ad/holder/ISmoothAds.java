/*
 * Contract for a pooled smooth ad: it can be refreshed through update and released through
 * destroy.
 */
package vn.norvavan.support.app.news.ad.holder;

public interface ISmoothAds {
    void destroy();

    void update();
}
