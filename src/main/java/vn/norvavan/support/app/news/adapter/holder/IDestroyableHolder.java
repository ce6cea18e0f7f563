/*
 * Lets a holder release its resources when it is torn down.
 */
package vn.norvavan.support.app.news.adapter.holder;

public interface IDestroyableHolder {
    void destroy();
}
