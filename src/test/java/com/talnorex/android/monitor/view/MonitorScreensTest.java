/*
 * Drives the monitor's floating views under Robolectric. Each test builds a view with an integer
 * id, shows it through FloatingViewManager and works its widgets by resource id. It then checks
 * texts, visibility and toasts, and whether the view is still attached once the main looper idles.
 * It also checks what reached the listeners that setUp registers on IMonitorListenerController,
 * which are captured in per-test fields.
 */
package com.talnorex.android.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorex.android.basesdk.global.ApexCoreCache;
import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.changelistener.IMonitorListenerController;
import com.talnorex.android.monitor.view.confirm.ConfirmDeleteStatisticsView;
import com.talnorex.android.monitor.view.event.DefineEventView;
import com.talnorex.android.monitor.view.event.DefinePathView;
import com.talnorex.android.monitor.view.event.InputPageOrElementNameView;
import com.talnorex.android.monitor.view.loading.LoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The monitor's floating screens, shown and closed through FloatingViewManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FloatingViewManager manager = FloatingViewManager.getInstance();
    /**
     * Holds each JSON string given to the edit-name listener from setUp, in arrival order. The
     * list is fresh for every test, because JUnit makes a new instance per test method.
     */
    private final List<String> names = new ArrayList<>();
    private int deletes;

    @Before
    public void setUp() {
        // This must run before the listeners are added: the last test shows that a destroyed
        // controller ignores new listeners until doInit runs again.
        IMonitorListenerController.getInstance().doInit();
        IMonitorListenerController.getInstance().addEditPageOrElementNameListener(names::add);
        IMonitorListenerController.getInstance().addDeleteStatisticsListener(() -> deletes++);
    }

    /**
     * Fails at once if the view is not attached after idling. It returns the view with its own
     * type, so callers keep its specific methods.
     */
    private <T extends BaseFloatingView> T show(T view) {
        manager.showFloatingView(view);
        assertTrue(shown(view));
        return view;
    }

    /**
     * The main looper is paused under Robolectric, so whatever showing or dismissing posted to it
     * runs first. Only after that does isAttachedToWindow tell whether the view is up.
     */
    private static boolean shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return view.isAttachedToWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void nameInputShowsTheGivenNameWithItsCounter() {
        InputPageOrElementNameView view = show(new InputPageOrElementNameView(context, 9));
        // The page name has two characters, so the counter reads 2/20. Setting a three-character
        // name below moves it to 3/20, which shows that the counter follows edits, not only
        // initData.
        view.initData("{\"pageName\":\"首页\"}");
        assertEquals("页面名称", text(view, R.id.layout_window_define_page_input_page_or_element_name_title_tv));
        assertEquals("2/20", text(view, R.id.layout_window_define_page_input_page_or_element_name_pagename_count_tv));
        assertEquals(View.GONE, view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_info_ll).getVisibility());
        ((EditText) view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_pagename_ev)).setText("首页一");
        assertEquals("3/20", text(view, R.id.layout_window_define_page_input_page_or_element_name_pagename_count_tv));

        // The same view is reused here. Data with a similar element name switches it to element
        // mode, with the element title, its own counter at 2/20 and the page block gone.
        view.initData("{\"similarElementName\":\"购买\"}");
        assertEquals("元素名称", text(view, R.id.layout_window_define_page_input_page_or_element_name_title_tv));
        assertEquals("2/20", text(view, R.id.layout_window_define_page_input_page_or_element_name_elementame_count_tv));
        assertEquals(View.GONE, view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_pagename_info_ll).getVisibility());
        view.dismiss();
    }

    @Test
    public void nameInputWithAnEmptyNameToastsAndStays() {
        InputPageOrElementNameView view = show(new InputPageOrElementNameView(context, 9));
        // First an empty page name, then an empty element name. Each sure tap must toast the
        // matching prompt, leave the view attached and pass nothing to the listener.
        view.initData("{\"pageName\":\"\"}");
        view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv).performClick();
        assertEquals("请输入页面名称", ShadowToast.getTextOfLatestToast());
        view.initData("{\"elementName\":\"\"}");
        view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv).performClick();
        assertEquals("请输入元素名称", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(view));
        assertTrue(names.isEmpty());
        view.dismiss();
    }

    @Test
    public void nameInputConfirmGivesTheJsonAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApexCoreCache.getInstance().setCurrentActivity(new WeakReference<>(activity));
        InputPageOrElementNameView view = show(new InputPageOrElementNameView(context, 9));
        view.initData("{\"similarElementName\":\"购买\"}");
        ((EditText) view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_ev)).setText("立即购买");
        view.findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv).performClick();
        // The listener gets the JSON under the key that initData was given, with the edited text
        // as its value.
        assertEquals(Arrays.asList("{\"similarElementName\":\"立即购买\"}"), names);
        assertFalse(shown(view));
        // Closing also drops the view from the manager, which looks views up by the id they were
        // built with (here 9).
        assertNull(manager.getFloatingView(9));
    }

    @Test
    public void pathPickerHandsTheTappedPathToTheDefineEventViewAndCloses() {
        DefineEventView defineView = show(new DefineEventView(context, 12));
        // The id 12 passed to initPathView names the define view shown above as the one that
        // receives the chosen path.
        DefinePathView pathView = show(new DefinePathView(context, 11));
        pathView.initPathView(Arrays.asList("MainActivity", "MainActivity/ListFragment"), 12);
        ListView list = pathView.findViewById(R.id.define_path_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second entry, so once sure is tapped the define view must show
        // MainActivity/ListFragment.
        list.performItemClick(null, 1, 1);
        pathView.findViewById(R.id.define_path_sure_tv).performClick();
        assertEquals("MainActivity/ListFragment", text(defineView, R.id.define_event_page_tv));
        assertFalse(shown(pathView));
        assertTrue(shown(defineView));

        // without a define view of that type the picker only closes
        defineView.dismiss();
        pathView = show(new DefinePathView(context, 11));
        pathView.initPathView(Arrays.asList("MainActivity"), 12);
        pathView.findViewById(R.id.define_path_sure_tv).performClick();
        assertFalse(shown(pathView));
    }

    @Test
    public void confirmDeleteNotifiesOnDeleteAndBothClose() {
        // Delete fires the listener once and closes the view. A second view reusing id 10 is then
        // cancelled: it must also close but leave the count at 1.
        ConfirmDeleteStatisticsView view = show(new ConfirmDeleteStatisticsView(context, 10));
        view.findViewById(R.id.layout_window_confirm_delete_statistics_delete_tv).performClick();
        assertEquals(1, deletes);
        assertFalse(shown(view));

        view = show(new ConfirmDeleteStatisticsView(context, 10));
        view.findViewById(R.id.layout_window_confirm_delete_statistics_cancel_tv).performClick();
        assertEquals(1, deletes);
        assertFalse(shown(view));
    }

    @Test
    public void loadingShowsProgressThenItsResultAndTheButtonCloses() {
        LoadingView view = show(new LoadingView(context, 8));
        Button button = view.findViewById(R.id.bt_loading_content);
        view.setLoading("上传中");
        assertEquals(View.VISIBLE, view.findViewById(R.id.pb_loading).getVisibility());
        // While loading, the picture is INVISIBLE rather than GONE, and the progress bar shows.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_loading_picture).getVisibility());
        assertEquals("上传中", text(view, R.id.tv_loading_content));
        assertEquals("取消", button.getText().toString());

        view.setLoadingOk("上传成功");
        assertEquals(View.GONE, view.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_loading_picture).getVisibility());
        assertEquals("上传成功", text(view, R.id.tv_loading_content));
        assertEquals("确认", button.getText().toString());

        // Failure sets the text and restores the cancel label, and a tap on the button must then
        // close the view.
        view.setLoadingFail("上传失败");
        assertEquals("上传失败", text(view, R.id.tv_loading_content));
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertFalse(shown(view));
    }

    @Test
    public void untilDoInitAgainNoListenerIsAddedOrHeard() {
        // After onDestroy, neither the listener added by setUp nor one added afterwards hears the
        // notification.
        IMonitorListenerController.getInstance().onDestroy();
        IMonitorListenerController.getInstance().addEditPageOrElementNameListener(names::add);
        IMonitorListenerController.getInstance().notifyPageOrElementNameChange("{\"pageName\":\"a\"}");
        assertTrue(names.isEmpty());
    }
}
