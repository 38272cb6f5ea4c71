/*
 * Base for log-store uploads. Subclasses supply the url and headers, and both public methods wrap
 * their events in a list under the __logs__ key, posted as JSON with the callback set beforehand.
 * A single map first passes through addBasicParams or addNoBasicParams.
 */
package com.galravex.lib.network.net;

import com.urlhttp.CallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseRequest extends HttpRequestHelper {

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    protected abstract String getUrl();

    protected abstract Map<String, String> getHeaders();

    public void sendAliYunPostRequest(Map<String, Object> params, boolean addBasicParams) {
        sendLogs(Collections.singletonList(addBasicParams ? addBasicParams(params) : addNoBasicParams(params)));
    }

    public void sendAliYunPostRequest(List<String> paramsList) {
        List<Object> logs = new ArrayList<>();
        for (String paramJsonStr : paramsList) {
            try {
                // A string that fails to parse is printed and skipped, so the rest still go out;
                // if none parse, an empty list is sent.
                logs.add(new JSONObject(paramJsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendLogs(logs);
    }

    private void sendLogs(Object logs) {
        sendPostJsonRequest(getUrl(), mCallBack, Collections.singletonMap("__logs__", logs), getHeaders());
    }
}
