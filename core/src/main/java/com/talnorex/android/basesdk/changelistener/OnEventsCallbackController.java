/*
 * Routes SDK events from the code that observes them to whatever listeners other modules have
 * registered, through one shared instance returned by getInstance. Five copy-on-write lists hold
 * the registrations, one for each listener interface: activity lifecycle, fragment, view click,
 * webview and sliding ad. The add methods drop null and equal duplicates, and the remove methods
 * drop one equal entry. Each dispatch method logs and returns when its list is empty; otherwise it
 * calls the method of the same name on each non-null entry. Only the two click methods return a
 * value, an OR of the listener results, and since doInit and onDestroy have empty bodies,
 * registrations do not depend on any call order.
 */
package com.talnorex.android.basesdk.changelistener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talnorex.android.basesdk.controller.IController;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.ApexActivityLifecycleCallbacks;
import com.talnorex.android.core.api.callback.ApexIFragmentCallback;
import com.talnorex.android.core.api.callback.ApexIWebviewListener;
import com.talnorex.android.core.api.callback.ApexOnEventListener;
import com.talnorex.android.core.api.callback.ApexSlidingAdListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton fan-out hub: each add/remove pair keeps one listener list, and each dispatch method
 * forwards its arguments unchanged to every listener in that list, in registration order.
 * Listeners added before doInit are kept.
 */
public class OnEventsCallbackController implements IController {
    /**
     * Simple class name, used as the log tag for every error this class writes through ABLog.
     */
    private static final String TAG = OnEventsCallbackController.class.getSimpleName();
    /**
     * Registrations read by the seven onActivity dispatch methods, and checked for size by
     * notifyActivityLifecycleCallbacks. Because the list is copy-on-write, an add or remove on one
     * thread while another thread iterates never throws ConcurrentModificationException. Each
     * write copies the backing array, so writes cost more as the list grows, while reads take no
     * lock.
     */
    private CopyOnWriteArrayList<ApexActivityLifecycleCallbacks> mapexActivityLifecycleCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Registrations read by the six fragment dispatch methods, from onFragmentPauseAop to
     * onFragmentHiddenChanged.
     */
    private CopyOnWriteArrayList<ApexIFragmentCallback> mapexIFragmentCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Registrations read by onItemClickAop and onClickAop, the only dispatch methods whose
     * listeners return a result.
     */
    private CopyOnWriteArrayList<ApexOnEventListener> mapexOnEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Registrations read by the five webview methods: both loadUrl overloads, loadData,
     * loadDataWithBaseURL and postUrl.
     */
    private CopyOnWriteArrayList<ApexIWebviewListener> mapexWebviewListeners = new CopyOnWriteArrayList<>();
    /**
     * Registrations read by attachToRecyclerView and setAdapter.
     */
    private CopyOnWriteArrayList<ApexSlidingAdListener> mapexSlidingAdListeners = new CopyOnWriteArrayList<>();

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and the JVM's class initialisation makes that creation thread-safe without
     * locking.
     */
    private static class OnEventsCallbackControllerHolder {
        /**
         * The five list fields are initialised as part of this construction, so the instance
         * handed out by getInstance already has every list in place.
         */
        private static final OnEventsCallbackController ON_EVENTS_CALLBACK_CONTROLLER = new OnEventsCallbackController();
    }

    /**
     * Every call returns the same object; the first call is the one that loads the holder class
     * and builds the instance.
     */
    public static OnEventsCallbackController getInstance() {
        return OnEventsCallbackControllerHolder.ON_EVENTS_CALLBACK_CONTROLLER;
    }

    @Override
    public void doInit() {
        // The lists exist from the start, so listeners registered before or after init are kept.
    }

    /**
     * The body is empty, so registered listeners stay in their lists after this call, and only the
     * remove methods take them out.
     */
    @Override
    public void onDestroy() {

    }


    // Only reports a missing or empty callback list; nothing is dispatched here.
    public void notifyActivityLifecycleCallbacks(int state, Activity activity, Bundle savedInstanceState) {
        // size() reads the current array length without a lock, so a callback registered on
        // another thread is seen as soon as its add has finished.
        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "notifyActivityLifecycleCallbacks() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }
    }


    /**
     * 添加轮播图监听
     *
     * @param apexSlidingAdListener
     */
    public void addSlidingAdListener(ApexSlidingAdListener apexSlidingAdListener) {

        // A null listener is never stored, so later dispatch loops do not receive nulls from this
        // method.
        if (null == mapexSlidingAdListeners || null == apexSlidingAdListener) {
            ABLog.e(TAG, "mapexSlidingAdListener or apexSlidingAdListener is null!");
            return;
        }

        // Duplicates are skipped by equals, so adding the same listener twice still gets it
        // notified once per event.
        if (!mapexSlidingAdListeners.contains(apexSlidingAdListener)) {
            // For example, adding listener A, then A again, then B leaves the list as A, B, so a
            // dispatch calls A once and then B.
            mapexSlidingAdListeners.add(apexSlidingAdListener);
        }
    }

    /**
     * 移除轮播图监听
     *
     * @param apexSlidingAdListener
     */
    public void removeSlidingAdListener(ApexSlidingAdListener apexSlidingAdListener) {

        // Null is checked before contains, so the list is never searched for a null entry.
        if (null == mapexSlidingAdListeners || null == apexSlidingAdListener) {
            ABLog.e(TAG, "mapexSlidingAdListener or apexSlidingAdListener is null!");
            return;
        }

        // Removal matches by equals, and only one entry is removed; removing an absent listener
        // changes nothing.
        if (mapexSlidingAdListeners.contains(apexSlidingAdListener)) {
            // remove(Object) drops only the first entry equal to the argument; with the list A, B,
            // removing A leaves B, which then receives every later sliding-ad dispatch.
            mapexSlidingAdListeners.remove(apexSlidingAdListener);
        }
    }



    /**
     * Does nothing when no sliding-ad listener is registered; otherwise every listener receives
     * the same snapshotHelper and view objects.
     */
    public void attachToRecyclerView(Object snapHelper, View recyclerView) {

        // If another thread removes the last listener after this check, the loop below iterates an
        // empty snapshot and calls nothing.
        if (null == mapexSlidingAdListeners || mapexSlidingAdListeners.size() == 0) {
            ABLog.e(TAG, "attachToRecyclerView() -> mapexSlidingAdListener is null!");
            return;
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener that adds or removes
        // listeners during this call does not change who is notified in this pass. An exception
        // from one listener propagates and skips the rest.
        for (ApexSlidingAdListener apexSlidingAdListener : mapexSlidingAdListeners) {

            if (null == apexSlidingAdListener) {
                ABLog.e(TAG, "attachToRecyclerView() -> apexSlidingAdListener is null!");
                continue;
            }
            // snapHelper is typed as Object, so it reaches each listener uncast, and the listener
            // decides which concrete type it expects.
            apexSlidingAdListener.attachToRecyclerView(snapHelper, recyclerView);
        }
    }


    /**
     * Dispatches over the same sliding-ad list as attachToRecyclerView, with the same early return
     * on an empty list and the same skip of null entries; viewPager and the adapter object reach
     * each listener unchanged.
     */
    public void setAdapter(View viewPager, Object headerViewPagerAdapter) {
        if (null == mapexSlidingAdListeners || mapexSlidingAdListeners.size() == 0) {
            ABLog.e(TAG, "setAdapter() -> mapexWebviewListeners is null!");
            return;
        }
        for (ApexSlidingAdListener apexSlidingAdListener : mapexSlidingAdListeners) {
            if (null == apexSlidingAdListener) {
                ABLog.e(TAG, "setAdapter() -> apexSlidingAdListener is null!");
                continue;
            }
            // Each listener receives the same adapter reference, so changes one listener makes to
            // it are visible to the listeners called after it.
            apexSlidingAdListener.setAdapter(viewPager, headerViewPagerAdapter);
        }
    }

    /**
     * 添加webview监听
     *
     * @param apexWebviewListener
     */
    public void addWebviewOnEventListeners(ApexIWebviewListener apexWebviewListener) {

        // A null listener is rejected here, which keeps nulls out of the list this method writes
        // to.
        if (null == mapexWebviewListeners || null == apexWebviewListener) {
            ABLog.e(TAG, "mapexWebviewListeners or apexWebviewListener is null!");
            return;
        }

        // Same duplicate rule as the other add methods: an equal listener already present means
        // no-op.
        if (mapexWebviewListeners.contains(apexWebviewListener)){
            return;
        }
        // Appending keeps registration order, which is the order in which loadUrl and the other
        // webview methods call the listeners.
        mapexWebviewListeners.add(apexWebviewListener);
    }

    /**
     * 移除webView监听
     *
     * @param apexWebviewListener
     */
    public void removeWebviewOnEventListeners(ApexIWebviewListener apexWebviewListener) {

        // The null check comes first because remove(null) on this list would search for a null
        // entry rather than reject the argument.
        if (null == mapexWebviewListeners || null == apexWebviewListener) {
            ABLog.e(TAG, "removeOnEventListeners(): mapexOnEventListeners or apexWebviewListener is null!");
            return;
        }

        // Remove on an absent listener returns false and leaves the list unchanged, so no contains
        // check is needed.
        mapexWebviewListeners.remove(apexWebviewListener);
    }

    /**
     * The webview dispatch methods only forward the call; whether anything loads depends on the
     * registered listeners, and with none registered the call is dropped after a log.
     */
    public void loadUrl(View webView, String url) {

        // A missing or empty list ends the call here, so the url is neither loaded nor held for a
        // listener registered later.
        if (null == mapexWebviewListeners || mapexWebviewListeners.size() == 0) {
            ABLog.e(TAG, "loadUrl() -> mapexWebviewListeners is null!");
            return;
        }

        // If a listener throws, the exception leaves this method, and the listeners after it in
        // the list are not called for this url.
        for (ApexIWebviewListener apexWebviewListener : mapexWebviewListeners) {

            if (null == apexWebviewListener) {
                ABLog.e(TAG, "webview loadUrl() -> apexWebviewListener is null!");
                continue;
            }
            // Each listener gets the same webView and url; the url is not checked for null or
            // emptiness before it is forwarded.
            apexWebviewListener.loadUrl(webView, url);
        }
    }

    /**
     * Same fan-out as the two-argument loadUrl, with the headers map added as a third argument.
     */
    public void loadUrl(View webView, String url, Map<String, String> additionalHttpHeaders) {

        if (null == mapexWebviewListeners || mapexWebviewListeners.size() == 0) {
            ABLog.e(TAG, "loadUrl() -> mapexWebviewListeners is null!");
            return;
        }

        for (ApexIWebviewListener apexWebviewListener : mapexWebviewListeners) {

            if (null == apexWebviewListener) {
                ABLog.e(TAG, "webview loadUrl() -> apexWebviewListener is null!");
                continue;
            }
            // The one map object is handed to every listener in turn, so an entry one listener
            // adds or removes is seen by the listeners after it.
            apexWebviewListener.loadUrl(webView, url, additionalHttpHeaders);
        }
    }


    /**
     * Forwards the content string with its mimeType and encoding exactly as given; none of the
     * three is checked before the listeners see them.
     */
    public void loadData(View webView, String data,
                         String mimeType, String encoding) {

        if (null == mapexWebviewListeners || mapexWebviewListeners.size() == 0) {
            ABLog.e(TAG, "loadData() -> mapexWebviewListeners is null!");
            return;
        }

        for (ApexIWebviewListener apexWebviewListener : mapexWebviewListeners) {

            if (null == apexWebviewListener) {
                ABLog.e(TAG, "webview loadData() -> apexWebviewListener is null!");
                continue;
            }
            apexWebviewListener.loadData(webView, data, mimeType, encoding);
        }
    }

    /**
     * All six arguments are forwarded to each listener in the order they arrive, with baseUrl and
     * historyUrl passed through even when null.
     */
    public void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {

        if (null == mapexWebviewListeners || mapexWebviewListeners.size() == 0) {
            ABLog.e(TAG, " webview loadDataWithBaseURL() -> mapexWebviewListeners is null!");
            return;
        }

        for (ApexIWebviewListener apexWebviewListener : mapexWebviewListeners) {

            if (null == apexWebviewListener) {
                ABLog.e(TAG, "webview loadDataWithBaseURL() -> apexWebviewListener is null!");
                continue;
            }
            apexWebviewListener.loadDataWithBaseURL(webView, baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * postData is one array shared by every listener in the loop, not a copy per listener, so a
     * change one listener makes to its bytes shows in the later calls.
     */
    public void postUrl(View webView, String url, byte[] postData) {

        if (null == mapexWebviewListeners || mapexWebviewListeners.size() == 0) {
            ABLog.e(TAG, " webview postUrl() -> mapexWebviewListeners is null!");
            return;
        }

        for (ApexIWebviewListener apexWebviewListener : mapexWebviewListeners) {

            if (null == apexWebviewListener) {
                ABLog.e(TAG, "webview postUrl() -> apexWebviewListener is null!");
                continue;
            }
            apexWebviewListener.postUrl(webView, url, postData);
        }
    }

    /**
     * 添加view监听
     *
     * @param apexOnEventListener
     */
    public void addOnEventListeners(ApexOnEventListener apexOnEventListener) {

        // Rejects a null listener before the contains check, so the view-event list never gains a
        // null entry through this method.
        if (null == mapexOnEventListeners || null == apexOnEventListener) {
            ABLog.e(TAG, "mapexActivityLifecycleCallbacks or apexActivityLifecycleCallbacks is null!");
            return;
        }

        // When an equal listener is already present the call ends here, so a listener registered
        // twice is still called only once per click.
        if (mapexOnEventListeners.contains(apexOnEventListener)){
            return;
        }

        mapexOnEventListeners.add(apexOnEventListener);
    }


    /**
     * 移除view监听
     *
     * @param apexOnEventListener
     */
    public void removeOnEventListeners(ApexOnEventListener apexOnEventListener) {

        if (null == mapexOnEventListeners || null == apexOnEventListener) {
            ABLog.e(TAG, "removeOnEventListeners(): mapexOnEventListeners or mapexOnEventListeners is null!");
            return;
        }
        // Removes the first equal entry; unregistering a listener that was never added returns
        // quietly without logging.
        mapexOnEventListeners.remove(apexOnEventListener);
    }

    /**
     * Returns true if at least one listener returned true. It returns false when no listener is
     * registered or every listener returned false.
     */
    public boolean onItemClickAop(String clsName,
                                  ArrayList<String> viewXPath,
                                  View v,
                                  Object item,
                                  String listLocation,
                                  int clickEventType) {

        // An empty list gives the same false as a list whose listeners all return false, so
        // callers cannot tell the two cases apart from the result.
        if (null == mapexOnEventListeners || mapexOnEventListeners.size() == 0) {
            ABLog.e(TAG, "onItemClickAop() -> mapexIFragmentCallbacks is null!");
            return false;
        }

        // The result starts false and is only ever set to true inside the loop, which gives an OR
        // over all non-null listeners.
        boolean onItemClickAopState = false;

        for (ApexOnEventListener apexOnEventListener : mapexOnEventListeners) {

            if (null == apexOnEventListener) {
                ABLog.e(TAG, "onItemClickAop() -> apexOnEventListener is null!");
                continue;
            }

            // Every listener is called even after one returns true; there is no short-circuit. For
            // example, with results false, true, false, the method returns true after all three
            // calls.
            if (apexOnEventListener.onItemClickAop(clsName, viewXPath, v, item, listLocation, clickEventType)) {
                // A listener that throws ends the loop, and the exception leaves this method, so a
                // true collected from earlier listeners is not returned.
                onItemClickAopState = true;
            }
        }
        return onItemClickAopState;
    }

    /**
     * Same aggregation rule as onItemClickAop: true if any listener returned true, false when the
     * list is missing or empty.
     */
    public boolean onClickAop(String clsName,
                              ArrayList<String> viewXPath,
                              View v) {

        // Returns false at once when no view-event listener is registered, before any listener can
        // report the click as handled.
        if (null == mapexOnEventListeners || mapexOnEventListeners.size() == 0) {
            ABLog.e(TAG, "onClickAop() -> mapexIFragmentCallbacks is null!");
            return false;
        }

        // For example, with two listeners returning false and false, the result stays false;
        // adding a third that returns true makes it true, and all three are still called.
        boolean onClickAopState = false;

        for (ApexOnEventListener apexOnEventListener : mapexOnEventListeners) {

            // A null entry is logged and skipped, so it adds nothing to the result.
            if (null == apexOnEventListener) {
                ABLog.e(TAG, "onClickAop() -> apexOnEventListener is null!");
                continue;
            }

            if (apexOnEventListener.onClickAop(clsName, viewXPath, v)) {
                onClickAopState = true;
            }
        }
        return onClickAopState;
    }


    /**
     * Fragment callbacks follow the same null and duplicate rules as the other add methods.
     */
    public void addIFragmentCallbacks(ApexIFragmentCallback apexIFragmentCallback) {

        // Rejects a null callback before the duplicate check, keeping nulls out of the fragment
        // list.
        if (null == mapexIFragmentCallbacks || null == apexIFragmentCallback) {
            ABLog.e(TAG, "mapexIFragmentCallbacks or apexIFragmentCallback is null!");
            return;
        }

        if (mapexIFragmentCallbacks.contains(apexIFragmentCallback)){
            return;
        }
        // New fragment callbacks go to the end of the list, so they are called after those
        // registered earlier.
        mapexIFragmentCallbacks.add(apexIFragmentCallback);
    }


    /**
     * Removes the first entry equal to the argument; a callback that is not in the list leaves it
     * unchanged, with no log.
     */
    public void removeIFragmentCallbacks(ApexIFragmentCallback apexIFragmentCallback) {

        if (null == mapexIFragmentCallbacks || null == apexIFragmentCallback) {
            ABLog.e(TAG, "removeOnEventListeners(): mapexOnEventListeners or mapexOnEventListeners is null!");
            return;
        }
        mapexIFragmentCallbacks.remove(apexIFragmentCallback);
    }


    /**
     * The fragment argument is an Object, so it can carry either fragment type. The class name
     * string is passed through untouched.
     */
    public void onFragmentPauseAop(Object fragment, boolean visible,
                                   Activity activity, String v4FragmentPageClassName) {

        // With no fragment callbacks, the pause event is logged and dropped; it is not held for
        // callbacks registered later.
        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "onFragmentPauseAop() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "onFragmentPauseAop() -> apexIFragmentCallback is null!");
                continue;
            }

            apexIFragmentCallback.onFragmentPauseAop(fragment, visible, activity, v4FragmentPageClassName);
        }

    }

    /**
     * Forwards the destroy event, with the fragment object and its activity, to each fragment
     * callback.
     */
    public void onFragmentDestroyAop(Object fragment, Activity activity) {

        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "onFragmentDestroyAop() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "onFragmentDestroyAop() -> apexIFragmentCallback is null!");
                continue;
            }

            // A callback that removes itself here is still in the snapshot this loop walks, but
            // the next fragment dispatch no longer reaches it.
            apexIFragmentCallback.onFragmentDestroyAop(fragment, activity);
        }

    }

    /**
     * Mirrors onFragmentPauseAop with the same four arguments; visible and the class name string
     * are forwarded unchanged.
     */
    public void onFragmentResumeAop(Object fragment, boolean visible, Activity activity,
                                    String v4FragmentPageClassName) {

        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "onFragmentResumeAop() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "onFragmentResumeAop() -> apexIFragmentCallback is null!");
                continue;
            }

            apexIFragmentCallback.onFragmentResumeAop(fragment, visible, activity, v4FragmentPageClassName);
        }

    }

    /**
     * Forwards the fragment and its created view to each fragment callback; the view is not
     * checked for null.
     */
    public void fragmentOnViewCreatedAop(Object fragment, View view) {

        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "mapexIFragmentCallbacks() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "fragmentOnViewCreatedAop() -> apexIFragmentCallback is null!");
                continue;
            }

            apexIFragmentCallback.fragmentOnViewCreatedAop(fragment, view);
        }

    }

    /**
     * The visibility flag and class name string reach every callback as given, with no comparison
     * against an earlier value, so a repeated call with the same flag is dispatched again.
     */
    public void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser, String v4FragmentPageClassName) {

        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "setFragmentUserVisibleHint() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "setFragmentUserVisibleHint() -> apexIFragmentCallback is null!");
                continue;
            }

            apexIFragmentCallback.setFragmentUserVisibleHint(fragment, isVisibleToUser, v4FragmentPageClassName);
        }

    }

    /**
     * As with setFragmentUserVisibleHint, a repeated call with the same hidden value is forwarded
     * again, since this controller keeps no per-fragment state.
     */
    public void onFragmentHiddenChanged(Object fragment, boolean hidden, String v4FragmentPageClassName) {

        if (null == mapexIFragmentCallbacks || mapexIFragmentCallbacks.size() == 0) {
            ABLog.e(TAG, "onFragmentHiddenChanged() -> mapexIFragmentCallbacks is null!");
            return;
        }

        for (ApexIFragmentCallback apexIFragmentCallback : mapexIFragmentCallbacks) {

            if (null == apexIFragmentCallback) {
                ABLog.e(TAG, "onFragmentHiddenChanged() -> apexIFragmentCallback is null!");
                continue;
            }

            apexIFragmentCallback.onFragmentHiddenChanged(fragment, hidden, v4FragmentPageClassName);
        }

    }

    /**
     * Lifecycle callbacks are registered here, and the onActivity methods below dispatch to them.
     * A repeated registration is ignored by equals.
     */
    public void addActivityLifecycleCallbacks(ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks) {

        // A null callback is rejected with a log before the list is touched.
        if (null == mapexActivityLifecycleCallbacks || null == apexActivityLifecycleCallbacks) {
            ABLog.e(TAG, "mapexActivityLifecycleCallbacks or apexActivityLifecycleCallbacks is null!");
            return;
        }

        if (mapexActivityLifecycleCallbacks.contains(apexActivityLifecycleCallbacks)){
           return;
        }
        // Appending means lifecycle callbacks hear each event in the order in which they were
        // added.
        mapexActivityLifecycleCallbacks.add(apexActivityLifecycleCallbacks);
    }

    /**
     * Removal matches by equals and returns quietly when the callback is absent; a callback
     * removed while a dispatch is running still gets that dispatch, because the loop walks a
     * snapshot.
     */
    public void removeActivityLifecycleCallbacks(ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks) {

        if (null == mapexActivityLifecycleCallbacks || null == apexActivityLifecycleCallbacks) {
            ABLog.e(TAG, "0: mapexActivityLifecycleCallbacks or mapexActivityLifecycleCallbacks is null!");
            return;
        }
        mapexActivityLifecycleCallbacks.remove(apexActivityLifecycleCallbacks);
    }

    /**
     * Each lifecycle dispatch below forwards its arguments unchanged to every registered callback,
     * in registration order. An empty or missing list is logged and the event is dropped.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Events that arrive while the list is empty are not replayed, so a callback added after
        // an activity is created never receives that activity's onActivityCreated.
        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityCreated() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityCreated() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }

            // The same savedInstanceState bundle goes to every callback, so values one callback
            // writes into it are visible to the callbacks called after it.
            apexActivityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * visibleActivityCount comes from the caller; this controller keeps no count of its own and
     * does not adjust the value.
     */
    public void onActivityStarted(Activity activity, int visibleActivityCount) {

        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityStarted() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityStarted() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }
            apexActivityLifecycleCallbacks.onActivityStarted(activity, visibleActivityCount);
        }
    }

    /**
     * Both timing values are passed through as given; this method neither computes nor checks
     * them.
     */
    public void onActivityResumed(Activity activity, String reference, long resumeTime) {

        // reference is forwarded alongside the timing value without being read here.
        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityResumed() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityResumed() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }
            apexActivityLifecycleCallbacks.onActivityResumed(activity, reference, resumeTime);        }

    }


    /**
     * Matches onActivityResumed: activity, reference and duration reach each callback in the order
     * given, and the duration is not checked for sign or range.
     */
    public void onActivityPaused(Activity activity, String reference, long duration) {

        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityPaused() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityPaused() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }

            apexActivityLifecycleCallbacks.onActivityPaused(activity, reference, duration);
        }
    }

    /**
     * outState is one bundle shared by every callback in turn, so each callback sees what earlier
     * callbacks put into it.
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivitySaveInstanceState() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivitySaveInstanceState() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }

            apexActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    /**
     * Counterpart of onActivityStarted over the same list; the count argument is forwarded without
     * any bounds check, so zero or negative values reach the callbacks as given.
     */
    public void onActivityStopped(Activity activity, int visibleActivityCount) {

        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityStopped() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }
        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityStopped() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }
            apexActivityLifecycleCallbacks.onActivityStopped(activity, visibleActivityCount);
        }
    }


    /**
     * Only the activity is forwarded. A callback that calls removeActivityLifecycleCallbacks on
     * itself here is still reached in this pass and is left out of later lifecycle dispatches.
     */
    public void onActivityDestroyed(Activity activity) {

        if (null == mapexActivityLifecycleCallbacks || mapexActivityLifecycleCallbacks.size() == 0) {
            ABLog.e(TAG, "onActivityDestroyed() -> notifyActivityLifecycleCallbacks is null!");
            return;
        }

        for (ApexActivityLifecycleCallbacks apexActivityLifecycleCallbacks : mapexActivityLifecycleCallbacks) {

            if (null == apexActivityLifecycleCallbacks) {
                ABLog.e(TAG, "onActivityDestroyed() -> apexActivityLifecycleCallbacks is null!");
                continue;
            }

            apexActivityLifecycleCallbacks.onActivityDestroyed(activity);
        }
    }
}
