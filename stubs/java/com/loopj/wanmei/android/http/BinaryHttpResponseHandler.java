/*
 * Stand-in for the binary response handler of the android-async-http copy in this package (no registry serves
 * it): a handler made for (key, dir) saves a 2xx answer's body to the file dir + key, then calls
 * onSuccess(status, key); an error status (HttpResponseException) or an I/O error calls onFailure(error, key).
 */
package com.loopj.wanmei.android.http;

import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class BinaryHttpResponseHandler {
    private final String key;
    private final String dir;

    public BinaryHttpResponseHandler(String key, String dir) {
        this.key = key;
        this.dir = dir;
    }

    public void onSuccess(int statusCode, String key) {
    }

    public void onFailure(Throwable error, String key) {
    }

    void fail(Throwable error) {
        onFailure(error, key);
    }

    void receive(HttpURLConnection connection) {
        int status;
        try {
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpResponseException(status, connection.getResponseMessage());
            }
            File file = new File(dir + key);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
        } catch (Exception e) {
            fail(e);
            return;
        }
        onSuccess(status, key);
    }
}
