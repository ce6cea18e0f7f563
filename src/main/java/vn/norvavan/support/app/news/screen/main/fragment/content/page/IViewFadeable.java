/*
 * Callback for views that react to a fade amount passed as a float.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

public interface IViewFadeable {
    void onFade(float fade);
}
