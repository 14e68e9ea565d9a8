// Stand-in for the process-list library's AndroidProcesses: lists the running app processes that
// the system's ActivityManager reports to the current application.
package com.android.jaredrummler.models;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AndroidProcesses {

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        try {
            // Lists processes through ActivityManager, unlike the library, which reads /proc; any
            // failure yields an empty list.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    processes.add(new AndroidAppProcess(info.processName));
                }
            }
        } catch (Exception e) {
            Log.w("AndroidProcesses", "no process list", e);
        }
        return processes;
    }
}
