/*
 * Starts an asynchronous Qiniu upload of one file under the given key, using a fixed zone, a
 * freshly signed token and a callback that reports the result. The boolean it returns is always
 * false, whatever happens.
 */
package com.nortaren.weatherclear.upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadHelper {

    public static boolean upload(String filePath, String key, String successMessage, String failureMessage, boolean notifyUser) {
        UploadManager uploadManager = null;
        Configuration.Builder configBuilder = new Configuration.Builder();
        configBuilder.zone(FixedZone.zone0);
        Configuration config = configBuilder.build();
        uploadManager = new UploadManager(config);
        String token = UploadToken.createToken();
        UploadResultCallback callback = new UploadResultCallback(notifyUser, successMessage, failureMessage);
        uploadManager.put(filePath, key, token, callback, null);
        return false;
    }
}
