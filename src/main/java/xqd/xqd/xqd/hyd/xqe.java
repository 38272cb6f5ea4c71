/*
 * Writes debug messages under the Track_Log tag.
 */
package xqd.xqd.xqd.hyd;

import android.util.Log;

public class xqe {

    public static void log(String msg) {
        Log.d("Track_Log", msg);
    }
}
