/*
 * Logs the method and url of each request at debug level and returns the same request unchanged.
 */
package com.galravex.lib.network.net;

import android.util.Log;

import com.urlhttp.Interceptor;
import com.urlhttp.Request;

public class StatisInterceptor implements Interceptor {

    @Override
    public Request intercept(Request request) {
        Log.d("StatisInterceptor", request.getMethod() + " " + request.getUrl());
        return request;
    }
}
