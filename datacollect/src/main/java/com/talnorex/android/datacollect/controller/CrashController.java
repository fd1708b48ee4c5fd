/*
 * Installs a process-wide uncaught-exception handler. It saves the previous default handler so the
 * crash can still be passed on after local handling. On a crash it writes a trace file to external
 * storage, but only when write permission is granted and storage is mounted. It then formats the
 * stack trace into a string, and finally calls the saved handler or kills the process. The saved
 * handler field is shared between doInit and uncaughtException, so doInit must run before any
 * crash for the chain to work.
 */
package com.talnorex.android.datacollect.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashController implements IController, Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashController.class.getSimpleName();
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    private CrashController() {

    }

    private static class CrashControllerHolder{
        private static final CrashController CRASH_CONTROLLER = new CrashController();
    }

    public static CrashController getInstance() {
        return CrashControllerHolder.CRASH_CONTROLLER;
    }

    @Override
    public void doInit() {
        // The current default is captured before replacing it; the previous handler may be null,
        // which uncaughtException handles by killing the process itself.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Writing the file is skipped when permission is missing, but the later steps still run,
        // so the crash always reaches the previous handler or the process kill.
        if(checkWritePermission()) {
            dumpExceptionToSDCard(e);
        }

        uploadCrashLog(e);
        // Passing the crash on lets the previous handler do its own reporting and termination;
        // without one, the process is killed here so the crashed state does not linger.
        if(null != mDefaultCrashHandler) {
            mDefaultCrashHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns true only when a context exists and WRITE_EXTERNAL_STORAGE is granted; a missing
     * context or package manager counts as not granted.
     */
    private boolean checkWritePermission() {
        boolean ret = true;
        Context context = ApexBaseCache.getInstance().getContext();
        if(null == context) {
            ABLog.e(TAG, "checkWritePermission()-> can not get context!");
            return false;
        }

        // before Android M there are no runtime permissions, ask the package manager
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            PackageManager pm = context.getPackageManager();
            if(null == pm) {
                ABLog.e(TAG, "checkWritePermission()-> can not get packageManager!");
                ret = false;
            } else {
                int permission = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                }
            }
        }else {
            if(context.checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ret = false;
            }
        }

        return ret;
    }

    private void dumpExceptionToSDCard(Throwable e) {

        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ABLog.e(TAG, "dumpExceptionToSDCard()-> No external storage mounted!");
            return;
        }

        long current = System.currentTimeMillis();
        // Locale.US keeps the timestamp in ASCII digits whatever the device language, so file
        // names stay predictable. The pattern has one-second resolution, so a second crash within
        // the same second reuses the name, and FileWriter truncates the earlier file.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(current));
        String logFileName = "apex_" + time + ".trace";
        String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/.apex/crash_log/";
        File logFileDir = new File(logFilePath);
        // A failed mkdirs is only left unlogged here; the FileWriter constructor below then throws
        // IOException, which the catch block logs.
        if(!logFileDir.exists()) {
            boolean isSuccess = logFileDir.mkdirs();
            if(isSuccess) {
                ABLog.i(TAG, "dumpExceptionToSDCard()-> create log dir success");
            }

        }

        File logFile = new File(logFilePath + logFileName);
        PrintWriter pw = null;
        // The file holds the timestamp, channel, OS, device, app and screen details from
        // ApexBaseCache, then a blank line, then the full stack trace including any causes.
        // PrintWriter does not throw on writes, so only opening the file can reach the catch
        // block.
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
            pw.println(time);
            pw.println("Channel Id:" + ApexBaseCache.getInstance().getMarketName());
            pw.println("Os:" + System.getProperty("os.name"));
            pw.println("Os Version:" + Build.VERSION.RELEASE);
            pw.println("Device Model:" + Build.MODEL);
            pw.println("Manufacturer:" + Build.MANUFACTURER);
            pw.println("Brand Name:" + Build.BRAND);
            pw.println("App Name:" + ApexBaseCache.getInstance().getAppAppName());
            pw.println("App Language:" + ApexBaseCache.getInstance().getAppLanguage());
            pw.println("App Version:" + ApexBaseCache.getInstance().getAppVersion());
            pw.println("Screen Width:" + ApexBaseCache.getInstance().getScreenWidth());
            pw.println("Screen Height:" + ApexBaseCache.getInstance().getScreenHeight());
            pw.println("Screen Density:" + ApexBaseCache.getInstance().getScreenDensity());
            pw.println();
            e.printStackTrace(pw);
        } catch (IOException ex) {
            ABLog.e(TAG, "dumpExceptionToSDCard()-> dump crash info failed!");
        } finally {
            // The flush and close run whether or not writing succeeded; pw stays null when opening
            // the file failed, so nothing is closed then.
            if(pw != null) {
                pw.flush();
                pw.close();
            }
        }
    }

    private void uploadCrashLog(Throwable e) {
        // Produces the exception's toString followed by one tab-indented "at" line per frame of
        // this throwable only; cause chains are not walked.
        StringBuilder sb = new StringBuilder();
        sb.append(e.toString()).append("\n");

        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement ele : trace) {
            sb.append("\tat ").append(ele).append("\n");
        }
        String exceptionMessage = sb.toString();
    }
}
