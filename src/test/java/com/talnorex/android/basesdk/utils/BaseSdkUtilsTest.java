/*
 * Three Robolectric checks of the SDK's utilities. The first checks activity names when no task is
 * listed. The second checks that the device UUID does not follow the screen width when orientation
 * changes. The third checks that SystemUtils.isViewVisibleToUser turns false once an ancestor is
 * fully transparent.
 */
package com.talnorex.android.basesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkUtilsTest {

    @Test
    public void topActivityNameIsEmptyWhenNoTaskIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        // With no task listed, both names come back as an empty string rather than null.
        assertEquals("", ActivityUtils.getSimpleActivityName(app));
        assertEquals("", ActivityUtils.getActivityName(app));
    }

    @Test
    public void deviceUuidStaysTheSameWhenTheScreenTurns() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("port");
        int portraitWidth = PhoneStateUtils.getScreenWidth(app);
        String portrait = PhoneStateUtils.getUUID(app);
        RuntimeEnvironment.setQualifiers("land");
        // The width changes, which proves the turn took effect, so the equal UUID shows the id is
        // not derived from the screen width.
        assertNotEquals(portraitWidth, PhoneStateUtils.getScreenWidth(app));
        assertEquals(portrait, PhoneStateUtils.getUUID(app));
    }

    @Test
    public void aFullyTransparentViewIsNotVisibleToTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // A fixed 100 by 100 size gives the view a non-empty area to be visible in.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // the system tells the window that the app is shown, which Robolectric leaves out
        ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs the posted layout and traversal so the view is attached and measured before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemUtils.isViewVisibleToUser(view));
        ((View) view.getParent()).setAlpha(0f);
        assertFalse(SystemUtils.isViewVisibleToUser(view));
    }
}
