package com.talnorex.android.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.example.ExampleTestApplication;
import com.talnorex.android.example.FastClock;
import com.talnorex.android.example.MainProcess;
import com.talnorex.android.example.StandInServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Deep links against the stand-in server: the switch, the clipboard watch, the script's decoding
 * (up to evaluateJavascript: Robolectric's WebView runs no JavaScript, the README's node check
 * runs the asset's function), the match, the saved link and the "html deeplink" event.
 */
@RunWith(RobolectricTestRunner.class)
public class ApexDeeplinkTest {

    private static final String MATCH = "POST /nexus-analytics-config/ad/receiveDataAndMatchAdvertAndCallBack";
    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();
    private final List<Map<String, String>> mReceived = new ArrayList<>();
    private Application mApp;
    private ClipboardManager mClipboard;

    @Before
    public void arrange() {
        mApp = RuntimeEnvironment.getApplication();
        mClipboard = mApp.getSystemService(ClipboardManager.class);
        sServer.requests().clear();
        sServer.reports().clear();
    }

    /** Starts the SDK with the module as a host does, on Wi-Fi or offline, its servers at the given one. */
    private ApexDeeplink start(String server, boolean wifi) {
        if (wifi) {
            ExampleTestApplication.connectWifi(mApp);
        }
        MainProcess.arrange(mApp);
        ApexDeeplink module = new ApexDeeplink().setServerRoot(server)
                .setDeeplinkCallback((map, code, time) -> mReceived.add(map));
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(mApp).setAppId("example-app")
                .setServerRoot(server).addSdk(module).build());
        return module;
    }

    private static String data(String name) throws Exception {
        try (FileReader reader = new FileReader("stubs/data/clipboard.json")) {
            return JsonParser.parseReader(reader).getAsJsonObject().get(name).getAsString();
        }
    }

    private void copy(String text) {
        mClipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** An activity opened by the link, as the system opens one. */
    private void open(String link) {
        Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
    }

    private String clipboard() {
        return mClipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private long matches() {
        return sServer.requests().stream().filter(MATCH::equals).count();
    }

    private boolean reported() {
        return sServer.reports().stream().anyMatch(report -> report.contains("\"label\":\"html deeplink\""));
    }

    /** Idles the main looper, its clock with it, until the condition holds or the time is over. */
    private static boolean idleUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void clipboardLinkIsDecodedMatchedSavedAndReported() throws Exception {
        // the copied text also holds words with a quote in them
        copy(data("clipboard") + " Don't miss it");
        start(sServer.baseUrl(), true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The first look finds the mark: a hidden WebView loads the asset and is given the text.
        assertTrue(idleUntil(10, () -> null != webView(activity)
                && null != shadowOf(webView(activity)).getLastEvaluatedJavascript()));
        assertTrue(sServer.requests().contains("GET /nexus-analytics-config/ad/deepLinkSwitch"));
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/apex_pasteStringFromSystem.html", shadow.getLastLoadedUrl());
        try (InputStream asset = mApp.getAssets().open("apex_pasteStringFromSystem.html")) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("function zeroWidthToStr3(text)"));
        }
        assertEquals("javascript:zeroWidthToStr3(\"" + data("clipboard") + " Don't miss it\")", shadow.getLastEvaluatedJavascript());
        assertEquals("", clipboard());

        // From the script's result on: evaluateJavascript hands it back as a JSON string.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(new JsonPrimitive(data("text")).toString());
        assertEquals(1, mReceived.size());
        assertEquals("example-link", mReceived.get(0).get("apexLinkidentify"));
        assertEquals("example-channel", mReceived.get(0).get("channelName"));
        assertNull(webView.getParent());

        assertTrue(idleUntil(10, this::reported));
        assertEquals(1, matches());
        assertEquals(2, SpUtils.getInt(mApp, "apex_deeplink_data_status_key", 0));
        assertEquals("{\"linkidentify\":\"example-link\",\"linkName\":\"Example link\","
                + "\"promoteName\":\"Example promotion\"}", SpUtils.getString(mApp, "apex_deeplink_data_key", ""));
    }

    @Test
    public void watchAndMatchGiveUp() throws Exception {
        // the module's timers run ten times faster
        FastClock.install(10);
        ApexDeeplink module = start(sServer.baseUrl(), true);
        module.receiveDataAndMatchAdvertAndCallBack("unknown-link");
        // An empty clipboard is looked at 8 times, 2.5 s apart: 7 misses are logged, the 8th sets the lasting flag.
        assertTrue(idleUntil(10, () -> SpUtils.getBoolean(mApp, "pasteIntFromSystemFlag", false)));
        assertEquals(7, ShadowLog.getLogsForTag("ApexBaseSdk-ApexDeeplink").stream()
                .filter(log -> log.msg.equals("剪切板为空。")).count());

        // A later start looks no more: a link copied now stays on the clipboard.
        copy(data("clipboard"));
        new ApexDeeplink().setServerRoot(sServer.baseUrl()).init();

        // The unknown link is tried every 8 s, 6 times at most.
        assertTrue(idleUntil(10, () -> matches() == 6));
        idleUntil(2, () -> false);
        assertEquals(6, matches());
        assertEquals(data("clipboard"), clipboard());
        assertEquals(0, SpUtils.getInt(mApp, "apex_deeplink_data_status_key", 0));
    }

    @Test
    public void switchedOffKeepsSchemeAndClipboardOff() throws Exception {
        Path off = Files.createTempDirectory("deeplink-off");
        Files.write(off.resolve("deeplinks.json"), "{\"switch\": {\"errmsg\": \"off\", \"ret\": \"0\"}, \"links\": []}"
                .getBytes(StandardCharsets.UTF_8));
        StandInServer offServer = StandInServer.start(0, off.toString());
        copy(data("clipboard"));
        start(offServer.baseUrl(), true);
        assertTrue(idleUntil(10, () -> "off".equals(SpUtils.getString(mApp, "apexdeeplink_off_ret", ""))));
        open("apexdata://open?apexLinkidentify=example-link");
        idleUntil(4, () -> false);
        offServer.stop();
        assertTrue(mReceived.isEmpty());
        assertEquals(data("clipboard"), clipboard());
    }

    @Test
    public void schemeNeedsLinkidentify() {
        start(sServer.baseUrl(), false);
        open("apexdata://open?from=mail");
        assertTrue(mReceived.isEmpty());
        open("apexdata://open?apexLinkidentify=example-link&from=mail");
        assertEquals("mail", mReceived.get(0).get("from"));
    }

    @Test
    public void matchedLinkIsOnlyReportedAgain() throws Exception {
        // Without a network the switch is not asked.
        ApexDeeplink module = start(sServer.baseUrl(), false);
        SpUtils.putParam(mApp, "apex_deeplink_data_status_key", 2);
        module.receiveDataAndMatchAdvertAndCallBack("example-link");
        assertTrue(idleUntil(10, this::reported));
        assertEquals(Collections.singletonList("POST /"), sServer.requests());
    }
}
