/*
 * Downloads and installs APK files through static helpers and one shared instance. init stores the
 * context and package name, and startActivitySafely, and so installApk, needs that context, so
 * init must run first. enqueue starts one OkHttp download per url and keeps the url in
 * downloadingUrls until ApkDownloadCallback finishes. installApk makes the file world-readable and
 * opens the system installer.
 */
package com.nortaren.weatherclear.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.ApiConfig;

import java.io.Closeable;
import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpgradeManager {

    static Context appContext;
    static String packageName;
    private static UpgradeManager instance;
    /**
     * This is a copy-on-write list because the callback removes entries on OkHttp's worker thread.
     */
    CopyOnWriteArrayList<String> downloadingUrls = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Long, Object> downloadTasks = new ConcurrentHashMap<>();

    private static void chmodFile(String filePath) {

        File file = new File(filePath);
        // Readable by all users, since ownerOnly is false; a failure is only logged.
        if (!file.setReadable(true, false)) {
            Log.w("tag", "unable to make file readable: " + filePath);
        }
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private UpgradeManager() {
    }

    public static void init(Context context, String myPackage) {
        appContext = context;
        packageName = myPackage;
    }

    public static void installApk(String apkFile) {
        try {
            chmodFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(apkFile);
                // From Android 7 a file uri cannot be handed to another app, so the file is
                // exposed through the FileProvider registered under the package name plus
                // .fileProvider, with read permission granted.
                Uri uriForFile = FileProvider.getUriForFile(App.getInstance(), App.getInstance().appContext.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(
                    Uri.fromFile(
                        new File(apkFile)
                    ),
                    "application/vnd.android.package-archive"
                );
            }

            startActivitySafely(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean startActivitySafely(Intent intent) {
        try {
            // NEW_TASK is required when an activity is started from a non-activity context such as
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return true;
        } catch (Throwable t) {
            Log.e("tag", t.getMessage());
            return false;
        }
    }

    /**
     * Returns -1 for an empty url or for one already downloading, and 1 once the call is queued.
     */
    public int enqueue(String url, String destDirPath, String fileName, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // the same url is never downloaded twice at once
        if (downloadingUrls.contains(url)) {
            return -1;
        }
        // The url is marked before the call starts, so a second enqueue of it is refused until
        // ApkDownloadCallback removes it.
        downloadingUrls.add(url);
        Request.Builder request = new Request.Builder();
        request.url(ApiConfig.hostFor(url));
        new OkHttpClient().newCall(request.build()).enqueue(new ApkDownloadCallback(this, listener, url, destDirPath, fileName));
        return 1;
    }

    /**
     * A download calls onStart with the content length and onProgress for each chunk, then ends in
     * onSuccess or onError; onError can come without onStart.
     */
    public interface DownloadListener {

        void onStart(long total);

        void onProgress(int progress, long current, long total);

        void onError(Exception e);

        void onSuccess(File file);
    }
}
