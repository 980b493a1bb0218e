/*
 * Singleton that runs one log upload at a time. upload marks the instance busy and hands a
 * LogUploadTask to the shared executor; the task lists the files under external storage, calls
 * zipAndUpload and clears the flag when done. zipAndUpload names the archive from the version code
 * and the current time, zips the files and passes the archive to UploadHelper.
 */
package com.nortaren.weatherclear.upload;

import android.os.Environment;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.TaskExecutor;
import com.nortaren.weatherclear.base.ZipUtils;
import com.nortaren.weatherclear.data.PackageUtils;
import com.nortaren.weatherclear.data.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUploader {
    static LogUploader instance;
    Boolean uploading = false;
    Object lock = new Object();

    static String buildExternalPath(String path) {
        // Builds the external storage root followed by Android/data/ and the given path.
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return sdCardPath + "Android/data/" + path;
    }

    public static List<File> listLogFiles(String relativePath) {
        String externalPath = buildExternalPath(relativePath);
        return listFiles(externalPath, true);
    }

    public static List<File> listFiles(String path, boolean includeSubDir) {
        File dir = new File(path);
        // A missing or unreadable directory gives null here, returned as an empty list; only
        // regular files at the top level are collected.
        File[] files = dir.listFiles();
        List<File> fileList = new ArrayList<>();
        if (files == null) {
            return fileList;
        }
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            if (file.isFile()) {
                fileList.add(file);
            }
        }
        return fileList;
    }

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    public void upload(boolean deleteOnSuccess) {
        // Not reset here; LogUploadTask clears it when it finishes, and calls made in the meantime
        // only log a warning.
        if (this.uploading) {
            AppLogger.logWarning("aa", "正在上传");
            return;
        }
        this.uploading = true;
        TaskExecutor.getInstance().execute(new LogUploadTask(this, deleteOnSuccess));
    }

    final void zipAndUpload(List<File> fileList, String outputDir, boolean deleteOnSuccess) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        // The pattern has minute precision, so two runs within the same minute build the same name
        // and path.
        SimpleDateFormat format = new SimpleDateFormat("MMdd_HHmm");
        String timestamp = format.format(new Date());
        String version = String.valueOf(PackageUtils.getVersionCode());
        // Version code 52 gives a name starting weather52_, followed by the timestamp and .zip; a
        // failed version lookup gives weather0_.
        String zipName = "weather" + version + "_" + timestamp + ".zip";
        String zipPath = PathUtils.ensureSeparator(outputDir) + zipName;
        boolean success = ZipUtils.zipFiles(fileList, new File(zipPath));
        if (success) {
            // deleteOnSuccess is passed as UploadHelper's notifyUser argument, which only decides
            // whether result toasts are shown.
            UploadHelper.upload(zipPath, zipName, "上传日志成功", "上传日志失败", deleteOnSuccess);
        }
    }
}
