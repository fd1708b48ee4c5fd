/*
 * Installs a process-wide uncaught-exception handler and runs it when a crash happens. If external
 * storage write permission is granted, it writes a timestamped trace file: device details, the app
 * values read from ApexBaseCache (PhoneStateController.doInit() stores several of them there),
 * then the stack trace. It then formats the stack text, and finally passes the crash to the
 * handler that was installed before, or kills the process if there was none. Nothing runs until
 * doInit() has been called.
 */
package com.talnorex.android.basesdk.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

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

/**
 * 崩溃处理控制器
 */
public class CrashController implements IController, Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashController.class.getSimpleName();

    /**
     * 默认的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;


    private CrashController() {

    }

    private static class CrashControllerHolder {
        private static final CrashController CRASH_CONTROLLER = new CrashController();
    }

    public static CrashController getInstance() {
        return CrashControllerHolder.CRASH_CONTROLLER;
    }


    /**
     * Installs the handler once. A second install would save this handler as its own fallback,
     * and uncaughtException() would then call itself with no end, so it returns here.
     */
    @Override
    public void doInit() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        // 保存默认处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 绑定当前处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 将崩溃信息写入本地文件
        if (checkWritePermission()) {
            // Failing the permission check skips only the file dump; formatting and hand-off below
            // still run.
            dumpExceptionToSDCard(e);
        }

        // 整理待上传的崩溃信息
        uploadCrashLog(e);

        //如果系统设置了 ExceptionHandler，交给系统去结束我们的程序，否则就自己处理
        if (null != mDefaultCrashHandler) {
            // Handing the crash to the earlier handler lets it end the process in its own way, so
            // this handler does not kill the process itself.
            mDefaultCrashHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 检测是否拥有文件的写权限
     *
     * @return 是否拥有文件写的权限
     */
    private boolean checkWritePermission() {
        // The context can be null if the cache was never given one; the check then reports no
        // permission instead of throwing inside the crash handler.
        Context context = ApexBaseCache.getInstance().getContext();

        if (null == context) {
            ABLog.e(TAG, "checkWritePermission()-> can not get context!");
            return false;
        }

        // Below API 23 the permission is granted at install, so PackageManager can check it. From
        // API 23 on, checkSelfPermission reports whether the runtime grant was given.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PackageManager pm = context.getPackageManager();
            if (null == pm) {
                ABLog.e(TAG, "checkWritePermission()-> can not get packageManager!");
                return false;
            }

            return pm.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            // 6.0及以上使用运行时权限检查
            return context.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 将异常信息写入本地SD卡
     *
     * @param e 要写入的异常
     */
    private void dumpExceptionToSDCard(Throwable e) {
        // 判断SD卡是否存在且具有读写权限
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ABLog.e(TAG, "dumpExceptionToSDCard()-> No external storage mounted!");
            return;
        }

        // 获取当前时间
        long current = System.currentTimeMillis();
        // Locale.US keeps the digits ASCII on any device locale. The name is exact to the second,
        // so two crashes in the same second map to the same file, and FileWriter truncates it.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
                .format(new Date(current));
        String logFileName = "apex_" + time + ".trace";
        // The directory sits directly under the external storage root, and its leading dot makes
        // it hidden.
        String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/.apex/crash_log/";
        File logFileDir = new File(logFilePath);
        if (!logFileDir.exists()) {
            // A failed mkdirs is not handled here. Opening the file below then throws IOException,
            // which the catch block logs.
            boolean isSuccess = logFileDir.mkdirs();
            if (isSuccess) {
                ABLog.i(TAG, "dumpExceptionToSDCard()-> create log dir success");
            }
        }

        // 输出到文件
        File logFile = new File(logFilePath + logFileName);

        PrintWriter pw = null;
        // Only opening the FileWriter can throw IOException here, because PrintWriter hides write
        // errors. That is why pw is still null in the catch path.
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));

            // 写入时间
            pw.println(time);

            // 写入应用信息
            pw.println("MarketName Id:" + ApexBaseCache.getInstance().getMarketName());
            pw.println("Os:" + System.getProperty("os.name"));
            pw.println("Os Version:" + android.os.Build.VERSION.RELEASE);
            pw.println("Device Model:" + android.os.Build.MODEL);
            pw.println("Manufacturer:" + android.os.Build.MANUFACTURER);
            pw.println("Brand Name:" + android.os.Build.BRAND);

            pw.println("App Name:" + ApexBaseCache.getInstance().getAppAppName());
            pw.println("App Language:" + ApexBaseCache.getInstance().getAppLanguage());
            pw.println("App Version:" + ApexBaseCache.getInstance().getAppVersion());

            pw.println("Screen Width:" + ApexBaseCache.getInstance().getScreenWidth());
            pw.println("Screen Height:" + ApexBaseCache.getInstance().getScreenHeight());
            pw.println("Screen Density:" + ApexBaseCache.getInstance().getScreenDensity());

            pw.println();

            // 写入错误堆栈
            e.printStackTrace(pw);
        } catch (IOException ex) {
            ABLog.e(TAG, "dumpExceptionToSDCard()-> dump crash info failed!");
            return;
        } finally {
            // pw is null only when opening the file failed, and then there is nothing to flush or
            // close.
            if (pw != null) {
                pw.flush();
                pw.close();
            }
        }
    }

    /**
     * 整理崩溃错误信息，用于上传服务器
     *
     * @param e 要上传的崩溃信息
     */
    private void uploadCrashLog(Throwable e) {
        // Produces the throwable's toString() line, then one tab-indented "at" line for each frame
        // of its own stack. Causes and suppressed exceptions are not included.
        StringBuilder sb = new StringBuilder();

        sb.append(e.toString()).append("\n");
        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement ele : trace) {
            sb.append("\tat ").append(ele).append("\n");
        }

        // TODO：将异常信息上传服务器
        final String totalErrorInfo = sb.toString();

    }
}
