/*
 * Builds one popup analytics event: a SuperEventData whose common fields are filled from
 * ApexBaseCache at construction, plus a ValueBean payload that carries the popup's identity,
 * audience and ad image fields.
 */
package com.talnorex.android.advertising.model.bean.event;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.datacollect.model.bean.event.SuperEventData;

public class PopupEventData extends SuperEventData {


    /**
     * Stays null until setValue is called, because the constructor does not set it.
     */
    private ValueBean value;


    public void setValue(ValueBean value) {
        this.value = value;
    }

    public ValueBean getValue() {
        return value;
    }

    /**
     * The user, visit, language and location fields are read from ApexBaseCache once, when the
     * event is built, and the time stamp and the saved deep-link data are set then too. Later
     * changes to ApexBaseCache do not reach an event that already exists.
     */
    public PopupEventData(int eventType) {

        // The type is stored as given with no check. Constant defines 12, 15 and 17 for popup
        // show, click and close.
        setEventType(eventType);
        setUserId(ApexBaseCache.getInstance().getUserId());
        setInnerPid(ApexBaseCache.getInstance().getInnerPid());
        setVisitId(ApexBaseCache.getInstance().getVisitId());
        setAppLanguage(ApexBaseCache.getInstance().getAppLanguage());
        setCountry(ApexBaseCache.getInstance().getCountry());
        setProvince(ApexBaseCache.getInstance().getProvince());
        setCity(ApexBaseCache.getInstance().getCity());
        setTimeStamp(System.currentTimeMillis());
        setDeepLinkData();

    }




    /**
     * Holds the descriptive fields of PopupConfigBean.PopupBean but none of its schedule or count
     * fields. popupId is a String here, while PopupBean keeps a long, so a value copied across has
     * to be converted.
     */
    public static class ValueBean {




        private String popupId;
        private String popupName;
        private String triggerPeoplesId;
        private String triggerPeoplesName;
        private String adImgUrl;
        private String adImgHref;
        private String originPage;
        /**
         * popupEvenId has no counterpart in PopupBean and is set on its own.
         */
        private String popupEvenId;

        public void setPopupId(String popupId) {
            this.popupId = popupId;
        }


        public void setPopupEvenId(String popupEvenId) {
            this.popupEvenId = popupEvenId;
        }

        public String getPopupEvenId() {
            return popupEvenId;
        }

        public void setPopupName(String popupName) {
            this.popupName = popupName;
        }

        public void setTriggerPeoplesId(String triggerPeoplesId) {
            this.triggerPeoplesId = triggerPeoplesId;
        }

        public void setTriggerPeoplesName(String triggerPeoplesName) {
            this.triggerPeoplesName = triggerPeoplesName;
        }

        public void setAdImgUrl(String adImgUrl) {
            this.adImgUrl = adImgUrl;
        }

        public void setAdImgHref(String adImgHref) {
            this.adImgHref = adImgHref;
        }

        public void setOriginPage(String originPage) {
            this.originPage = originPage;
        }

        public String getPopupId() {
            return popupId;
        }

        public String getPopupName() {
            return popupName;
        }

        public String getTriggerPeoplesId() {
            return triggerPeoplesId;
        }

        public String getTriggerPeoplesName() {
            return triggerPeoplesName;
        }

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getAdImgHref() {
            return adImgHref;
        }

        public String getOriginPage() {
            return originPage;
        }
    }
}
