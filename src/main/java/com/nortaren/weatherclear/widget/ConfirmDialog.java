/*
 * Wraps a KDialog around the inflated common dialog layout with title, message, cancel and OK
 * views. Callers set texts and click listeners, then call show. Each setter makes its view
 * visible, and every method checks its view or the dialog for null, so if inflation returns null
 * all calls do nothing. The resource-id setters resolve the string first and skip empty results.
 */
package com.nortaren.weatherclear.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;

public class ConfirmDialog {
    private View contentView = null;
    private Context context = null;
    private KDialog dialog = null;
    private TextView messageView = null;
    private TextView titleView = null;
    private TextView okView = null;
    private TextView cancelView = null;


    public ConfirmDialog(Context ctx) {
        this.context = ctx;
        buildDialog();
    }

    private void buildDialog() {
        // Inflated with a null parent; the KDialog sets it as its content when created.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        if (contentView != null) {
            titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
            messageView = (TextView) contentView.findViewById(R.id.common_dialog_msg);
            cancelView = (TextView) contentView.findViewById(R.id.button_cancel);
            okView = (TextView) contentView.findViewById(R.id.button_ok);
            // Passing true keeps the dialog cancelable, so KDialog leaves touch-outside cancelling
            // alone.
            dialog = new KDialog(context, R.style.commondialog, contentView, true);
            // Centred on screen with zero offsets.
            dialog.setPosition(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            dialog.setCanceledOnTouchOutside(true);
        }
    }



    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id; an empty string leaves the
     * current message as it is.
     */
    public void setMessageRes(int res) {

        String tmpRes = context.getResources().getString(res);
        if (TextUtils.isEmpty(tmpRes)) {
            return;
        }
        setMessage(tmpRes);
    }

    /**
     * Same lookup and empty check as setMessageRes, for the OK button.
     */
    public void setOkButtonRes(int res, View.OnClickListener listener) {

        String tmpRes = context.getResources().getString(res);
        if (TextUtils.isEmpty(tmpRes)) {
            return;
        }
        setOkButton(tmpRes, listener);
    }

    public void setCancelButtonRes(int res, View.OnClickListener listener) {

        String tmpRes = context.getResources().getString(res);
        if (TextUtils.isEmpty(tmpRes)) {
            return;
        }
        setCancelButton(tmpRes, listener);
    }

    /**
     * This overload keeps the spans of styled text.
     */
    public void setMessage(Spanned msg) {
        if (messageView != null) {
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clicking the button runs only the given listener; the dialog stays open unless that listener
     * calls dismiss.
     */
    public void setOkButton(String text, View.OnClickListener listener) {
        if (okView != null) {
            okView.setText(text);
            okView.setOnClickListener(listener);
            okView.setVisibility(View.VISIBLE);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if (cancelView != null) {
            cancelView.setText(text);
            cancelView.setOnClickListener(listener);
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelable(boolean flag) {
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    /**
     * KDialog.dismiss catches any exception from the framework.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
