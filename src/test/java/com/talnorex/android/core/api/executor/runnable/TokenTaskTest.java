/*
 * Runs the SDK's token and app-secret tasks against a test server shared by every test in the
 * class. Each test fills the ApexBaseCache singleton with a context, an app id and a Config whose
 * hosts point at that server. It then submits the task to TaskController, idles the main looper
 * until the callback answers and requires a single success. Finally it reads the outcome from the
 * cache or from the apex_sp preferences.
 */
package com.talnorex.android.core.api.executor.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talnorex.android.basesdk.executor.callback.OnTokenResultCallback;
import com.talnorex.android.basesdk.executor.runnable.AppSecretTask;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.core.api.executor.IRunnable;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.core.api.mode.Config;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TokenTaskTest {

    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();
    /**
     * Starts empty in each test, because JUnit builds a new instance per test.
     */
    private final List<Boolean> mAnswers = new CopyOnWriteArrayList<>();

    private final OnTokenResultCallback mCallback = new OnTokenResultCallback() {
        @Override
        public void success() {
            mAnswers.add(true);
        }

        @Override
        public void failure() {
            mAnswers.add(false);
        }
    };

    /** Runs the task for the app as the SDK does, with the hosts in the config at the server. */
    private SharedPreferences run(String appId, Config config, IRunnable task) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ApexBaseCache.getInstance().setContext(app);
        ApexBaseCache.getInstance().setAppId(appId);
        ApexBaseCache.getInstance().setConfig(config);
        TaskController.getInstance().submit(task);
        // Waits for the first answer; the next line then demands exactly one, and that it is a
        // success.
        MainLooper.idleUntil(() -> !mAnswers.isEmpty());
        assertEquals(Collections.singletonList(true), mAnswers);
        return app.getSharedPreferences("apex_sp", Context.MODE_PRIVATE);
    }

    private SharedPreferences fetchToken(String appId, String appSecret) throws InterruptedException {
        Config config = new Config();
        // Both token hosts point at the same server, so the online request and its offline
        // fallback both reach it.
        config.setOnlineTokenUrl(sServer.baseUrl());
        config.setOfflineTokenUrl(sServer.baseUrl());
        return run(appId, config, new OnlineTokenTask(appId, appSecret, mCallback));
    }

    @Test
    public void appSecretComesFromServerRootSdkWhenTheConfigNamesNoSecretHost() throws Exception {
        // The Config passed below names no secret host, so the secret is fetched from this server
        // root.
        ApexBaseCache.getInstance().setServerRootSdk(sServer.baseUrl());
        run("example-app", new Config(), new AppSecretTask(mCallback));
        assertEquals("example-app-secret", ApexBaseCache.getInstance().getAppSecret());
    }

    @Test
    public void refusedSecretFallsBackToTheOfflineToken() throws Exception {
        // The wrong secret is refused online, yet run still sees a success because the task falls
        // back to an offline token.
        SharedPreferences sp = fetchToken("example-app", "wrong-secret");
        String token = sp.getString("ApexBaseSP_SP_KEY_ACCESS_TOKEN", "");
        assertTrue(token, token.startsWith("offline-example-app-"));
        // The end time is saved in milliseconds while the token carries it in seconds, hence the
        // division by 1000.
        assertTrue(token, token.endsWith("&end_ts=" + sp.getLong("ApexBaseSP_SP_KEY_TOKEN_END_TIME", 0) / 1000));
    }

    @Test
    public void tokenWithoutEndTsIsSavedWithNoEndTime() throws Exception {
        SharedPreferences sp = fetchToken("lasting-app", "lasting-app-secret");
        String token = sp.getString("ApexBaseSP_SP_KEY_ACCESS_TOKEN", "");
        assertTrue(token, token.startsWith("online-lasting-app-"));
        assertFalse(token, token.contains("end_ts="));
        // The default of -1 tells a missing key from a stored 0, so the end time must be written
        // as 0, not left out.
        assertEquals(0, sp.getLong("ApexBaseSP_SP_KEY_TOKEN_END_TIME", -1));
        // The token ends with the same IP that is saved beside it.
        assertTrue(token, token.endsWith("&ip=" + sp.getString("ApexBaseSP_SP_KEY_TOKEN_IP", "")));
    }
}
