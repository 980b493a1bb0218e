/*
 * Reports the outcome of an upload: success when the response is OK, and failure for an error
 * response or a missing one. The matching message is shown as a long toast only when notifyUser is
 * set.
 */
package com.nortaren.weatherclear.upload;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

final class UploadResultCallback implements UpCompletionHandler {
  final boolean notifyUser;
  final String successMessage;
  final String failureMessage;

  UploadResultCallback(boolean notifyUser, String successMessage, String failureMessage) {
    this.notifyUser = notifyUser;
    this.successMessage = successMessage;
    this.failureMessage = failureMessage;
  }

  @Override
  public void complete(String key, ResponseInfo response, JSONObject body) {
    if (response != null) {
      if (response.isOK()) {
        AppLogger.logWarning("UploadFile", "ok");
        if (notifyUser) {
          ToastUtil.showLongToast(App.getInstance(), successMessage);
        }
      } else {
        if (notifyUser) {
          ToastUtil.showLongToast(App.getInstance(), failureMessage);
        }
        AppLogger.logWarning("UploadFile", "fail");
      }
      // Logged for both OK and error responses, with the key placed before the response details.
      AppLogger.logWarning("UploadFile", key + response.toString());
    } else {
      // A null response carries no details, so only the key is logged.
      AppLogger.logWarning("UploadFile", key + "fail ");
      if (notifyUser) {
        ToastUtil.showLongToast(App.getInstance(), failureMessage);
      }
    }
  }
}
