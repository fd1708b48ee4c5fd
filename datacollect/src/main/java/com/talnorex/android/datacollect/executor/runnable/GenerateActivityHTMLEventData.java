/*
 * Builds a device and app description from Build constants and ApexBaseCache, and wraps it in a
 * ColdEventData tagged with event type 8 and the label "html deeplink". The wrapper is turned into
 * JSON by ApexGsonUtils and becomes the value of a TrackEvent, which is submitted through
 * TaskController as an InstantEvent. Type and label are set on both the wrapper and the
 * TrackEvent.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.os.Build;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.event.ColdEventData;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

public class GenerateActivityHTMLEventData implements Runnable {
    private static final String TAG = GenerateActivityHTMLEventData.class.getSimpleName();

    @Override
    public void run(){
        ColdEventData.ValueBean valueBean = new ColdEventData.ValueBean();
        // API key and custom version are sent as empty strings, and the OS name comes from the
        // os.name system property.
        valueBean.setApiKey("");
        valueBean.setChannelId(ApexBaseCache.getInstance().getMarketName());
        valueBean.setCustomVersion("");
        valueBean.setOs(System.getProperty("os.name"));
        valueBean.setOsVersion(Build.VERSION.RELEASE);
        valueBean.setDeviceModel(Build.MODEL);
        valueBean.setManufacturer(Build.MANUFACTURER);
        valueBean.setBrandName(Build.BRAND);
        valueBean.setAppName(ApexBaseCache.getInstance().getAppAppName());
        valueBean.setAppVersion(ApexBaseCache.getInstance().getAppVersion());
        valueBean.setAppLanguage(ApexBaseCache.getInstance().getAppLanguage());
        valueBean.setScreenWidth(ApexBaseCache.getInstance().getScreenWidth());
        valueBean.setScreenHeight(ApexBaseCache.getInstance().getScreenHeight());
        valueBean.setScreenDensity(ApexBaseCache.getInstance().getScreenDensity());

        ColdEventData coldEventData = new ColdEventData();
        // The same type and label are set again on the TrackEvent below, so the two places must
        // change together.
        coldEventData.setEventType(8);
        coldEventData.setLabel("html deeplink");
        coldEventData.setValue(valueBean);

        // The whole ColdEventData, inner values included, becomes one JSON string held as the
        // TrackEvent's value.
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(8)
                .setEventType(8)
                .setLabel("html deeplink")
                .setValue(ApexGsonUtils.toJsonStr(coldEventData))
                .build();

        TaskController.getInstance().submit(new InstantEvent(trackEvent));
    }

}
