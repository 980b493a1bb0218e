/*
 * A Dialog base that clears the window background, lets subclasses build content from the
 * constructor and sets the window's width and gravity when shown. Subclasses choose size and
 * placement through getWidthMode and getGravity. dismiss does nothing once the owning Activity is
 * finishing and prints any exception instead of throwing it. show prints exceptions the same way.
 */
package com.nortaren.weatherclear.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    protected int matchParent = WindowManager.LayoutParams.MATCH_PARENT;
    protected int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * Sentinel meaning 80% of the screen width; -3 is kept apart from MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2).
     */
    protected int percentWidth = -3;
    private int gravity = Gravity.CENTER;
    /**
     * Width mode that needs no adjustment in show; with a matching gravity, applyWidth is skipped.
     */
    private int defaultWidth = percentWidth;

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // An empty drawable replaces the theme's window background, so only the inflated content
        // is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Runs inside the constructor, before any subclass field initializers, so subclasses must
        // not rely on their own fields being set here.
        onCreateContent();
    }

    protected void onCreateContent() {
    }

    /**
     * Maps the width mode to layout params: -1 becomes the real screen width in pixels, -2 stays
     * WRAP_CONTENT, -3 becomes 80% of the screen, and any other value is taken as pixels.
     */
    private void applyWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = getGravity();
        int widthMode = getWidthMode();
        if (widthMode == matchParent) {
            lp.width = getScreenWidth(getContext());
        } else if (widthMode == wrapContent) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (widthMode == percentWidth) {
            lp.width = (int) (getScreenWidth(getContext()) * 0.8f);
        } else {
            lp.width = widthMode;
        }
        window.setAttributes(lp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null context counts as dead, and a context that is not an Activity counts as alive.
     */
    private boolean isActivityAlive() {
        Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            } else {
                return true;
            }
        }
        return false;
    }

    protected int getGravity() {
        return gravity;
    }

    protected int getWidthMode() {
        return wrapContent;
    }

    @Override
    public void dismiss() {
        if (!isActivityAlive()) {
            //指向的Activity已经Finish或者不可用
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        try {
            super.show();
            // Sizing is skipped only when the width mode is -3 and gravity is unchanged; e.g.
            // CommonDialog's WRAP_CONTENT (-2) always reaches applyWidth. Params are applied after
            // super.show, when the window is attached.
            if (getWidthMode() == this.defaultWidth && getGravity() == this.gravity) {
                return;
            }
            applyWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
