/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.storage;

/** Extra upload options; the app passes none. */
public final class UploadOptions {
}
