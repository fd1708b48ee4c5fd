/*
 * Robolectric tests that drive the example app's views, fragments, web view and carousel through
 * ApexDataAutoTrackHelper's hooks and the activity's own handlers, then check what reaches the
 * listeners a host adds through ApexApi. One Recorder implements all five listener interfaces. It
 * turns each callback into one string in events, except page exits, whose page names go into
 * exits. Each test compares those lists with the strings it expects, in order. Both lists are
 * CopyOnWriteArrayList because tests poll them with awaitExits or MainLooper.idleUntil while
 * callbacks may still be adding to them.
 */
package com.talnorex.android.basesdk.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.talnorex.android.core.api.ApexApi;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexIWebviewListener;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.callback.ApexSlidingAdListener;
import com.talnorex.android.core.api.callback.listener.OnPvEventsChangeListener;
import com.talnorex.android.example.DemoFragment;
import com.talnorex.android.example.ExampleTestApplication;
import com.talnorex.android.example.MainActivity;
import com.talnorex.android.example.MainLooper;
import com.talnorex.android.example.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example host app's hook calls reach the listeners a host adds through ApexApi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTestApplication.class)
public class ApexDataAutoTrackHelperTest {

    /**
     * A page is named by its activity's class name, so a click in the main activity reports this
     * string as its page.
     */
    private static final String MAIN = MainActivity.class.getName();
    /**
     * A view inside a fragment reports its page as activity and fragment class joined by "::".
     * Fragment lifecycle callbacks add "#" and the fragment's hashCode (see the lifecycle tests).
     */
    private static final String IN_FRAGMENT = MAIN + "::" + DemoFragment.class.getName();

    /**
     * Holds one string per listener callback in arrival order; the tests assert the whole
     * sequence, so an extra or missing callback fails them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds only the pages passed to onPageExit, so page exits never disturb the order checked in
     * events.
     */
    private final List<String> exits = new CopyOnWriteArrayList<>();
    private final Recorder recorder = new Recorder();

    /**
     * Runs before every test and adds the same recorder to each registry.
     */
    @Before
    public void addListeners() {
        ApexApi.addOnEventListeners(recorder);
        ApexApi.addIFragmentCallbacks(recorder);
        ApexApi.addWebviewOnEventListeners(recorder);
        ApexApi.addSlidingAdListener(recorder);
        // The page-view listener is added through an ApexApi instance rather than statically, and
        // the lifecycle test removes it the same way.
        new ApexApi().addOnPvEventsChangeListener(recorder);
    }

    /**
     * Builds the printed form of a viewPath list: ArrayList.toString joins entries with ", " in
     * brackets. For example, path("P", "A[0]/B[1]") gives "[P/A[0]/B[1], P, A[0]/B[1]]": full
     * path, page, then the path within the page.
     */
    private static String path(String page, String findPath) {
        return "[" + page + "/" + findPath + ", " + page + ", " + findPath + "]";
    }

    @Test
    public void clicksReachTheListenersWithPageAndViewPath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity's start posted to the main looper, so that events.clear() below
        // discards it all and only the actions that follow are compared.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        activity.findViewById(R.id.details).performClick();
        ListView goods = activity.findViewById(R.id.goods);
        // Clicks position 1 with id 1. While the list still carries its data-path tag, the item is
        // reported by its data ("###sku-2").
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        // without a data path the item is told by its position
        goods.setTag(com.talnorex.android.basesdk.R.id.apex_data_collect_list_data_path, null);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        ExpandableListView catalog = activity.findViewById(R.id.catalog);
        catalog.performItemClick(catalog.getChildAt(0), 0, 0);
        // Lets the expandable list settle after the click on position 0, before position 1 is
        // clicked; both clicks report type 3.
        shadowOf(Looper.getMainLooper()).idle();
        catalog.performItemClick(catalog.getChildAt(1), 1, 1);
        // The button sits in the fragment's view, so its page is IN_FRAGMENT and its path runs
        // through the fragment_container frame.
        activity.findViewById(R.id.fragment_button).performClick();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // A selected menu item is reported as a click whose path is "LinearLayout[0]/menu/search"
        // under the page, with "LinearLayout[0]" as the find path.
        activity.onOptionsItemSelected(menu.findItem(R.id.search));
        RecyclerView recycler = new RecyclerView(activity);
        recycler.addView(new View(activity));
        recycler.addView(new View(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(recycler);
        // Calling the hook on the second child reports an item at position 1 of that list with
        // type 2, as the last expected string shows.
        ApexDataAutoTrackHelper.trackViewOnClick(recycler.getChildAt(1));
        // a view outside any activity has no page: nothing is reported
        ApexDataAutoTrackHelper.trackViewOnClick(new Button(RuntimeEnvironment.getApplication()));

        // In a path, each "[n]" is the view's index in its parent and "#name" is its id's resource
        // name.
        String goodsPath = MAIN + "/LinearLayout[0]/ListView[1]#goods";
        String catalogPath = MAIN + "/LinearLayout[0]/ExpandableListView[2]#catalog";
        // Eight events in this order. The button outside an activity adds none, and the list types
        // show as 1 for ListView, 3 for ExpandableListView and 2 for RecyclerView.
        assertEquals(Arrays.asList(
                "click " + MAIN + " " + path(MAIN, "LinearLayout[0]/Button[0]#details"),
                "item " + MAIN + " " + goodsPath + "###sku-2 list=" + goodsPath + " type=1",
                "item " + MAIN + " " + goodsPath + "###1 list=" + goodsPath + " type=1",
                "item " + MAIN + " " + catalogPath + "###drinks list=" + catalogPath + " type=3",
                "item " + MAIN + " " + catalogPath + "###sku-0:sku-1 list=" + catalogPath + " type=3",
                "click " + IN_FRAGMENT + " " + path(IN_FRAGMENT,
                        "LinearLayout[0]/FrameLayout[3]#fragment_container/Button[0]#fragment_button"),
                "click " + MAIN + " [" + MAIN + "/LinearLayout[0]/menu/search, " + MAIN + ", LinearLayout[0]]",
                "item " + MAIN + " " + MAIN + "/RecyclerView[1]###1 list=" + MAIN + "/RecyclerView[1] type=2"), events);
    }

    @Test
    public void fragmentLifecycleReachesFragmentListenersAndPageExits() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = main.get().getFragmentManager();
        DemoFragment fragment = (DemoFragment) fragments.findFragmentById(R.id.fragment_container);
        // Fragment lifecycle callbacks name the page with the fragment's hashCode, so two
        // instances of one class stay apart.
        String page = IN_FRAGMENT + "#" + fragment.hashCode();
        // Each visibility hint and each hide or show below is expected to reach the recorder as
        // one "hint" or "hidden" event.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        fragments.beginTransaction().hide(fragment).commitNow();
        fragments.beginTransaction().show(fragment).commitNow();
        main.pause();
        // Waits for four exits: one for the activity and three for the fragment page.
        awaitExits(4);
        // Compared sorted because only which pages exited is checked, not their order; MAIN sorts
        // first because it is a prefix of the fragment page.
        assertEquals(Arrays.asList(MAIN, page, page, page), sorted(exits));

        List<String> kept = new CopyOnWriteArrayList<>();
        new ApexApi().addOnPvEventsChangeListener(kept::add);
        // Only the page-view registration is removed. The recorder stays a fragment callback, so
        // the later resume, pause and destroy still reach events.
        new ApexApi().removeOnPvEventsChangeListener(recorder);
        main.resume().pause().stop().destroy();
        // the listener still added hears the later exits; the removed one hears none of them
        MainLooper.idleUntil(() -> kept.size() == 2);
        // The count stays at four: none of the later exits reached the removed listener.
        assertEquals(4, exits.size());
        // The list opens with what the activity's start reported, because this test never clears
        // events: the welcome page load and the fragment's view creation.
        assertEquals(Arrays.asList("load https://example.org/welcome", "view created", "resume " + page + " true",
                "hint " + page + " false", "hint " + page + " true",
                "hidden " + page + " true", "hidden " + page + " false", "pause " + page + " true",
                "resume " + page + " true", "pause " + page + " true", "destroy"), events);
    }

    @Test
    public void webViewLoadsAndSlidingAdsReachTheirListeners() {
        // the web view loads what the host asked for, after its listeners heard it
        WebView web = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void postUrl(String url, byte[] postData) {
                events.add("web view posts " + url);
            }
        };
        ApexDataAutoTrackHelper.loadUrl(web, "https://example.org/a");
        // Each check reads the shadow's last load, proving the real WebView method ran after the
        // listener was told.
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
        ApexDataAutoTrackHelper.loadUrl(web, "https://example.org/b", Collections.singletonMap("k", "v"));
        assertEquals("https://example.org/b", shadowOf(web).getLastLoadedUrl());
        ApexDataAutoTrackHelper.loadData(web, "<p>c</p>", "text/html", "utf-8");
        assertEquals("<p>c</p>", shadowOf(web).getLastLoadData().data);
        ApexDataAutoTrackHelper.loadDataWithBaseURL(web, "https://example.org/", "<p>d</p>", "text/html", "utf-8", null);
        assertEquals("https://example.org/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        ApexDataAutoTrackHelper.postUrl(web, "https://example.org/e", new byte[]{1});
        // A null web view throws NullPointerException, and no "load" for this URL appears in
        // events, so no listener heard of it.
        try {
            ApexDataAutoTrackHelper.loadUrl(null, "https://example.org/f");
            fail();
        } catch (NullPointerException expected) {
            // a web view that is not there fails as the replaced call would
        }

        // the carousel gets its adapter and the snap helper its view: the original calls are made
        RecyclerView carousel = new RecyclerView(RuntimeEnvironment.getApplication());
        // An empty adapter whose identity is checked with assertSame and whose toString appears in
        // the expected "adapter" event.
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        };
        ApexDataAutoTrackHelper.setAdapter(carousel, adapter);
        SnapHelper snapHelper = new SnapHelper();
        ApexDataAutoTrackHelper.attachToRecyclerView(snapHelper, carousel);
        assertSame(adapter, carousel.adapter);
        assertSame(carousel, snapHelper.attached);

        // The order shows that each listener call comes before the matching real call on the view.
        assertEquals(Arrays.asList("load https://example.org/a", "load https://example.org/b {k=v}",
                "load data <p>c</p>", "load data <p>d</p> at https://example.org/", "post https://example.org/e 1",
                "web view posts https://example.org/e",
                "adapter " + adapter, "snap " + snapHelper), events);
    }

    @Test
    public void nestedFragmentClassResumeAndPauseReachTheListeners() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NoteFragment note = new NoteFragment();
        main.get().getFragmentManager().beginTransaction().add(R.id.fragment_container, note).commitNow();
        // getCanonicalName writes a nested class with a dot, e.g.
        // "ApexDataAutoTrackHelperTest.NoteFragment" rather than the "$" form getName gives, and
        // the reported page uses that form.
        String page = MAIN + "::" + NoteFragment.class.getCanonicalName() + "#" + note.hashCode();
        main.pause();
        // Three exits are awaited: the activity's and the exits of the fragments it holds.
        awaitExits(3);
        // contains rather than equality, because other pages exit in the same pause.
        assertTrue(exits.toString(), exits.contains(page));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("resume " + page + " true", "pause " + page + " true")));
    }

    /** A fragment declared inside another class, as Android's templates write them. */
    public static class NoteFragment extends DemoFragment {
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s). It returns quietly on timeout, so the
     * caller's assertion reports the failure.
     */
    private void awaitExits(int count) throws InterruptedException {
        for (int i = 0; i < 100 && exits.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Sorts a copy, so the recorded list keeps its arrival order.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    /**
     * A minimal class with an attachToRecyclerView(RecyclerView) method. It keeps the view it
     * receives so the test can see the call got through.
     */
    public static class SnapHelper {
        RecyclerView attached;

        public void attachToRecyclerView(RecyclerView recyclerView) {
            attached = recyclerView;
        }
    }

    /**
     * An inner, non-static class, so its callbacks write into the current test instance's lists.
     */
    private class Recorder implements ApexOnEventListener, ApexIFragmentCallback, ApexIWebviewListener,
            ApexSlidingAdListener, OnPvEventsChangeListener {

        @Override
        public boolean onClickAop(String page, ArrayList<String> viewPath, View view) {
            // Returns the result of List.add, which is true for these lists.
            return events.add("click " + page + " " + viewPath);
        }

        @Override
        public boolean onItemClickAop(String page, ArrayList<String> viewPath, View view, Object tag, String listId, int type) {
            // Only the first viewPath entry, the full path, is recorded, together with the list id
            // and the list type.
            return events.add("item " + page + " " + viewPath.get(0) + " list=" + listId + " type=" + type);
        }

        @Override
        public void fragmentOnViewCreatedAop(Object fragment, View view) {
            events.add("view created");
        }

        @Override
        public void onFragmentResumeAop(Object fragment, boolean visible, Activity activity, String page) {
            events.add("resume " + page + " " + visible);
        }

        @Override
        public void onFragmentPauseAop(Object fragment, boolean visible, Activity activity, String page) {
            events.add("pause " + page + " " + visible);
        }

        @Override
        public void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser, String page) {
            events.add("hint " + page + " " + isVisibleToUser);
        }

        @Override
        public void onFragmentHiddenChanged(Object fragment, boolean hidden, String page) {
            events.add("hidden " + page + " " + hidden);
        }

        @Override
        public void onFragmentDestroyAop(Object fragment, Activity activity) {
            events.add("destroy");
        }

        @Override
        public void onPageExit(String page) {
            exits.add(page);
        }

        @Override
        public void loadUrl(View view, String url) {
            events.add("load " + url);
        }

        @Override
        public void loadUrl(View view, String url, Map<String, String> header) {
            events.add("load " + url + " " + header);
        }

        @Override
        public void loadData(View view, String data, String mimeType, String encoding) {
            events.add("load data " + data);
        }

        @Override
        public void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType, String encoding, String failUrl) {
            events.add("load data " + data + " at " + baseUrl);
        }

        @Override
        public void postUrl(View view, String url, byte[] postData) {
            // Records the body's length, so a one-byte post shows as "1".
            events.add("post " + url + " " + postData.length);
        }

        @Override
        public void attachToRecyclerView(Object snapHelper, View recyclerView) {
            events.add("snap " + snapHelper);
        }

        @Override
        public void setAdapter(View view, Object adapter) {
            events.add("adapter " + adapter);
        }
    }
}
