/*
 * Two tests of the popup ads. The first starts the SDK as the example host would, against a server
 * rule shared by the class. It waits for the merged config, then builds activities and uses the
 * popup helper to check which popup shows after each delay, what taps and closes save, and what
 * the server receives. The second feeds hand-built JSON straight into
 * InitAdvertisingData.onSuccess and checks how each merge changes the stored config. Both tests
 * read the result from preferences through stored().
 */
package com.talnorex.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnorex.android.advertising.activity.ApexWebView;
import com.talnorex.android.advertising.executor.runnable.InitAdvertisingData;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.advertising.utils.ApexFileUtils;
import com.talnorex.android.advertising.view.ApexPopupViewManage;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.mode.bean.AnalyticsSettings;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.ApexAnalytics;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.datacollect.utils.MD5Utils;
import com.talnorex.android.example.DetailActivity;
import com.talnorex.android.example.HostListeners;
import com.talnorex.android.example.MainActivity;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.MainProcess;
import com.talnorex.android.example.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Popup ads of stubs/data/popup.json in the example's main screen, with the SDK started as a host
 * starts it; then the merge rules of the popup config.
 */
@RunWith(RobolectricTestRunner.class)
public class ApexAdvertisingTest {

    /**
     * Activity name used as the prefix of the page keys below.
     */
    private static final String MAIN = "com.talnorex.android.example.MainActivity";
    /**
     * One server for the whole class, served from the rule's data.
     */
    @ClassRule
    public static final StandInServerRule sServer = new StandInServerRule();

    @Test
    public void serverPopupsShowOnTheirPagesAndTapsAndClosesAreSavedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainProcess.arrange(app);
        // as the host does: its details page shows the host's click log
        HostListeners.register(app);
        ApexAdvertising advertising = new ApexAdvertising().setServerRoot(sServer.baseUrl() + "/nexus-analytics-config/popupAd/popupAds");
        ApexAnalytics.getInstance().init(new AnalyticsSettings.SettingsBuilder(app).setAppId("example-app")
                .setServerRoot(sServer.baseUrl()).setServerRootSdk(sServer.baseUrl()).addSdk(advertising).build());
        // Waits until the first config request has been merged and saved.
        MainLooper.idleUntil(() -> !"".equals(SpUtils.getParam(app, "apexadversingkey", "")));
        Map<String, PopupConfigBean.PopupBean> saved = stored().getMapPopupBean();
        // Popup keys are MD5 hashes of page identifiers: activity::fragment, a view path ending in
        // its id, or an activity class name.
        String fragment = MD5Utils.getMD5(MAIN + "::com.talnorex.android.example.DemoFragment");
        String button = MD5Utils.getMD5(MAIN + "/LinearLayout[0]/Button[0]#details");
        String details = MD5Utils.getMD5(DetailActivity.class.getName());
        assertEquals(new HashSet<>(Arrays.asList("all", fragment, button, details)), saved.keySet());

        // the first page hides the "all" popup; its fragment's popup shows after its 3 s
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment popup's 3 s delay is split: nothing after 2500 ms, then the popup 600 ms
        // later, at 3100 ms.
        assertNull(popup(main.get(), null, 2500));
        View popup = popup(main.get(), saved.get(fragment).getAdImgUrl(), 600);
        // Cached images are named by the MD5 of their URL plus .png.
        File allImage = new File(ApexFileUtils.getDiskCachePath(), MD5Utils.getMD5(saved.get("all").getAdImgUrl()) + ".png");
        MainLooper.idleUntil(allImage::exists);
        // Backdating the file lets the end of the test check that showing "all" reused it rather
        // than writing it again.
        assertTrue(allImage.setLastModified(1000));
        popup.findViewById(R.id.pop_layout_image).performClick();
        Intent origin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.talnorex.android.example.DetailActivity", origin.getComponent().getClassName());
        assertEquals(saved.get(fragment).getAdImgHref(), origin.getStringExtra("adImgHref"));
        assertEquals(1, stored().getMapPopupBean().get(fragment).getClickCount());
        // After the tap, the stored trigger time equals today's value from getLocalTime, so the
        // popup waits until tomorrow.
        assertEquals(saved.get(fragment).getLocalTime(), stored().getMapPopupBean().get(fragment).getTriggerTime());

        // the details button's popup is armed by the click and shows first on the next page
        main.get().findViewById(com.talnorex.android.example.R.id.details).performClick();
        main.pause();
        // A fresh MainActivity stands in for the next page; 2100 ms gets past a 2 s delay.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        popup = popup(next.get(), saved.get(button).getAdImgUrl(), 2100);
        popup.findViewById(R.id.pop_layout_delete).performClick();
        assertFalse(popup.isAttachedToWindow());
        // The stored count for the button's popup is 1 after it has shown and been closed.
        assertEquals(1, stored().getMapPopupBean().get(button).getClickCount());

        // "all" on a later page, not on the hidden one; its tap opens the link page
        next.pause();
        // Hides popups on MainActivity, then clears the setting so later pages are unaffected.
        advertising.setSelectHiddenPageName(MAIN);
        ActivityController<MainActivity> hidden = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(popup(hidden.get(), null, 2100));
        hidden.pause();
        advertising.setSelectHiddenPageName(null);
        // with an image the server does not have, the popup does not show and no show is reported
        PopupConfigBean.PopupBean all = PopupCache.getInstance().getMapPopupBean().get("all");
        all.setAdImgUrl(sServer.baseUrl() + "/images/none.png");
        ActivityController<MainActivity> missing = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(popup(missing.get(), null, 2100));
        missing.pause();
        all.setAdImgUrl(saved.get("all").getAdImgUrl());
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
        popup(later.get(), saved.get("all").getAdImgUrl(), 2100).findViewById(R.id.pop_layout_image).performClick();
        // The tapped popup's started intent opens ApexWebView, which loads the popup's link.
        Activity web = Robolectric.buildActivity(ApexWebView.class, shadowOf(later.get()).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(saved.get("all").getAdImgHref(), shadowOf(webView).getLastLoadedUrl());
        // Still 1000, so the cached image file was not rewritten.
        assertEquals(1000, allImage.lastModified());

        // the details page's popup closes at a tap outside its image
        later.pause();
        // Reuses the intent captured from the first tap to open the details page.
        popup = popup(Robolectric.buildActivity(DetailActivity.class, origin).setup().get(), saved.get(details).getAdImgUrl(), 2100);
        // The tap lands on the popup root, outside its image.
        popup.performClick();
        assertFalse(popup.isAttachedToWindow());

        // Waits for all eight reports, sent in the background.
        MainLooper.idleUntil(() -> 8 == sServer.reports().size());
        List<Integer> events = new ArrayList<>();
        for (String report : sServer.reports()) {
            JsonObject event = JsonParser.parseString(report).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("events").get(0).getAsJsonObject();
            events.add(event.get("eventType").getAsInt());
            // Each event's timestamp must be under a minute old.
            assertTrue(report, System.currentTimeMillis() - event.get("timeStamp").getAsLong() < 60000);
        }
        // Sorted because reports can arrive in any order.
        Collections.sort(events);
        assertEquals(Arrays.asList(12, 12, 12, 12, 15, 15, 17, 17), events);
    }

    @Test
    public void mergeAddsResetsChangedRemovesExpiredAndVanishedAndOffCloses() {
        // Gives SpUtils and PopupCache a context without starting the SDK.
        ApexBaseCache.getInstance().setContext(RuntimeEnvironment.getApplication());
        // c ends in 2020, so it is dropped at once, leaving a and b.
        merge("on", ad(1, "a", "2099"), ad(2, "b", "2099"), ad(3, "c", "2020"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), stored().getMapPopupBean().keySet());
        PopupCache.getInstance().updateTriggerTimeAndClickCount(15, "a");
        PopupCache.getInstance().updateTriggerTimeAndClickCount(17, "b");

        // a keeps its id and its click count; b comes back with a new id, so its counts reset; d
        // is new.
        merge("on", ad(1, "a", "2099"), ad(5, "b", "2099"), ad(4, "d", "2099"));
        Map<String, PopupConfigBean.PopupBean> map = stored().getMapPopupBean();
        assertEquals(1, map.get("a").getClickCount());
        assertEquals(0, map.get("b").getClickCount());
        assertEquals(0, map.get("b").getTriggerTime());
        assertEquals(5, map.get("b").getPopupId());

        // a has now ended and b is gone from the list, so only d remains.
        merge("on", ad(1, "a", "2020"), ad(4, "d", "2099"));
        assertEquals(Collections.singleton("d"), stored().getMapPopupBean().keySet());
        assertFalse(PopupCache.getInstance().isClosePopup());

        // Switching off keeps the stored popups and only closes them in the cache.
        merge("off", ad(4, "d", "2099"));
        assertEquals("off", stored().getSwitch1());
        assertEquals(Collections.singleton("d"), stored().getMapPopupBean().keySet());
        assertTrue(PopupCache.getInstance().isClosePopup());
    }

    private static PopupConfigBean stored() {
        return ApexGsonUtils.json2Bean((String) SpUtils.getParam(ApexBaseCache.getInstance().getContext(),
                "apexadversingkey", ""), PopupConfigBean.class);
    }

    private static void merge(String switch1, String... ads) {
        // Passes status 200 and a body with switch1 and the popupAds array straight to the success
        // callback, with no network involved.
        new InitAdvertisingData().onSuccess(200, "OK", "{\"switch1\":\"" + switch1 + "\",\"popupAds\":["
                + String.join(",", ads) + "]}");
    }

    private static String ad(long id, String page, String endYear) {
        // Every ad starts at the beginning of 2024 and ends on the last second of endYear.
        return "{\"popupId\":" + id + ",\"triggerPage\":\"" + page + "\",\"startTime\":\"2024-01-01 00:00:00\","
                + "\"endTime\":\"" + endYear + "-12-31 23:59:59\"}";
    }

    /** Waits for the image to be cached, then waits out the delay: the popup shown, or null. */
    private static View popup(Activity activity, String imageUrl, long millis) throws InterruptedException {
        // Without an image URL there is no download to wait for.
        if (null != imageUrl) {
            MainLooper.idleUntil(() -> ApexFileUtils.isHaveFile(imageUrl));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Only a last child that carries the popup tag counts as a shown popup.
        return null == last.getTag(ApexPopupViewManage.popupViewTag) ? null : last;
    }
}
