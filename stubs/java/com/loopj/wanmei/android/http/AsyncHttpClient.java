/*
 * Stand-in for the android-async-http client in this package (a modified copy no registry serves). get() does
 * a real HTTP GET with HttpURLConnection on the thread pool set, sending the headers added and using the
 * timeout (milliseconds, 0 = none) for connect and read; the handler gets the answer on that pool thread.
 */
package com.loopj.wanmei.android.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    private int timeout = 10000;

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void setThreadPool(ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(final String url, final BinaryHttpResponseHandler handler) {
        final Map<String, String> sent = new LinkedHashMap<>(headers);
        final int time = timeout;
        threadPool.execute(() -> {
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
            } catch (Exception e) {
                handler.fail(e);
                return;
            }
            connection.setConnectTimeout(time);
            connection.setReadTimeout(time);
            for (Map.Entry<String, String> header : sent.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try {
                handler.receive(connection);
            } finally {
                connection.disconnect();
            }
        });
    }
}
