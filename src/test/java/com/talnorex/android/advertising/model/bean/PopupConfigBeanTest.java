/*
 * Checks when a PopupBean may show: inside its start and end dates, below its click limit and at
 * most once a day. Beans are built relative to today.
 */
package com.talnorex.android.advertising.model.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * When a popup may show: its date window, its click limit and once a day.
 */
public class PopupConfigBeanTest {

    /**
     * The current moment shifted by whole days; the time of day stays as it is now.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    private static PopupConfigBean.PopupBean popup(int startDay, int endDay, int clickCount, int triggerFrequency) {
        PopupConfigBean.PopupBean popup = new PopupConfigBean.PopupBean();
        popup.setStartTime(day(startDay));
        popup.setEndTime(day(endDay));
        popup.setClickCount(clickCount);
        popup.setTriggerFrequency(triggerFrequency);
        return popup;
    }

    @Test
    public void dateWindowHoldsFromTheStartDayThroughTheEndDay() {
        // Start and end on the same day still allow a popup.
        assertTrue(popup(0, 0, 0, 1).isClickPop());
        assertFalse(popup(1, 3, 0, 1).isStarttime());
        assertTrue(popup(-3, -1, 0, 1).isEndTime());
        PopupConfigBean.PopupBean unreadable = popup(-1, 1, 0, 1);
        // An end time in another format counts as ended, which blocks the popup even inside its
        // dates.
        unreadable.setEndTime("2099/12/31");
        assertTrue(unreadable.isEndTime());
        assertFalse(unreadable.isClickPop());
    }

    @Test
    public void clicksUpToTheFrequencyKeepItOpen() {
        // With a frequency of 1, one click keeps the popup open and a second click closes it.
        assertFalse(popup(-1, 1, 1, 1).isCloseClick());
        assertTrue(popup(-1, 1, 2, 1).isCloseClick());
        assertFalse(popup(-1, 1, 2, 1).isClickPop());
    }

    @Test
    public void aPopupTriggeredTodayWaitsForTomorrow() {
        PopupConfigBean.PopupBean popup = popup(-3, 1, 0, 1);
        // Triggered today, so the next trigger is not due yet.
        popup.setTriggerTime(popup.getLocalTime());
        assertFalse(popup.isNextTriggerTime());
        assertFalse(popup.isClickPop());
        // Yesterday's date as a yyyyMMdd number, taken from the first ten characters of day(-1)
        // with the dashes removed.
        popup.setTriggerTime(Integer.parseInt(day(-1).substring(0, 10).replace("-", "")));
        assertTrue(popup.isNextTriggerTime());
        // A popup that ended yesterday has no next trigger, even when its last trigger was
        // yesterday.
        popup.setEndTime(day(-1));
        assertFalse(popup.isNextTriggerTime());
    }
}
