/*
 * Finds the current process name by trying three sources in turn, with each failure falling
 * through to the next source. Also ends the process after a short delay.
 */
package com.nortaren.weatherclear.data;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 关于进程的一些工具
 */

public class ProcessUtil {

    /**
     * 获取当前进程名
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        String procName;
        BufferedReader reader = null;
        try {

            File cmdline = new File("/proc/self/cmdline");
            //是目录则跳过读取
            if (!cmdline.isDirectory()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
                // cmdline separates arguments with NUL bytes, which trim removes at both ends
                // because they are below space. A null line from an empty file throws, is caught
                // below and moves on to the ActivityManager lookup.
                procName = reader.readLine().trim();
                if (!TextUtils.isEmpty(procName)) {
                    Log.d("Application", "get process=" + procName);
                    return procName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        //如果上述方法都不可行,则通过 AMS来获取
        try {
            int mPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Matches this process's pid among running app processes. A null list throws and is
            // caught, leaving the ApplicationInfo name as the result.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == mPid) {
                    return appProcess.processName;
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //都不可行,只能获取包名暂时了
        return context.getApplicationInfo().processName;
    }

    /**
     * 关闭当前进程
     */
    public static void killCurrentProcess() {
        try {
            // Blocks the calling thread for 1.5 seconds before killing the process; System.exit is
            // reached only if killProcess returns.
            Thread.sleep(1500);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
