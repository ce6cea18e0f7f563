/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): why an ad request
 * got no ad.
 */
package vn.norvavan.sdk.adx;

public enum ResultCode {
    NO_FILL,
    NETWORK_ERROR
}
