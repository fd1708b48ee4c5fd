/*
 * Builds the same device and app description as the html deeplink event, wraps it in a
 * ColdEventData, and submits it through TaskController as an InstantEvent with mode 1, event type
 * 1 and label "cold". Unlike that event, the wrapper's own type and label are left unset, so only
 * the TrackEvent carries them.
 */
package com.talnorex.android.datacollect.executor.runnable;

import android.os.Build;

import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.datacollect.model.bean.event.ColdEventData;
import com.talnorex.android.core.api.utils.ApexGsonUtils;

public class GenerateColdEventData implements Runnable {
    private static final String TAG = GenerateColdEventData.class.getSimpleName();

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
        coldEventData.setValue(valueBean);

        // The ColdEventData is turned into one JSON string that becomes the TrackEvent's value;
        // mode, type and label live only at this level.
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(1)
                .setEventType(1)
                .setLabel("cold")
                .setValue(ApexGsonUtils.toJsonStr(coldEventData))
                .build();

        TaskController.getInstance().submit(new InstantEvent(trackEvent));

    }

}
