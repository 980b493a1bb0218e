/*
 * Builds and shows the privacy-consent dialog. The message is HTML text with two links to the
 * service terms and the privacy policy. Only the agree or refuse button can close it, and these
 * report 1 or 0 through the given callback.
 */
package com.nortaren.weatherclear.ui;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.callback.IntCallback;
import com.nortaren.weatherclear.widget.ConfirmDialog;

public class PrivacyDialogHelper {
    public static void showPrivacyDialog(Activity activity, IntCallback callback) {
        final String message = "请你务必审慎阅读、充分理解 “服务协议” 和 “隐私政策” 各条款，" +
                "包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。" +
                "你可以在 “设置” 中查看、变更、删除个人信息并管理你的授权。" +
                "你可阅读：<a href='https://www.app.example/service.html'>《服务协议》</a>" +
                "和 <a href='https://www.app.example/privacy.html'>《隐私政策》</a>了解详细信息。如你同意，请点击同意开始接受我们的服务。";
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getString(R.string.dlg_privacy_dlg_title));
        // Without a LinkMovementMethod the link spans would be drawn but taps on them would do
        // nothing.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the anchor tags into clickable link spans; the raw string would show
        // the markup as plain text.
        dialog.setMessage(Html.fromHtml(message));
        dialog.setOkButtonRes(R.string.dlg_privacy_dlg_yes, new PrivacyAgreeClickListener(dialog, callback));
        dialog.setCancelButtonRes(R.string.dlg_privacy_dlg_no, new PrivacyRefuseClickListener(dialog, callback));
        // With back-press and outside-touch cancelling both off, the buttons are the only way out,
        // so the callback always gets exactly one answer.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
