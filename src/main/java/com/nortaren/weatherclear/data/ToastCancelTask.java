/*
 * Posted by ToastUtil after a delay to cancel the shared Toast and null it, so the next call
 * builds a new one.
 */
package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.base.AppLogger;

/**
 * Description: 取消并释放当前Toast
 */
final class ToastCancelTask implements Runnable {


    @Override
    public void run() {
        try {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        } catch (Exception e) {
            AppLogger.logInfo("ToastUtil", "run方法出现错误：" + e.toString());
        }
    }
}
