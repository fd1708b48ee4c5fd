/*
 * Drives the monitor's floating views one after another through FloatingViewManager, on top of the
 * running main activity. First that activity is made current in ApexCoreCache, and the listener
 * controller is initialized with two printing listeners. Each view is shown and filled, then saved
 * as an image, and most then get a button click. After a click the test prints whether the view is
 * still attached to a window. save() idles the main looper, draws the view twice with a pause in
 * between, and writes a PNG under target.
 */
package com.talnorex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnorex.android.basesdk.global.ApexCoreCache;
import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.changelistener.IMonitorListenerController;
import com.talnorex.android.monitor.view.FloatingViewManager;
import com.talnorex.android.monitor.view.confirm.ConfirmDeleteStatisticsView;
import com.talnorex.android.monitor.view.event.DefineEventView;
import com.talnorex.android.monitor.view.event.DefinePathView;
import com.talnorex.android.monitor.view.event.InputPageOrElementNameView;
import com.talnorex.android.monitor.view.loading.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;

/**
 * Opens the monitor's four floating screens in the example app, as the monitor opens them: the
 * main activity runs, the listeners are set up and registered, each screen is shown, used and
 * drawn to target/monitor-*.png. Run it with the README's command to see what they do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorScreensRun {

    // the monitor's view types: 8 loading, 10 confirm delete, 11 path picker (fixed in their code)
    private static final int NAME = 9;
    /**
     * Each constant is passed once as a view's type to its constructor, and DEFINE_EVENT is also
     * handed to initPathView.
     */
    private static final int LOADING = 8;
    private static final int CONFIRM_DELETE = 10;
    private static final int DEFINE_PATH = 11;
    private static final int DEFINE_EVENT = 12;

    @Test
    public void openScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as the SDK's activity lifecycle callbacks do on resume
        ApexCoreCache.getInstance().setCurrentActivity(new WeakReference<>(activity));
        Context context = activity.getApplicationContext();
        FloatingViewManager manager = FloatingViewManager.getInstance();

        IMonitorListenerController listeners = IMonitorListenerController.getInstance();
        // The controller is initialized before listeners are added; the two added here only print
        // what they get.
        listeners.doInit();
        listeners.addEditPageOrElementNameListener(nameJson -> System.out.println("nameChange: " + nameJson));
        listeners.addDeleteStatisticsListener(() -> System.out.println("confirmDeleteStatistics"));

        InputPageOrElementNameView nameView = new InputPageOrElementNameView(context, NAME);
        manager.showFloatingView(nameView);
        nameView.initData("{\"elementName\":\"购买按钮\"}");
        save(nameView, "monitor-name");
        ((EditText) nameView.findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_ev)).setText("");
        // The empty name is confirmed first. The test then prints the latest toast and whether the
        // view stayed attached.
        nameView.findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv).performClick();
        System.out.println("empty confirm -> toast: " + ShadowToast.getTextOfLatestToast() + ", shown: " + nameView.isAttachedToWindow());
        ((EditText) nameView.findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_ev)).setText("立即购买商品");
        save(nameView, "monitor-name-typed");
        nameView.findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv).performClick();
        // idle() lets the tasks the click posted to the main looper run before attachment is
        // checked.
        idle();
        System.out.println("confirm -> shown: " + nameView.isAttachedToWindow());

        DefineEventView defineView = new DefineEventView(context, DEFINE_EVENT);
        manager.showFloatingView(defineView);
        // The path picker is shown over the define-event view, which stays open and is drawn once
        // the picker is confirmed.
        DefinePathView pathView = new DefinePathView(context, DEFINE_PATH);
        manager.showFloatingView(pathView);
        pathView.initPathView(Arrays.asList("MainActivity", "MainActivity/DetailFragment", "SettingsActivity"), DEFINE_EVENT);
        idle();
        // Index 1 is "MainActivity/DetailFragment", the second of the three paths.
        shadowOf((ListView) pathView.findViewById(R.id.define_path_list_lv)).performItemClick(1);
        save(pathView, "monitor-path");
        pathView.findViewById(R.id.define_path_sure_tv).performClick();
        idle();
        save(defineView, "monitor-define-event");
        System.out.println("path confirm -> picker shown: " + pathView.isAttachedToWindow());

        ConfirmDeleteStatisticsView confirmView = new ConfirmDeleteStatisticsView(context, CONFIRM_DELETE);
        manager.showFloatingView(confirmView);
        save(confirmView, "monitor-confirm-delete");
        confirmView.findViewById(R.id.layout_window_confirm_delete_statistics_delete_tv).performClick();
        idle();
        System.out.println("delete -> shown: " + confirmView.isAttachedToWindow());

        LoadingView loadingView = new LoadingView(context, LOADING);
        manager.showFloatingView(loadingView);
        // One view is drawn in its loading, success and failure states, one PNG for each.
        loadingView.setLoading("正在上传…");
        save(loadingView, "monitor-loading");
        loadingView.setLoadingOk("上传成功");
        save(loadingView, "monitor-loading-ok");
        loadingView.setLoadingFail("上传失败");
        save(loadingView, "monitor-loading-fail");
        loadingView.findViewById(R.id.bt_loading_content).performClick();
        idle();
        System.out.println("button -> shown: " + loadingView.isAttachedToWindow());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out in its window and draws it to target/NAME.png. */
    private static void save(View view, String name) throws Exception {
        idle();
        // The size comes from the layout that idle() lets run. Bitmap.createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // a first software draw moves the radio check's animation onto this thread's clock; the
        // second draws it after a while
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // eraseColor(0) clears the bitmap to transparent, so the first drawing does not show under
        // the second.
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", name + ".png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + view.getWidth() + "x" + view.getHeight() + " -> " + file);
    }
}
