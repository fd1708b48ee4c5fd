/*
 * Fetches the popup configuration from the server and merges it into the copy saved in shared
 * preferences under "apexadversingkey". run() collects each cached popup's id and update time,
 * adds the terminal and visitor id, and posts them to PopupCache's server root with this object as
 * callback. onSuccess() parses the reply and loads the stored PopupConfigBean. It then updates or
 * adds one entry per trigger page, drops expired entries and pages missing from the reply, and
 * saves the result to PopupCache and preferences. Any exception during the merge is caught and
 * only logged.
 */
package com.talnorex.android.advertising.executor.runnable;

import android.text.TextUtils;

import com.talnorex.android.advertising.global.Constant;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.advertising.model.bean.request.PopupConfigRequest;
import com.talnorex.android.advertising.model.bean.response.PopupConfigResponse;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.advertising.utils.ClassCopyUtils;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.core.api.utils.ApexGsonUtils;
import com.talnorex.android.basesdk.utils.SpUtils;
import com.talnorex.android.core.api.callback.net.INetCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*******************************************************************************************
 *@Description:弹窗初始化数据
 *******************************************************************************************/
public class InitAdvertisingData implements Runnable , INetCallback {

    private static final String TAG = InitAdvertisingData.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, String msg, String result) {
        try {
            // An empty body, an unparsable body or an empty popup list returns here and leaves the
            // stored configuration and the cache untouched.
            if (TextUtils.isEmpty(result)) {
                ABLog.e(TAG, "弹窗配置文件配置数据 respose is null");
                return;
            }
            ABLog.w(TAG, "弹窗返回初始化数据result=" +result);
            ABLog.e(TAG, "------------弹窗配置完成--------");
            PopupConfigResponse popupConfigResponse = ApexGsonUtils.json2Bean(result, PopupConfigResponse.class);
            if (null == popupConfigResponse) {
                ABLog.e(TAG, "弹窗配置文件配置数据 respose is null");
                return;
            }
            List<PopupConfigResponse.PopupBean> popupAds = popupConfigResponse.getPopupAds();
            if (popupAds == null||popupAds.size()==0) {
                ABLog.e(TAG, "弹窗配置文件配置数据 respose is null");
                return;
            }
            // The previously saved configuration is the base for the merge; a missing or
            // unparsable value starts from an empty PopupConfigBean.
            String popupConfigJson = (String) SpUtils.getParam(ApexCollectSDKExternalTools.getContext(),
                    "apexadversingkey","");
            PopupConfigBean popupConfigBean;
            if (TextUtils.isEmpty(popupConfigJson)) {
                popupConfigBean = new PopupConfigBean();
            } else {
                popupConfigBean = ApexGsonUtils.json2Bean(popupConfigJson, PopupConfigBean.class);
                if (null == popupConfigBean) {
                    popupConfigBean = new PopupConfigBean();
                }
            }
            // The switch is copied only when the server sends one. When it equals the off value,
            // merging is skipped. The new switch is saved, and the cache closes popups at once,
            // only if the old map is non-empty (with none, popups are closed already).
            if (!TextUtils.isEmpty(popupConfigResponse.getSwitch1())) {
                popupConfigBean.setSwitch1(popupConfigResponse.getSwitch1());
                //是否关闭弹窗
                if(popupConfigResponse.getSwitch1().equals(Constant.APEX_ADVERTISING_SWITCH_OFF)){
                    if (popupConfigBean.getMapPopupBean()!=null&&popupConfigBean.getMapPopupBean().size()!=0){
                        String toJsonStr = ApexGsonUtils.toJsonStr(popupConfigBean);
                        SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "apexadversingkey", toJsonStr);
                        PopupCache.getInstance().setPopupConfigBean(popupConfigBean);
                        ABLog.e(TAG, "弹窗配置文件配置数据 close popup");
                    }
                    return;
                }
            }
            // Entries are matched by trigger page, and entries without one are ignored; if two
            // entries name the same page, the first is added and the second then goes through the
            // update branch and overwrites its fields.
            for (PopupConfigResponse.PopupBean popupBean : popupAds) {
                if (TextUtils.isEmpty(popupBean.getTriggerPage())) {
                    continue;
                }
                //更新
                if (null!=popupConfigBean.getMapPopupBean().get(popupBean.getTriggerPage())){
                    //1.更新参数
                    PopupConfigBean.PopupBean  newPopupBean=popupConfigBean.getMapPopupBean().get(popupBean.getTriggerPage());
                    // The update branch copies the server fields onto the stored bean in place, so
                    // its local click count and trigger time carry over unless the popup id
                    // changed.
                    newPopupBean.setAdImgHref(popupBean.getAdImgHref());
                    newPopupBean.setAdImgUrl(popupBean.getAdImgUrl());
                    newPopupBean.setEndTime(popupBean.getEndTime());
                    newPopupBean.setOriginPage(popupBean.getOriginPage());
                    newPopupBean.setPopupName(popupBean.getPopupName());
                    newPopupBean.setTriggerDelay(popupBean.getTriggerDelay());
                    newPopupBean.setTriggerFrequency(popupBean.getTriggerFrequency());
                    newPopupBean.setTriggerInterval(popupBean.getTriggerInterval());
                    newPopupBean.setTriggerPage(popupBean.getTriggerPage());
                    newPopupBean.setUpdateTime(popupBean.getUpdateTime());
                    newPopupBean.setTriggerPeoplesName(popupBean.getTriggerPeoplesName());
                    newPopupBean.setTriggerPeoplesId(popupBean.getTriggerPeoplesId());


                    //弹窗内容变化置零
                     if(popupBean.getPopupId()!=newPopupBean.getPopupId()){
                         // A different popup id means new content on the same page, so both
                         // counters restart at 0; for example, stored id 5 with reply id 6 resets
                         // them, while reply id 5 keeps them.
                         newPopupBean.setClickCount(0);
                         newPopupBean.setTriggerTime(0);
                    }
                    // The id is overwritten only after the comparison above, which needs the old
                    // value.
                    newPopupBean.setPopupId(popupBean.getPopupId() );
                     newPopupBean.setStartTime(popupBean.getStartTime());
                    // 2.处理过时的数据
                    //已经过时
                    if(newPopupBean.isEndTime(popupBean.getEndTime())){
                        popupConfigBean.getMapPopupBean().remove(popupBean.getTriggerPage());
                    }else{
                        popupConfigBean.getMapPopupBean().put(newPopupBean.getTriggerPage(),newPopupBean);
                    }
                }
                //新增
                else{
                    // The add branch handles a page not yet stored by building a fresh bean from
                    // the server fields.
                    PopupConfigBean.PopupBean newPopupBean  = new PopupConfigBean.PopupBean();
                    newPopupBean.setAdImgHref(popupBean.getAdImgHref());
                    newPopupBean.setAdImgUrl(popupBean.getAdImgUrl());
                    newPopupBean.setEndTime(popupBean.getEndTime());
                    newPopupBean.setOriginPage(popupBean.getOriginPage());
                    newPopupBean.setPopupId(popupBean.getPopupId());
                    newPopupBean.setPopupName(popupBean.getPopupName());
                    newPopupBean.setTriggerDelay(popupBean.getTriggerDelay());
                    newPopupBean.setStartTime(popupBean.getStartTime());
                    newPopupBean.setTriggerFrequency(popupBean.getTriggerFrequency());
                    newPopupBean.setUpdateTime(popupBean.getUpdateTime());
                    newPopupBean.setTriggerInterval(popupBean.getTriggerInterval());
                    newPopupBean.setTriggerPage(popupBean.getTriggerPage());
                    newPopupBean.setTriggerPeoplesName(popupBean.getTriggerPeoplesName());
                    newPopupBean.setTriggerPeoplesId(popupBean.getTriggerPeoplesId());

                    // New entries that are already past their end time are skipped, so they never
                    // reach the map or the deletion pass below.
                    if(newPopupBean.isEndTime()){
                        continue;
                    }
                    popupConfigBean.getMapPopupBean().put(newPopupBean.getTriggerPage(),newPopupBean);
                }
            }
            //删除
            //1.原来MAP集合
            Map<String, PopupConfigBean.PopupBean> mapTemp =
                    ClassCopyUtils.deepCopy(popupConfigBean.getMapPopupBean());
            //2.最新更新MAP
            for (Map.Entry<String,  PopupConfigBean.PopupBean> entryData : mapTemp.entrySet()) {
                // The loop runs over a deep copy because the live map is changed inside it, and a
                // standard map cannot be modified while its own entry set is being iterated.
                String key = entryData.getKey();
                //key页面已经取消
                boolean isequals=false;
                // A stored page survives only if some reply entry names it as its trigger page;
                // for example, stored pages A and B with a reply listing only A leaves just A.
                for (PopupConfigResponse.PopupBean popupBean : popupAds) {
                     if(key.equals(popupBean.getTriggerPage())){
                         isequals=true;
                         break;
                    }
                }
               if (!isequals){
                   popupConfigBean.getMapPopupBean().remove(key);
               }
            }
            //重置内存
            mapTemp.clear();
            // Clearing and nulling the copy only drops references; the result of the deletion pass
            // lives in popupConfigBean.
            mapTemp=null;
            // If the merge leaves no popups, neither PopupCache nor preferences is written, so the
            // previously saved configuration stays in place.
            if (popupConfigBean.getMapPopupBean().size() < 1) {
                return;
            }
            // The merged bean goes to PopupCache and, as JSON, to preferences under the same key
            // read above, which makes it the base for the next merge.
            PopupCache.getInstance().setPopupConfigBean(popupConfigBean);
            String toJsonStr = ApexGsonUtils.toJsonStr(popupConfigBean);
            ABLog.i(TAG, "弹窗配置文件配置数据 respose->"+toJsonStr);
            SpUtils.putParam(ApexCollectSDKExternalTools.getContext(), "apexadversingkey", toJsonStr);
        } catch (Exception e) {
             // Only the message is logged; cache and preference writes happen at the end or just
             // before a return, so an exception during the merge leaves both as they were.
             ABLog.e(TAG, "弹窗初始化网络响应onSuccess Exception:"+e.getMessage());
        }
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        // A failed request is only logged; the cached and stored configuration stay unchanged.
        ABLog.e(TAG, " 弹窗初始化网络响应 onFailed() -> request  failed!");
    }

    /**
     * 由于网络请求耗时，所以在子线程中运行!
     */
    @Override
    public void run() {
        // 0. 准备公共参数
        PopupConfigRequest popupConfigRequest = new PopupConfigRequest();
        //platform
        popupConfigRequest.setTerminal("ANDROID");
        // The list is attached before it is filled, so the entries added below become part of the
        // serialized request; with no cached popups it is sent empty.
        List<PopupConfigRequest.PopupAds>  list=new ArrayList<>();
        popupConfigRequest.setPopupAds(list);
        //uuid
        popupConfigRequest.setVisitorid(ApexBaseCache.getInstance().getUuid());
        // Each cached popup contributes only its id and its update time.
        Map<String, PopupConfigBean.PopupBean> map= PopupCache.getInstance().getMapPopupBean();
        if(null!=map&&map.size()>0){
            for (Map.Entry<String, PopupConfigBean.PopupBean> entryData : map.entrySet()) {
                PopupConfigBean.PopupBean popupBean = entryData.getValue();
                PopupConfigRequest.PopupAds   ads = new PopupConfigRequest.PopupAds();
                list.add(ads);
                ads.setPopupId(popupBean.getPopupId());
                ads.setUpdateTime(popupBean.getUpdateTime());
            }
        }
        String postJson = ApexGsonUtils.toJsonStr(popupConfigRequest);
        ABLog.i(TAG, "弹窗初始化请求参数 postJson" + postJson);        // 2. 网络请求
        // The reply comes back through onSuccess or onFailed on this same instance.
        ApexCollectSDKExternalTools.postJson(PopupCache.getInstance().getServerRoot(), postJson, this);

    }

}
