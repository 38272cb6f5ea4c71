/*
 * Base upload callback that ignores success and logs every failure with its code and message; only
 * code 401 goes further.
 */
package xqd.xqd.xqd.xqf;

import com.urlhttp.CallBack;
import com.galravex.apm.ReportDataManager;

// 401 from the log store: the token expired, fetch a new one.
public class hye implements CallBack {

    private final xqf helper;

    public hye(xqf helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String body) {
    }

    @Override
    public void onFailure(int code, String msg) {
        xqd.xqd.xqd.hyd.xqe.log("report failed," + code + "," + msg);
        if (code == 401) {
            // Raised before the new token is requested, so the flag stays up while the refresh is
            // pending.
            ReportDataManager.get().mIsRefreshToken = true;
            helper.requestStsToken();
        }
    }
}
