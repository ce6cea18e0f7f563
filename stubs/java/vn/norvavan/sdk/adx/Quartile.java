/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): how far a video ad
 * has played.
 */
package vn.norvavan.sdk.adx;

public enum Quartile {
    FIRST,
    MIDPOINT,
    THIRD
}
