/*
 * Shares one three-thread scheduled pool for background, periodic and delayed work, plus a lazily
 * made main-thread Handler for posting back to the UI. The pool is created by doInit, or on first
 * use through executor(). onDestroy ends it with shutdownNow, and a later call recreates it
 * because doInit checks isShutdown.
 */
package com.talnorex.android.core.api.executor;

import android.os.Handler;
import android.os.Looper;

import com.talnorex.android.basesdk.controller.IController;
import com.talnorex.android.basesdk.utils.ABLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * SDK的线程池：后台任务、定时任务、延时任务，以及切回主线程
 */
public class TaskController implements IController {
    private static final String TAG = TaskController.class.getSimpleName();

    private ScheduledExecutorService mExecutor;
    private Handler mMainHandler;

    private TaskController() {
    }

    private static class TaskControllerHolder {
        private static final TaskController TASK_CONTROLLER = new TaskController();
    }

    public static TaskController getInstance() {
        return TaskControllerHolder.TASK_CONTROLLER;
    }

    @Override
    public synchronized void doInit() {
        if (null == mExecutor || mExecutor.isShutdown()) {
            // Three core threads serve submitted, periodic and delayed tasks alike, so once all
            // three are busy a long task delays the others.
            mExecutor = Executors.newScheduledThreadPool(3);
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (null != mExecutor) {
            // shutdownNow interrupts running tasks and drops queued and periodic ones without
            // running them.
            mExecutor.shutdownNow();
        }
    }

    private synchronized ScheduledExecutorService executor() {
        // Modules may hand work over before the SDK's start has run doInit.
        doInit();
        return mExecutor;
    }

    public void submit(Runnable runnable) {
        if (null == runnable) {
            ABLog.e(TAG, "submit() -> runnable is null!");
            return;
        }
        executor().submit(runnable);
    }

    /**
     * Runs the task every periodMs, the first time after initialDelayMs. Cancel it through the
     * returned future.
     */
    public ScheduledFuture schedule(Runnable runnable, long initialDelayMs, long periodMs) {
        // This is a fixed rate: with initialDelayMs 0 and periodMs 1000, runs start at 0, 1000 and
        // 2000 ms. A run that throws stops all later runs, and periodMs must be positive.
        return executor().scheduleAtFixedRate(runnable, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture scheduleDelay(Runnable runnable, long delayMs) {
        return executor().schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public void runOnUiThread(Runnable runnable) {
        synchronized (this) {
            if (null == mMainHandler) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The post happens outside the lock, because the handler is only ever assigned once.
        mMainHandler.post(runnable);
    }
}
