/*
 * Runs scheduled work sooner in tests. Each delay and period is divided by a fixed factor before a
 * plain two-thread ScheduledThreadPoolExecutor takes it, while the requested periods are kept
 * unscaled. install builds one and writes it into the private mExecutor field of the
 * TaskController instance by reflection.
 */
package com.talnorex.android.example;

import com.talnorex.android.core.api.executor.TaskController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's scheduled and delayed work the given number of times faster and notes each period
 * asked for; install() puts it in TaskController's place.
 */
public class FastClock extends ScheduledThreadPoolExecutor {
    public final List<Long> periods = new CopyOnWriteArrayList<>();
    private final long mTimes;

    private FastClock(long times) {
        super(2);
        mTimes = times;
    }

    public static FastClock install(long times) throws ReflectiveOperationException {
        FastClock clock = new FastClock(times);
        Field executor = TaskController.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        executor.set(TaskController.getInstance(), clock);
        return clock;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        periods.add(period);
        // This is integer division, so with times 1000 a 60000 ms period runs every 60 ms. A
        // period below times becomes 0, which the executor rejects with IllegalArgumentException.
        return super.scheduleAtFixedRate(command, initialDelay, period / mTimes, unit);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return super.schedule(command, delay / mTimes, unit);
    }
}
