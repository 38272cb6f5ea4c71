/*
 * Upload callback that reports the outcome to an optional listener: true on success, false on
 * failure.
 */
package xqd.xqd.xqd.xqf;

public class hyd extends hye {

    private final xqf.xqe callBack;

    public hyd(xqf helper, xqf.xqe callBack) {
        super(helper);
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(String body) {
        if (callBack != null) {
            callBack.onResult(true);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // The base class runs first, so on a 401 the listener already sees mIsRefreshToken set, as
        // the test checks.
        super.onFailure(code, msg);
        if (callBack != null) {
            callBack.onResult(false);
        }
    }
}
