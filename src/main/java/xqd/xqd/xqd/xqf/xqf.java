/*
 * Posts the addParams-built parameters to BASE_URL and acts as its own callback. Code 0 stores the
 * token and url in xqe, sets HAS_PERMISSION and sends the stored events. Any other code sets
 * NO_PERMISSION and clears the stored events. A transport failure or malformed JSON leaves the
 * status as it was, which is UNKNOWN on first start.
 */
package xqd.xqd.xqd.xqf;

import com.urlhttp.CallBack;
import com.galravex.apm.ReportDataManager;
import com.galravex.apm.TrackManager;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.HttpRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xqd.xqd.xqd.hyd.xqd_2;

// The STS token request, and its answer.
public class xqf extends HttpRequestHelper implements CallBack {

    public void requestStsToken() {
        sendPostRequest(HttpConstant.BASE_URL + "/api/v1/app/stsToken", this, addParams(new HashMap<>()), null);
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt defaults to -1, so an answer with no code counts as refused.
            if (json.optInt("code", -1) == 0) {
                // A missing data object or field throws here and is caught below, leaving the
                // status and stored events unchanged.
                JSONObject data = json.getJSONObject("data");
                xqd.xqd.xqd.xqf.xqe.token = data.getString("token");
                xqd.xqd.xqd.xqf.xqe.url = data.getString("url");
                // Set after the token and url, so anything that sees HAS_PERMISSION finds them
                // already filled.
                TrackManager.setInitStatus(xqd_2.HAS_PERMISSION);
                ReportDataManager.get().reportDataFromDB();
            } else {
                TrackManager.setInitStatus(xqd_2.NO_PERMISSION);
                ReportDataManager.get().deleteAllDataForDB();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        xqd.xqd.xqd.hyd.xqe.log("stsToken failed," + code + "," + msg);
    }

    public interface xqe {

        void onResult(boolean success);
    }
}
