/*
 * Dialog that takes its content view and cancel flag at construction and sets the content in
 * onCreate. show proceeds only for an Activity context that is not finishing, or when forceShow is
 * true, and prints any exception from the framework; dismiss swallows exceptions. setPosition
 * writes gravity and offsets straight into the window attributes.
 */
package com.nortaren.weatherclear.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class KDialog extends Dialog {
    private Window window = null;
    private View contentView = null;
    /**
     * When false, onCreate turns off cancelling by a touch outside.
     */
    private boolean cancelable = true;
    private Context context = null;
    private boolean forceShow = false;

    public KDialog(Context context, int theme, View view, boolean isCancelable) {
        super(context, theme);
        contentView = view;
        window = getWindow();
        this.context = context;
        this.cancelable = isCancelable;
    }

    /**
     * Can be called before show because the window exists from construction.
     */
    public void setPosition(int gravity, int xPosition, int yPosition) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = xPosition;
        params.y = yPosition;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is attached here, on first show, not in the constructor.
        setContentView(contentView);
        if (!cancelable) {
            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void show() {
        if (forceShow || isActivityAlive()) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A context that is not an Activity counts as not alive, so such a dialog is shown only with
     * forceShow.
     */
    private boolean isActivityAlive() {
        if (context != null && context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            return false;
        }
    }

}
