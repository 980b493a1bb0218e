/*
 * Shows a message in a custom layout through one static Toast, which is reused while it exists.
 * Each call inflates a fresh view, drops any pending hide and shows the toast. It then schedules
 * ToastCancelTask after 1500 or 3000 milliseconds to cancel the toast and clear it.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaren.weatherclear.R;

/**
 * 显示Toast工具类
 */

public class ToastUtil {

    /**
     * Built with no Looper argument, so it binds to the thread that first loads this class, which
     * must have a Looper; hideTask runs on that thread.
     */
    final static private Handler handler = new Handler();
    final static private Runnable hideTask = new ToastCancelTask();

    static Toast toast;

    /**
     * 显示Toast,短暂显示。1.5秒
     *
     * @param context  上下文
     * @param msgShow  显示文字
     */
    public static void showShortToast(Context context, String msgShow) {
        Context mContext = context.getApplicationContext();
        showToast(mContext, msgShow, Toast.LENGTH_SHORT, 1500);
    }

    /**
     * 显示Toast,长时间显示。3.0秒
     *
     * @param context
     * @param msgShow
     */
    public static void showLongToast(Context context, String msgShow) {
        Context mContext = context.getApplicationContext();
        showToast(mContext, msgShow, Toast.LENGTH_LONG, 3000);
    }

    /**
     * 显示公共Toast
     *
     * @param context     上下文
     * @param msgShow     展示的内容
     * @param DURATION    显示时间
     * @param delayMillis 片刻延迟
     */
    @SuppressWarnings("deprecation")
    private static void showToast(Context context, final String msgShow, final int DURATION, int
            delayMillis) {

        final Context mContext = context;
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View customToastview = inflate.inflate(R.layout.toast, new LinearLayout(mContext),false);
        TextView textView = customToastview.findViewById(R.id.toast_tv);
        textView.setText(msgShow);

        // Removing the pending hide first means a new message restarts the timer instead of being
        // cut off by the earlier message's cancel.
        handler.removeCallbacks(hideTask);

        // Gravity is set only when the Toast is created; a reused Toast takes the new duration and
        // view.
        if (toast == null) {

            toast = new Toast(mContext);
            toast.setDuration(DURATION);

            int dp100;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Holds the display density truncated to int, so the y offset equals 115 dp only at
            // whole-number densities. Density 3 gives 345 px below centre, while 2.625 truncates
            // to 2 and gives 230 px.
            dp100 = (int) dm.density;
            toast.setGravity(Gravity.CENTER, 0, 115 * dp100);
            toast.setView(customToastview);
        }else {
            toast.setDuration(DURATION);
            toast.setView(customToastview);
        }

        handler.postDelayed(hideTask, delayMillis);
        toast.show();

    }




}
