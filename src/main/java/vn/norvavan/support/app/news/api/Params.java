/*
 * Holds shared request parameters, here the default posts per page of 10.
 */
package vn.norvavan.support.app.news.api;

public class Params {

    public static final int DEF_POST_PER_PAGE = 10;
}
