/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.http;

/** The outcome of one upload request. */
public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
