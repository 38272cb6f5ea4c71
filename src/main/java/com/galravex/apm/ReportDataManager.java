/*
 * Builds tracking events by merging caller data with shared device, app, user and timing fields,
 * then either stores them in the TrackLogSql table or posts them through an xqd_2 request whose
 * callback wraps the shared xqf helper. While the track status is UNKNOWN or HAS_PERMISSION,
 * http_request events are kept in the database. reportDataFromDB later reads every stored row,
 * keeps those that pass reportFilter and isError, clears the table and sends the kept JSON strings
 * as one batch. reportFilter applies a permission check, a substring blacklist and a one-shot skip
 * held in mIsRefreshToken. The single instance is reached through get().
 */
package com.galravex.apm;

import android.text.TextUtils;
import android.util.Log;

import com.urlhttp.json.JsonConverter;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogEntity;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.util.GMAppUtil;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xqd.xqd.xqd.xqd.xqd.g;
import xqd.xqd.xqd.xqf.hyd;
import xqd.xqd.xqd.xqf.hye;
import xqd.xqd.xqd.xqf.xqd_2;
import xqd.xqd.xqd.xqf.xqf;

public class ReportDataManager {
    //事件上报帮助类
    private final xqf mTrackRequestHelper;

    /**
     * When true, the next reportFilter call for the xqe.url address returns true and resets this
     * to false, so only one such request is skipped each time the flag is set.
     */
    public boolean mIsRefreshToken = false;
    private List<String> mBlackListUrls;

    private ReportDataManager() {
        mTrackRequestHelper = new xqf();
        addBlackListUrl("aliyuncs.com");
        addBlackListUrl("/api/v1/app/stsToken");
        addBlackListUrl("/api/v1/app/upolicy");
    }

    private void addBlackListUrl(String url) {
        if (mBlackListUrls == null) {
            mBlackListUrls = new ArrayList<>();
        }
        mBlackListUrls.add(url);
    }

    /**
     * Writes into params in place and overwrites keys of the same name. channel is left out when
     * empty. user_id and server_id become the text "null" when TrackOptions exist but the value is
     * empty, and "" when no TrackOptions are set.
     */
    private void addBasicParams(Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put("device", DeviceInfoConstant.getDeviceInfoV2(SDKContextHolder.getApplicationContext()));
        params.put("sdk_ver", "1.3.0.2");
        //获取应用版本号
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        String channel = SDKConstant.INSTANCE.getSDK_CHANNEL();
        if (!"".equals(channel)) {
            params.put("channel", channel);
        }
        params.put("app_package", HttpConstant.SDK_PACK_NAME);
        TrackOptions trackOptions = TrackManager.getTrackOptions();
        params.put("user_id", trackOptions != null ? toNullString(trackOptions.userId) : "");
        params.put("server_id", trackOptions != null ? toNullString(trackOptions.serverId) : "");
        params.put("is_front", GMAppUtil.isForeground ? 1 : 0);
        // Whole seconds since the SDK start time, by integer division: a 90,500 ms gap gives 90.
        params.put("use_time", (System.currentTimeMillis() - TrackManager.getStartSDKTime()) / 1000);
    }

    private String toNullString(String str) {
        return TextUtils.isEmpty(str) ? "null" : str;
    }

    /**
     * Returns false for an empty URL or an empty list; matching is a plain substring test, so the
     * entry may sit anywhere in the URL.
     */
    private boolean checkBlackList(String url) {
        if (mBlackListUrls != null && !mBlackListUrls.isEmpty() && !TextUtils.isEmpty(url)) {
            for (String blackUrl : mBlackListUrls) {
                if (url.contains(blackUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The JVM initialises this holder on the first get() call, so the constructor runs once even
     * when several threads call get() together.
     */
    public static final class SingletonHolder {
        public static final ReportDataManager INSTANCE = new ReportDataManager();
    }

    public static ReportDataManager get() {
        return SingletonHolder.INSTANCE;
    }

    public void release() {

    }

    public void startStsTokenRequest() {
        mTrackRequestHelper.requestStsToken();
    }

    public void reportSingleData(String eventType, Map<String, Object> paramsContent) {
        reportSingleData(eventType, paramsContent, null);
    }

    /**
     * callBack may be null, as the two-argument overload passes; it is handed to hyd together with
     * the shared xqf helper.
     */
    public void reportSingleData(String eventType, Map<String, Object> paramsContent, xqf.xqe callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("event_type", eventType);
        params.put("event_content", paramsContent);
        addBasicParams(params);
        // http_request events seen while the status is UNKNOWN or HAS_PERMISSION are written to
        // the database as JSON, to be filtered later by reportDataFromDB. Any other event type, or
        // any other status, goes to the send branch.
        xqd.xqd.xqd.hyd.xqd_2 trackStatus = TrackManager.initStatus();
        if ("http_request".equals(eventType)
                && (trackStatus == xqd.xqd.xqd.hyd.xqd_2.UNKNOWN || trackStatus == xqd.xqd.xqd.hyd.xqd_2.HAS_PERMISSION)) {
            //保存到数据库
            TrackLogSql.INSTANCE.insert(JsonConverter.objectToJson(params));
        } else {
            boolean isReport = true;
            // A direct http_request send happens only when isError is true for the status code
            // that g.xqe.getStatusCode reads from paramsContent. Other event types are always
            // sent.
            if ("http_request".equals(eventType)) {
                isReport = xqd.xqd.xqd.xqe.xqe.xqd_2.xqd.isError(g.xqe.getStatusCode(paramsContent));
            }
            if (isReport) {
                xqd.xqd.xqd.hyd.xqe.log("reportSingleData,params=" + params);
                AbsBaseRequest request = new xqd_2();
                request.setCallBack(new hyd(mTrackRequestHelper, callBack));
                request.sendAliYunPostRequest(params, false);
            }
        }
    }

    /**
     * Every stored row is deleted once the loop ends, including rows that were filtered out, so
     * those are never retried. The delete also runs before the batch request is created.
     */
    public void reportDataFromDB() {
        List<TrackLogEntity> logEntityList = TrackLogSql.INSTANCE.query();
        if (logEntityList == null || logEntityList.isEmpty()) {
            return;
        }
        List<String> paramsList = new ArrayList<>();
        for (TrackLogEntity logEntity : logEntityList) {
            String paramJsonStr = logEntity.getParamJson();
            // A row whose JSON can't be parsed, or that has no event_content, keeps statusCode 0
            // and a null url. optInt and optString turn a missing status_code into 0 and a missing
            // url into an empty string.
            Object[] codeAndUrl = null;
            if (!TextUtils.isEmpty(paramJsonStr)) {
                try {
                    JSONObject contentJson = new JSONObject(paramJsonStr).optJSONObject("event_content");
                    if (contentJson != null) {
                        codeAndUrl = new Object[2];
                        codeAndUrl[0] = contentJson.optInt("status_code");
                        codeAndUrl[1] = contentJson.optString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int statusCode = 0;
            String url = null;
            if (codeAndUrl != null) {
                statusCode = (int) codeAndUrl[0];
                url = (String) codeAndUrl[1];
            }
            // reportFilter runs once per row, so a set mIsRefreshToken flag drops only the first
            // row whose url equals xqe.url.
            boolean isCanReportForDB = !reportFilter(url) && xqd.xqd.xqd.xqe.xqe.xqd_2.xqd.isError(statusCode);
            if (isCanReportForDB) {
                paramsList.add(paramJsonStr);
                xqd.xqd.xqd.hyd.xqe.log("db可上报：" + logEntity);
            } else {
                xqd.xqd.xqd.hyd.xqe.log("db被过滤：" + logEntity);
            }
        }
        //删除全部数据
        TrackLogSql.INSTANCE.delete();
        if (!paramsList.isEmpty()) {
            xqd.xqd.xqd.hyd.xqe.log("reportMultiData,data=" + paramsList);
            AbsBaseRequest request = new xqd_2();
            request.setCallBack(new hye(mTrackRequestHelper));
            // All kept rows go out in one request as the raw stored JSON strings, with hye
            // wrapping the xqf helper as the callback.
            request.sendAliYunPostRequest(paramsList);
        }
    }

    public void deleteAllDataForDB() {
        TrackLogSql.INSTANCE.delete();
    }

    /**
     * The checks run in order and the first match wins, so a missing permission is logged and
     * returned before the blacklist or the token flag is consulted. Only the third check changes
     * state.
     */
    public boolean reportFilter(String url) {
        xqd.xqd.xqd.hyd.xqd_2 trackStatus = TrackManager.initStatus();
        //没有权限,过滤掉
        if (trackStatus == xqd.xqd.xqd.hyd.xqd_2.NO_PERMISSION) {
            Log.i("Track_Log", "没有性能监控模块权限,url=" + url);
            return true;
        }
        //是否在黑名单
        if (checkBlackList(url)) {
            return true;
        }
        //刷新token时跳过该请求一次
        if (xqd.xqd.xqd.xqf.xqe.url.equals(url) && mIsRefreshToken) {
            mIsRefreshToken = false;
            return true;
        }
        return false;
    }
}
