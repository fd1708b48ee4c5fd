/*
 * Base for tasks run by a thread pool: run() calls the subclass's aRun() and logs any Exception
 * thrown there instead of letting it escape.
 */
package com.talnorex.android.core.api.executor;

import com.talnorex.android.basesdk.utils.ABLog;

/**
 * 线程池处理基类
 */
public abstract class IRunnable implements Runnable {
    private static final String TAG = IRunnable.class.getSimpleName();

    @Override
    public void run() {
        try {
            aRun();
        } catch (Exception e) {
            ABLog.e(TAG, "IRunnable->run()-aRun() " + " Exception:" + e.getMessage());
        }
    }

    public abstract void aRun();
}
