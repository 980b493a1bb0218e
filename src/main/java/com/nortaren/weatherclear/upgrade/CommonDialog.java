/*
 * A centred, wrap-content dialog that a touch outside will not cancel. Message dialogs build on it
 * by inflating their own content.
 */
package com.nortaren.weatherclear.upgrade;

import android.content.Context;
import android.view.Gravity;

public class CommonDialog extends BaseDialog {
    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected int getWidthMode() {
        return wrapContent;
    }

    @Override
    protected void onCreateContent() {
        // Does not call super, whose onCreateContent is empty; this runs from BaseDialog's
        // constructor.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
