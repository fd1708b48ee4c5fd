package com.talnorex.android.example;

import android.content.Context;

import com.talnorex.android.core.ApexAnalytics;

import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * On a device the app's main process is named after its package, and the SDK reads that name from
 * /proc/{pid}/cmdline. Under Robolectric the pid is a shadow value: this starts a process whose
 * command line is the given name and gives its pid to android.os.Process.myPid(). As in a new
 * process, the SDK is not yet initialised.
 */
public final class MainProcess {

    private static Process sProcess;
    private static String sName;

    private MainProcess() {
    }

    public static void arrange(Context context) {
        arrange(context.getPackageName());
    }

    public static synchronized void arrange(String name) {
        try {
            if (null == sProcess || !sProcess.isAlive() || !name.equals(sName)) {
                if (null != sProcess) {
                    sProcess.destroy();
                }
                sProcess = new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start();
                sName = name;
            }
            String cmdline = "/proc/" + sProcess.pid() + "/cmdline";
            for (int i = 0; i < 200 && !new String(Files.readAllBytes(Paths.get(cmdline)),
                    StandardCharsets.UTF_8).trim().equals(name); i++) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowProcess.setPid((int) sProcess.pid());
        ReflectionHelpers.setField(ApexAnalytics.getInstance(), "mIsInit", false);
        ReflectionHelpers.setField(ApexAnalytics.getInstance(), "mIsAddSdkInit", false);
    }
}
