/*
 * Background job that gathers the files in the app's external log directory, zips them into the
 * parent files directory and starts the upload. It always clears the uploader's busy flag when it
 * ends.
 */
package com.nortaren.weatherclear.upload;

import java.io.File;
import java.util.List;

class LogUploadTask implements Runnable {
  final LogUploader uploader;
  final boolean deleteOnSuccess;

  LogUploadTask(LogUploader uploader, boolean deleteOnSuccess) {
    this.uploader = uploader;
    this.deleteOnSuccess = deleteOnSuccess;
  }

  @Override
  public void run() {
    try {
      String logDirectory = "com.nortaren.weatherclear/files/logs";
      List<File> logFiles = LogUploader.listLogFiles(logDirectory);
      if (logFiles != null && logFiles.size() != 0) {
        String root = LogUploader.buildExternalPath("com.nortaren.weatherclear/files");
        uploader.zipAndUpload(logFiles, root, deleteOnSuccess);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Cleared in finally, even after an exception or when there are no files, so a later upload
      // call can start again.
      synchronized (uploader.lock) {
        uploader.uploading = false;
      }
    }
  }
}
