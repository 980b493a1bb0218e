/*
 * A centred dialog with a title, message, cancel, confirm and close button. BaseDialog's
 * constructor calls onCreateContent, which inflates the layout and wires all three buttons. Cancel
 * and confirm go to CancelClickListener and ConfirmClickListener, which get this dialog and can
 * read autoDismiss and the two listener fields. The chained setters fill the views afterwards.
 */
package com.nortaren.weatherclear.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;

public class FCommonDialog extends CommonDialog {
    /**
     * Without initializers, the values assigned in onCreateContent during the superclass
     * constructor are kept; adding "= null" would erase them.
     */
    private TextView titleView, messageView, cancelView, confirmView;
    private ImageView closeView;

    boolean autoDismiss = true;
    View.OnClickListener cancelListener = null;
    View.OnClickListener confirmListener = null;

    public FCommonDialog(Context context) {
        super(context);
    }

    /**
     * 设置消息文字和Gravity
     */
    public FCommonDialog setMessage(String text, int gravity) {
        // Null-guarded so the call does nothing if the message view was not found.
        if (messageView != null) {
            messageView.setGravity(gravity);
            messageView.setText(text);
        }
        return this;
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bapp_common, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_common_dialog_message);
        cancelView = view.findViewById(R.id.tv_dialog_cancel);
        confirmView = view.findViewById(R.id.tv_dialog_confirm);
        closeView = view.findViewById(R.id.dlg_btn_close);
        // The close button is wired to DismissClickListener, separate from the cancel button's
        // listener.
        closeView.setOnClickListener(new DismissClickListener(this));

        setContentView(view);

        cancelView.setOnClickListener(new CancelClickListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));

    }

    public FCommonDialog setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public FCommonDialog setConfirmButton(String text, View.OnClickListener listener) {
        if (confirmView != null) {
            // Empty text leaves the layout's label, but the stored listener is always replaced,
            // null included.
            if (!TextUtils.isEmpty(text)) {
                confirmView.setText(text);
            }
            this.confirmListener = listener;
        }
        return this;
    }
}
