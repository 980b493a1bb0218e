/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.extra.IoUtils;
import com.nortaren.weatherclear.model.ApiConfig;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Uploads files on a background thread. */
public final class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The options argument is ignored in this stub, unlike the Qiniu SDK, where it carries
     * progress reporting and cancellation.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject body = null;
                try {
                    // Sends the raw file to /upload with key and token in the query, unlike the
                    // Qiniu SDK, which posts a multipart form to the upload host and uses
                    // resumable chunked upload for large files.
                    String url = config.zone.upHost() + "/upload?key=" + Uri.encode(key) + "&token=" + Uri.encode(token);
                    HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.hostFor(url)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(filePath); OutputStream out = conn.getOutputStream()) {
                        IoUtils.copy(in, out);
                    }
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    if (in != null) {
                        IoUtils.copy(in, answer);
                        in.close();
                    }
                    String text = answer.toString("UTF-8");
                    if (status == 200) {
                        body = new JSONObject(text);
                    } else {
                        error = text;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject response = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, response);
                    }
                });
            }
        }).start();
    }
}
