package com.nortaren.weatherclear.upload;

import com.f.a.d.w;

public class UploadHelper {

    /**
     * Builds a fresh upload manager and token per call; the upload finishes asynchronously, so the
     * returned value is always false and says nothing about the result.
     */
    public static boolean upload(String filePath, String key, String successMessage, String failureMessage, boolean notifyUser) {
        w uploadManager = null;
        com.f.a.d.b_2.a_2 configBuilder = new com.f.a.d.b_2.a_2();
        configBuilder.a(com.f.a.b.b_2.a);
        com.f.a.d.b_2 config = configBuilder.a();
        uploadManager = new w(config);
        String token = UploadToken.createToken();
        UploadResultCallback callback = new UploadResultCallback(notifyUser, successMessage, failureMessage);
        uploadManager.a(filePath, key, token, callback, null);
        return false;
    }
}
