package com.talnorex.android.monitor.changelistener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor's listeners reach their callbacks only between doInit and onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class IMonitorListenerControllerTest {

    @Test
    public void listenersWorkOnlyBetweenDoInitAndOnDestroy() {
        IMonitorListenerController controller = IMonitorListenerController.getInstance();
        List<String> names = new ArrayList<>();
        controller.addEditPageorElementNameListener(names::add);
        controller.notifyPageOrElementNameChange("{}");
        assertEquals(0, names.size());

        controller.doInit();
        controller.addEditPageorElementNameListener(names::add);
        controller.notifyPageOrElementNameChange("{\"pageName\":\"a\"}");
        assertEquals(1, names.size());

        controller.onDestroy();
        controller.notifyPageOrElementNameChange("{}");
        assertEquals(1, names.size());
    }
}
