/*
 * Keeps one process-wide copy of the popup configuration, loaded lazily from the string saved
 * under Constant.APEX_ADVERTISING_KEY and parsed from JSON into a PopupConfigBean. getMapPopupBean
 * is the loader that the other methods go through. isClosePopup calls it only so that switch1 gets
 * filled. updateTriggerTimeAndClickCount changes a PopupBean inside the cached config and then
 * writes the whole config back as JSON, which is what keeps the saved string in step with memory.
 */
package com.talnorex.android.advertising.global;

import android.text.TextUtils;

import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.basesdk.utils.SpUtils;

import java.util.Map;

public class PopupCache {

    private static final String TAG = PopupCache.class.getSimpleName();

    private String serverRoot;

    private String switch1;

    private PopupConfigBean popupConfigBean;
    private PopupCache() {
    }


    public void setServerRoot(String serverRoot) {
        this.serverRoot = serverRoot;
    }

    public String getServerRoot() {
        return serverRoot;
    }

    /**
     * Returns the cached map when it has entries. Otherwise it re-reads and parses the saved JSON
     * on each call and returns null when nothing is saved, the parse fails or the map is empty.
     * Only a non-empty result is cached.
     */
    public Map<String,PopupConfigBean.PopupBean> getMapPopupBean() {
        if (null != popupConfigBean && popupConfigBean.getMapPopupBean().size() > 0) {
            return popupConfigBean.getMapPopupBean();
        }
        String popupConfigJson = (String) SpUtils.getParam(ApexCollectSDKExternalTools.getContext(), Constant.APEX_ADVERTISING_KEY, "");

        if (popupConfigJson.equals("")) {
            return null;
        }

        PopupConfigBean popupConfigBean = ApexGsonUtils.json2Bean(popupConfigJson, PopupConfigBean.class);
        if(popupConfigBean == null || popupConfigBean.getMapPopupBean().size() == 0){
            return null;
        }

        setSwitch1(popupConfigBean.getSwitch1());
        setPopupConfigBean(popupConfigBean);

        return popupConfigBean.getMapPopupBean();
    }

    public boolean isClosePopup(){
        getMapPopupBean();
        if(!TextUtils.isEmpty(switch1)){
            if (switch1.equals(Constant.APEX_ADVERTISING_SWITCH_OFF)) {
                return true;
            }else {
                return false;
            }
        }
        // A missing switch value, which includes the case where nothing could be loaded, counts as
        // closed. Any value other than "off", not only "on", counts as open.
        return true;
    }


    /**
     * popupConfigBean must not be null, because its switch1 is read at once.
     */
    public void setPopupConfigBean(PopupConfigBean popupConfigBean){
        this.popupConfigBean = popupConfigBean;
        setSwitch1(popupConfigBean.getSwitch1());
    }

    public void setSwitch1(String switch1) {
        this.switch1 = switch1;
    }

    public synchronized void updateTriggerTimeAndClickCount(int popupEventType,String key) {
        Map<String,PopupConfigBean.PopupBean> popupBeanMap = PopupCache.getInstance().getMapPopupBean();

        if(popupBeanMap == null){
            return;
        }

        PopupConfigBean.PopupBean popupBean = popupBeanMap.get(key);

        if(popupBean == null){
            return;
        }

        // Show events leave the counters alone. Click, close and any other type fall through: they
        // add one to clickCount and set triggerTime to today's yyyyMMdd number, which makes
        // PopupBean.isNextTriggerTime false for the rest of today.
        if (popupEventType == Constant.EVENT_TYPE_POPUP_SHOW){
            return;
        }

        int  clickCount = popupBean.getClickCount();
        ++clickCount;
        popupBean.setClickCount(clickCount);

        int time = popupBean.getLocalTime();
        popupBean.setTriggerTime(time);

        SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), Constant.APEX_ADVERTISING_KEY, ApexGsonUtils.toJsonStr(popupConfigBean));

        ABLog.i(TAG, "updateTriggerTimeAndClickCount clickCount=" +clickCount+";LocalTime="+time);
    }

    private static class PopupCacheHolder {
        private static final PopupCache INSTANCE = new PopupCache();
    }

    public static PopupCache getInstance() {
        return PopupCache.PopupCacheHolder.INSTANCE;
    }
}
