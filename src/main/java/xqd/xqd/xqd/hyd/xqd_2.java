/*
 * Permission state of the tracker: UNKNOWN until the STS token answer sets one of the others.
 */
package xqd.xqd.xqd.hyd;

public enum xqd_2 {
    UNKNOWN, HAS_PERMISSION, NO_PERMISSION
}
