// Stand-in for the com.urlhttp library: sends over HttpURLConnection and calls back on
// the client's own background thread.
package com.urlhttp;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public class URLHttpClient {

    private int connectTimeOut;
    private int readTimeOut;
    private EventListener.Factory listenerFactory;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void enqueue(Request request, CallBack back) {
        executor.execute(() -> execute(request, back));
    }

    private void execute(Request request, CallBack back) {
        for (Interceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }
        int code = 0;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(connectTimeOut);
            connection.setReadTimeout(readTimeOut);
            connection.setRequestMethod(request.getMethod());
            request.headers.forEach(connection::setRequestProperty);
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.body.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            body = e.toString();
        }
        if (listenerFactory != null) {
            listenerFactory.create(request).callEnd(request, code);
        }
        if (back != null && code >= 200 && code < 300) {
            back.onSuccess(body);
        } else if (back != null) {
            back.onFailure(code, body);
        }
    }

    // Lets the calls already queued end first.
    public void release() {
        CompletableFuture.runAsync(() -> { }, executor).join();
        executor.shutdown();
    }

    public static class Builder {
        private final URLHttpClient client = new URLHttpClient();

        public Builder connectTimeOut(long timeOut, TimeUnit unit) {
            client.connectTimeOut = (int) unit.toMillis(timeOut);
            return this;
        }

        public Builder readTimeOut(long timeOut, TimeUnit unit) {
            client.readTimeOut = (int) unit.toMillis(timeOut);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            client.listenerFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.interceptors.add(interceptor);
            return this;
        }

        public Builder openLog(boolean openLog) {
            return this;
        }

        public URLHttpClient build() {
            return client;
        }
    }
}
