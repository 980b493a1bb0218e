/*
 * Streams an HTTP download into a file and reports it to a DownloadListener. It is the OkHttp
 * callback that UpgradeManager.enqueue creates for each url it accepts. Network failures and error
 * statuses go to onError. A good response gives onStart with the content length, onProgress for
 * each chunk read, then onSuccess. On every outcome the url is removed from the manager's
 * downloadingUrls, so the same url can be enqueued again.
 */
package com.nortaren.weatherclear.upgrade;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ApkDownloadCallback implements Callback {

    final UpgradeManager manager;
    final UpgradeManager.DownloadListener listener;
    final String url;
    final String dirPath;
    final String fileName;

    ApkDownloadCallback(UpgradeManager upgradeManager, UpgradeManager.DownloadListener listener, String url, String dirPath, String fileName) {
        this.manager = upgradeManager;
        this.listener = listener;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        listener.onError(e);
        // Dropping the url here matters because onResponse never runs after a failure; without it
        // enqueue would keep refusing this url.
        manager.downloadingUrls.remove(url);
    }

    @Override
    public void onResponse(Call call, Response response) {

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with this name is overwritten, since FileOutputStream truncates it
        // below.
        File file = new File(dir, fileName);
        try {
            // An error status carries an error page, not the APK, so it is reported as a failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();
            long current = 0;
            listener.onStart(total);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                //计算下载进度
                int progress = (int) (current * 1.0f / total * 100);
                listener.onProgress(progress, current, total);
            }
            fos.flush();
            listener.onSuccess(file);
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            // This runs after onSuccess or onError, so listeners still see the url marked as
            // downloading.
            manager.downloadingUrls.remove(url);
            UpgradeManager.closeQuietly(is);
            UpgradeManager.closeQuietly(fos);
        }
    }
}
