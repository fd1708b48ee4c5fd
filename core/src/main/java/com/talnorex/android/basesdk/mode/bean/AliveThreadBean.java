package com.talnorex.android.basesdk.mode.bean;

import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.executor.TaskController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

/**
 * Runs all registered runnables periodically, using the key as the interval.
 */
public class AliveThreadBean {

    private long key;
    private List<IRunnable> runnableList;

    private ScheduledFuture scheduledFuture;

    public AliveThreadBean(long key) {
        this.key = key;
        this.runnableList = new CopyOnWriteArrayList<>();
        // Scheduling starts in the constructor with no initial delay, using key as the period.
        scheduledFuture = TaskController.getInstance().schedule(new IRunnable() {
            @Override
            public void aRun() {
                // The size is read on every pass, so runnables added later join the next run. run()
                // catches each task's exception, so one failing task does not skip the others.
                for (int i = 0; i < AliveThreadBean.this.runnableList.size(); i++) {
                    AliveThreadBean.this.runnableList.get(i).run();
                }
            }
        }, 0, key);
    }

    public Long getKey() {
        return key;
    }

    /**
     * Does not reschedule: the task keeps the period given to the constructor.
     */
    public void setKey(long key) {
        this.key = key;
    }

    /**
     * Returns the live list. Adding to it changes what runs.
     */
    public List<IRunnable> getRunnableList() {
        return runnableList;
    }
}
