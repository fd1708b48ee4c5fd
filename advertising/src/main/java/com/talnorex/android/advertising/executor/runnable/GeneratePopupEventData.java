/*
 * Builds a popup tracking event for the page given as viewpath and hands it on for sending. It
 * looks the page up in PopupCache's popup map, copies that popup's display and audience fields
 * into a PopupEventData value, and stamps it with a hashed event id. It then wraps the JSON in an
 * instant-mode TrackEvent and submits a PopupEvent task to TaskController. No event is produced
 * when viewpath is empty, the map is null, or the page has no configured popup.
 */
package com.talnorex.android.advertising.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.advertising.global.Constant;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.advertising.model.bean.event.PopupEventData;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.TrackEvent;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.datacollect.utils.MD5Utils;

import java.util.Date;

/****************************************************************************************************
 *@Description: 生成广告事件数据
 ****************************************************************************************************/
public class GeneratePopupEventData implements Runnable {

    private static final String TAG = GeneratePopupEventData.class.getSimpleName();
    private String  viewpath;
    /**
     * Passed both to PopupEventData and to the TrackEvent as its event type, so the two always
     * match.
     */
    private int  popupEventType;

    public GeneratePopupEventData(int popupEventType, String viewpath) {
        this.viewpath = viewpath;
        this.popupEventType = popupEventType;
    }

    @Override
    public void run() {
        ABLog.e(TAG, "run（）popupEventType："+ popupEventType+ "+viewpath："+viewpath);
        if (TextUtils.isEmpty(viewpath)) {
            ABLog.e(TAG, "GeneratePopupEventData run（）viewpath is null");
            return;
        }
        if(PopupCache.getInstance().getMapPopupBean()==null){
            ABLog.e(TAG, "run（）getMapPopupBean（）is null："  );
            return;
        }
        // viewpath is used as the map key, matching InitAdvertisingData, which puts popups into
        // this map keyed by their trigger page.
        PopupConfigBean.PopupBean popupBean=PopupCache.getInstance().getMapPopupBean().get(viewpath);
        if(null==popupBean){
            return;
        }
        PopupEventData.ValueBean  valueBean =  new PopupEventData.ValueBean();
        valueBean.setAdImgHref(popupBean.getAdImgHref());
        valueBean.setAdImgUrl(popupBean.getAdImgUrl());
        valueBean.setOriginPage(popupBean.getOriginPage());
        // The popup id is concatenated with "" to turn it into a string for the event payload.
        valueBean.setPopupId(popupBean.getPopupId()+"");
        valueBean.setPopupName(popupBean.getPopupName());
        valueBean.setTriggerPeoplesId(popupBean.getTriggerPeoplesId());
        valueBean.setTriggerPeoplesName(popupBean.getTriggerPeoplesName());
        // 1. 获取事件基础数据
        PopupEventData popupEventData = new PopupEventData(popupEventType);
        // The id is the MD5 of the event's timestamp, the cached uuid and the current epoch
        // milliseconds joined as one string; PopupEventData has to be created first because its
        // timestamp feeds the hash.
        valueBean.setPopupEvenId(MD5Utils.getMD5(popupEventData.getTimeStamp() + ApexBaseCache.getInstance().getUuid() + new Date().getTime()));
        popupEventData.setValue(valueBean);
        // 2. 创建TrackEvent 对象
        TrackEvent trackEvent = new TrackEvent.EventBuilder()
                .setMode(Constant.MODE_INSTANT)
                .setEventType(popupEventType)
                .setValue(ApexGsonUtils.toJsonStr(popupEventData))
                .build();
        //3. 添加数据入库执行器
        TaskController.getInstance().submit(new PopupEvent(trackEvent));
    }


}
