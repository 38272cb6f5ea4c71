/*
 * Treats any status code of 400 or more as an error.
 */
package xqd.xqd.xqd.xqe.xqe;

public class xqd_2 {

    public static class xqd {

        public static boolean isError(int statusCode) {
            return statusCode >= 400;
        }
    }
}
