/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.utils;

import android.util.Base64;

/** URL-safe Base64 (- and _ instead of + and /), without line breaks. */
public final class UrlSafeBase64 {
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
