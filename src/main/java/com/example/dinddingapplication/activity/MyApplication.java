/*
 * Application subclass with a static helper that finds the current process's name. It scans
 * ActivityManager's running app processes for the entry whose pid matches this process.
 */
package com.example.dinddingapplication.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    //当前进程名，找不到时为null
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the first match; when no entry has our pid, the loop ends and null is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
