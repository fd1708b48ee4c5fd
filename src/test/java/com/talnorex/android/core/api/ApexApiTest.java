/*
 * Exercises the core API under Robolectric. Two tests start the SDK through ApexAnalytics.init and
 * drive real activities, then check that these agree: the lifecycle callbacks, the per-task
 * activity stacks in ApexCollectSDKExternalTools, the previous-page reference in CacheUtil and the
 * current activity in ApexCacheUtils. Another test schedules repeating tasks with addTask under a
 * sped-up clock and checks how intervals are grouped. The last follows one ApexDB, shared through
 * ApexDBManager, across a schema upgrade.
 */
package com.talnorex.android.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.talnorex.android.basesdk.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.listener.OnPvEventsChangeListener;
import com.talnorex.android.core.api.db.ApexDB;
import com.talnorex.android.core.api.db.ApexDBManager;
import com.talnorex.android.core.api.db.OnApexDBCreateListener;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.utils.ApexCacheUtils;
import com.talnorex.android.core.api.utils.CacheUtil;
import com.talnorex.android.example.FastClock;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApexApiTest {

    /**
     * Four empty activity types, so each callback and each stack entry can be told apart by class
     * name.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    public static class Third extends Activity {
    }

    public static class Fourth extends Activity {
    }

    /**
     * One listener goes in through the static API and one through an instance, both before init;
     * they must still receive everything that happens after the SDK starts.
     */
    @Test
    public void listenersAddedBeforeInitHearTheActivityLifecycleAndPageExits() throws InterruptedException {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<String> exits = new CopyOnWriteArrayList<>();
        // A one-slot array lets the anonymous callback hand the last pause duration back to the
        // test.
        final long[] pausedAfter = new long[1];
        ApexApi.addActivityLifecycleCallbacks(new ApexActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                events.add("created " + activity.getClass().getSimpleName());
            }

            // visible counts the started activities: 1 for First, 2 once Second starts, then back
            // to 1 and 0 as they stop.
            public void onActivityStarted(Activity activity, int visible) {
                events.add("started " + activity.getClass().getSimpleName() + " " + visible);
            }

            // reference is the previous page's class name, and it is empty for the first page, as
            // the expected list shows.
            public void onActivityResumed(Activity activity, String reference, long resumeTime) {
                events.add("resumed " + activity.getClass().getSimpleName() + " after [" + reference + "]");
            }

            public void onActivityPaused(Activity activity, String reference, long duration) {
                events.add("paused " + activity.getClass().getSimpleName());
                pausedAfter[0] = duration;
            }

            public void onActivityStopped(Activity activity, int visible) {
                events.add("stopped " + activity.getClass().getSimpleName() + " " + visible);
            }

            public void onActivityDestroyed(Activity activity) {
                events.add("destroyed " + activity.getClass().getSimpleName());
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                events.add("saved " + activity.getClass().getSimpleName());
            }
        });
        OnPvEventsChangeListener pageExits = exits::add;
        new ApexApi().addOnPvEventsChangeListener(pageExits);

        Application app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app).setAppId("app-1").build());

        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        // Sleeping 20 ms before the pause gives First a stay of at least 20 ms, the lower bound
        // checked below.
        Thread.sleep(20);
        first.pause();
        long firstStayed = pausedAfter[0];
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        // Saving state before stopping puts "saved First" ahead of "stopped First" in the expected
        // list.
        first.saveInstanceState(new Bundle()).stop();

        // one stack: what the lifecycle wrote is what the modules' tools and caches read
        int taskId = second.get().getTaskId();
        // Each task id maps to a stack of single-entry maps, one per activity from bottom to top,
        // each class name mapped to true.
        Stack<Map<String, Boolean>> task = ApexCollectSDKExternalTools.getTasks().get(taskId);
        assertEquals(Arrays.asList(Collections.singletonMap(First.class.getName(), true),
                Collections.singletonMap(Second.class.getName(), true)), task);
        assertEquals(taskId, ApexCollectSDKExternalTools.getForegroundTask()[0]);
        // Once Second has resumed, the reference is the page it came from, First.
        assertEquals(First.class.getName(), CacheUtil.getReference());
        assertSame(second.get(), ApexCacheUtils.getCurrentActivity());
        // The upper bound rejects a stay reported as an absolute time or in the wrong unit.
        assertTrue(firstStayed + " ms", firstStayed >= 20 && firstStayed < 60000);

        // Removed before Second leaves, so Second's exit is never recorded and exits holds First
        // alone.
        new ApexApi().removeOnPvEventsChangeListener(pageExits);
        second.pause().stop().destroy();
        // Runs the main looper until an exit has been recorded, so the check does not race its
        // delivery.
        MainLooper.idleUntil(() -> !exits.isEmpty());
        assertEquals(Collections.singletonList(First.class.getName()), exits);
        assertEquals(Arrays.asList("created First", "started First 1",
                "resumed First after []", "paused First",
                "created Second", "started Second 2",
                "resumed Second after [" + First.class.getName() + "]",
                "saved First", "stopped First 1", "paused Second",
                "stopped Second 0", "destroyed Second"), events);
        // Destroying Second pops its entry and leaves First's.
        assertEquals(Collections.singletonList(Collections.singletonMap(First.class.getName(), true)),
                ApexCollectSDKExternalTools.getTasks().get(taskId));
    }

    /**
     * Destroying an activity in the middle of a task removes only its own entry, and the entries
     * around it keep their order. This is checked twice, as Second and then Third are destroyed.
     */
    @Test
    public void anActivityFinishedBelowTheTopLeavesTheActivitiesAboveIt() {
        Application app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app).setAppId("app-1").build());
        Robolectric.buildActivity(First.class).setup();
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        ActivityController<Third> third = Robolectric.buildActivity(Third.class).setup();
        ActivityController<Fourth> fourth = Robolectric.buildActivity(Fourth.class).setup();
        int taskId = fourth.get().getTaskId();

        second.pause().stop().destroy();
        assertEquals(Arrays.asList(Collections.singletonMap(First.class.getName(), true),
                Collections.singletonMap(Third.class.getName(), true),
                Collections.singletonMap(Fourth.class.getName(), true)),
                ApexCollectSDKExternalTools.getTasks().get(taskId));
        third.pause().stop().destroy();
        assertEquals(Arrays.asList(Collections.singletonMap(First.class.getName(), true),
                Collections.singletonMap(Fourth.class.getName(), true)),
                ApexCollectSDKExternalTools.getTasks().get(taskId));
    }

    /**
     * Four counting tasks and one throwing task are added with intervals from 5 s to an hour. They
     * fall into three scheduling groups, whose periods the installed clock records.
     */
    @Test
    public void addTaskRunsTheTaskAgainAtItsInterval() throws Exception {
        // Timers run 1000 times faster, so a 60000 ms period passes in about 60 ms and repeats
        // arrive within the polling loop.
        FastClock clock = FastClock.install(1000);

        AtomicInteger everyMinute = count(5000);
        AtomicInteger everyFiveMinutes = count(10 * 60 * 1000);
        // This task throws on every run, yet the group it joins must keep running its other tasks.
        ApexApi.addTask(new IRunnable() {
            @Override
            public void aRun() {
                throw new IllegalStateException("task fails");
            }
        }, 8 * 60 * 1000);
        // it shares the group with the failing task, and still runs
        AtomicInteger afterFailingTask = count(8 * 60 * 1000);
        // longer than every group, with three groups already: it joins the longest one
        AtomicInteger everyHour = count(60 * 60 * 1000);

        // Polls every 50 ms, at most 100 times (about 5 s), until every counter reaches its
        // target.
        for (int i = 0; i < 100 && (everyMinute.get() < 3 || everyFiveMinutes.get() < 2
                || afterFailingTask.get() < 2 || everyHour.get() < 2); i++) {
            Thread.sleep(50);
        }
        // One period per group, in the order the groups were made; four distinct counting
        // intervals give only three entries because the hour task joins the longest group.
        assertEquals(Arrays.asList(60000L, 300100L, 240100L), clock.periods);
        assertTrue(everyMinute.get() >= 3 && everyFiveMinutes.get() >= 2);
        assertTrue(afterFailingTask.get() >= 2 && everyHour.get() >= 2);
    }

    /**
     * Adds a task at the given interval that only counts its own runs, and returns the counter.
     */
    private static AtomicInteger count(long interval) {
        final AtomicInteger runs = new AtomicInteger();
        ApexApi.addTask(new IRunnable() {
            @Override
            public void aRun() {
                runs.incrementAndGet();
            }
        }, interval);
        return runs;
    }

    /**
     * Builds the module.db handle at the given version and records each schema callback in schema.
     * The listener is attached after create() and still receives onCreate, because nothing is
     * opened until getWrite or getRead.
     */
    private static ApexDB open(int version, final List<String> schema) {
        ApexDB db = new ApexDB.Builder().setContext(RuntimeEnvironment.getApplication())
                .setDbName("module.db").setVersion(version).create();
        db.setOnApexDBCreateListener(new OnApexDBCreateListener() {
            @Override
            public void onCreate(SQLiteDatabase database) {
                schema.add("create");
                database.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY, label TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                schema.add("upgrade " + oldVersion + "->" + newVersion);
            }
        });
        return db;
    }

    private static ContentValues row(String label, long time) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("time", time);
        return values;
    }

    @Test
    public void moduleDatabaseKeepsQueriesAndDeletesRows() {
        List<String> schema = new ArrayList<>();
        ApexDB db = open(1, schema);
        // nothing is open before getWrite/getRead
        assertEquals(-1, db.insert("report", row("early", 1)));
        assertNull(db.query("report", null, null, null, null, null, null, null));

        db.getWrite();
        // Registered under "module", so the delete below, made through ApexDBManager.getApexDB,
        // reaches this same open handle.
        ApexDBManager.addApexDB("module", db);
        db.beginTransaction();
        db.insert("report", row("click", 10));
        db.insert("report", row("page", 20));
        db.insert("report", row("click", 30));
        db.setTransactionSuccessful();
        db.endTransaction();
        // The rows at 10 and 20 are below 25 and are deleted, giving 2; only the click at 30 is
        // left.
        assertEquals(2, ApexDBManager.getApexDB("module").delete("report", "time < ?", new String[]{"25"}));

        // Selects label and time for clicks, ordered by time. Column 1 is time, and the single
        // remaining row holds 30.
        Cursor cursor = db.query("report", new String[]{"label", "time"}, "label = ?", new String[]{"click"},
                null, null, "time", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(30, cursor.getLong(1));
        cursor.close();
        db.close();

        // a new version of the module's schema reaches its listener; the rows stay
        ApexDB upgraded = open(2, schema);
        // getRead opens the existing file at version 2, which calls onUpgrade from 1 to 2 instead
        // of onCreate; the one surviving row is still there.
        Cursor all = upgraded.getRead().rawQuery("SELECT COUNT(*) FROM report", null);
        all.moveToFirst();
        assertEquals(1, all.getInt(0));
        all.close();
        upgraded.close();
        // create appears once, from the first open; the second open only upgrades.
        assertEquals("[create, upgrade 1->2]", schema.toString());
    }
}
