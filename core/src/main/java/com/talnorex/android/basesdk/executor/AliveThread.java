/*
 * Groups tasks into a small set of scheduling buckets keyed by a run interval in milliseconds,
 * held by one lazily created singleton. addTask turns the caller's expected interval into a real
 * interval, then addRunnable either adds the task to a bucket with that exact key or decides where
 * it goes. At most three buckets are created. After that, new intervals join the nearest larger
 * existing bucket instead of making a new one. No code shown here starts threads or runs the
 * stored tasks.
 */
package com.talnorex.android.basesdk.executor;

import com.talnorex.android.basesdk.mode.bean.AliveThreadBean;
import com.talnorex.android.core.api.executor.IRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 保活线程，按执行间隔把任务分组到调度组中
 */
public class AliveThread {

    /**
     * Once this many buckets exist, a new interval never creates a bucket and is folded into an
     * existing one.
     */
    private int maxScheduledCount = 3;// 可调度个数
    private List<AliveThreadBean> aliveThreadBeanList;

    private AliveThread() {
    }

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class.
     */
    private static class AliveThreadHolder {
        private static final AliveThread ALIVE_THREAD = new AliveThread();
    }

    public static AliveThread getInstance() {
        return AliveThreadHolder.ALIVE_THREAD;
    }

    public void addTask(IRunnable iRunnable, long expectInterval) {
        createAliveThread(iRunnable, expectInterval);
    }

    public void removeTask(IRunnable iRunnable, long expectInterval) {
    }


    /**
     * The bucket list is created lazily on the first task.
     */
    private void createAliveThread(IRunnable iRunnable, long expectInterval) {
        if (null == aliveThreadBeanList) {
            aliveThreadBeanList = new ArrayList<>();
        }

        // Expected intervals up to 120000 ms all map to 60000 ms. Longer ones are halved plus 100,
        // so 300000 becomes 150100 and the task runs at least twice per expected period.
        if (expectInterval <= 2 * 60 * 1000) {
            long realInterval = 1 * 60 * 1000;
            addRunnable(iRunnable, realInterval);
        } else {
            long realInterval = expectInterval / 2 + 100;
            addRunnable(iRunnable, realInterval);
        }
    }

    private void addRunnable(IRunnable iRunnable, long realInterval) {
        boolean isMatch = false;      // 标识是否往现有列表中添加

        // 根据间隔遍历调度组，比较是否存在
        for (int i = 0, size = aliveThreadBeanList.size(); i < size; i++) {
            // An exact key match reuses the bucket regardless of how many buckets exist.
            if (aliveThreadBeanList.get(i).getKey() == realInterval) {
                aliveThreadBeanList.get(i).getRunnableList().add(iRunnable);
                isMatch = true;
                break;
            }
        }

        if (!isMatch) {                         // 新增调度组
            // 超过最大调度组长度时,按照key排序,比较到合适的key插入
            if (aliveThreadBeanList.size() >= maxScheduledCount) {
                // sort排序
                Collections.sort(aliveThreadBeanList, new Comparator<AliveThreadBean>() {
                    @Override
                    public int compare(AliveThreadBean o1, AliveThreadBean o2) {
                        // key值升序
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });

                // 遍历集合,寻找合适位置插入; 比所有 key 都大时加入最大的调度组
                for (int i = 0, size = aliveThreadBeanList.size(); i < size; i++) {
                    // With keys 60000, 150100 and 300100, an interval of 200100 joins 300100 as
                    // the first larger key, and 500100 also joins 300100 because it is the last
                    // bucket.
                    if (realInterval < aliveThreadBeanList.get(i).getKey() || i == size - 1) {
                        aliveThreadBeanList.get(i).getRunnableList().add(iRunnable);
                        break;
                    }
                }
            } else {
                // 集合中直接加入调度组
                AliveThreadBean bean = new AliveThreadBean(realInterval);
                bean.getRunnableList().add(iRunnable);
                aliveThreadBeanList.add(bean);
            }
        }


    }
}
