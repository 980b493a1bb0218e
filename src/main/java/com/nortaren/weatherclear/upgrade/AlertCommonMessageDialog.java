/*
 * A centred one-button message dialog sized to 80% of the screen width. BaseDialog's constructor
 * calls onCreateContent, which inflates the layout and finds the title, message and confirm views.
 * The chained setters fill those views afterwards. A click on confirm goes through
 * AlertDialogClickListener, which reads autoDismiss and confirmListener from this dialog.
 */
package com.nortaren.weatherclear.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;

public class AlertCommonMessageDialog extends CommonDialog {
    /**
     * No initializers here on purpose: onCreateContent assigns these during the superclass
     * constructor, and a field initializer would run afterwards and reset them to null.
     */
    private TextView titleView, messageView, confirmView;
    boolean autoDismiss = true;
    View.OnClickListener confirmListener = null;

    public AlertCommonMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bapp_common_message, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        confirmView = view.findViewById(R.id.tv_dialog_confirm);

        setContentView(view);

        // The click is sent to AlertDialogClickListener instead of straight to the caller's
        // listener, so auto-dismiss always happens before the caller runs.
        confirmView.setOnClickListener(new AlertDialogClickListener(this));

    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getWidthMode() {
        // Returns a pixel width, e.g. 1080 * 0.8 = 864; that matches none of the -1, -2, -3 modes,
        // so BaseDialog.applyWidth uses it as is.
        return (int) (getScreenWidth(getContext()) * 0.8f);
    }

    /**
     * 设置消息文字和Gravity
     */
    public AlertCommonMessageDialog setMessage(String text, int gravity) {
        // Each setter checks its view for null and does nothing if the view was not found in the
        // layout.
        if (messageView != null) {
            messageView.setGravity(gravity);
            messageView.setText(text);
        }
        return this;
    }

    public AlertCommonMessageDialog setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public AlertCommonMessageDialog setConfirmButton(String text, View.OnClickListener listener) {
        if (confirmView != null) {
            // Empty or null text keeps the layout's own label, but the listener is replaced either
            // way, including with null.
            if (!TextUtils.isEmpty(text)) {
                confirmView.setText(text);
            }
            this.confirmListener = listener;
        }
        return this;
    }

}
