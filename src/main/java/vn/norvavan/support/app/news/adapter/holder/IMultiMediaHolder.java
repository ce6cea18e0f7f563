/*
 * Contract for media holders: back-press handling, URL setting, pause, resume, and destroy from
 * IDestroyableHolder.
 */
package vn.norvavan.support.app.news.adapter.holder;

public interface IMultiMediaHolder extends IDestroyableHolder {
    int CONSTRAIN_PAGER = 1;
    int CONSTRAIN_FULLSCREEN_CONTAINER = 10;

    boolean onBackPress();

    void setUrl(String url);

    void pause();

    void resume();
}
