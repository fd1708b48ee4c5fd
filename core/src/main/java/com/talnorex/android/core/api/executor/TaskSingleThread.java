/*
 * Holds one single-thread executor, so tasks run one at a time in submission order. doInit creates
 * it, and recreates it after onDestroy's shutdownNow, which interrupts the running task and
 * discards queued ones. Both methods are synchronized on the singleton.
 */
package com.talnorex.android.core.api.executor;

import com.talnorex.android.basesdk.controller.IController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行器：按提交顺序逐个执行任务
 */
public class TaskSingleThread implements IController {

    private ExecutorService mExecutor;

    private TaskSingleThread() {
    }

    private static class TaskSingleThreadHolder {
        private static final TaskSingleThread TASK_SINGLE_THREAD = new TaskSingleThread();
    }

    public static TaskSingleThread getInstance() {
        return TaskSingleThreadHolder.TASK_SINGLE_THREAD;
    }

    @Override
    public synchronized void doInit() {
        if (null == mExecutor || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (null != mExecutor) {
            mExecutor.shutdownNow();
        }
    }
}
