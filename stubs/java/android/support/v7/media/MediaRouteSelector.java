/*
 * Stand-in for mediarouter-v7's MediaRouteSelector (mediarouter-v7 is not served here).
 */
package android.support.v7.media;

public final class MediaRouteSelector {

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector();

    private MediaRouteSelector() {
    }
}
