/*
 * Unchecked NullPointerException subtype that carries a message supplied by the caller.
 */
package vn.norvavan.support.app.news.exception;

public class NullConfigException extends NullPointerException {
    public NullConfigException(String s) {
        super(s);
    }
}
