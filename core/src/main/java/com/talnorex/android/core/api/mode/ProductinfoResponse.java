package com.talnorex.android.core.api.mode;

import java.io.Serializable;

/**
 * Response envelope that follows the JSON sample below. code and elapsed are held as Strings even
 * though the sample shows numbers.
 */
public class ProductinfoResponse implements Serializable {

    /**
     * code : 200
     * data : {"appId":"YOUR_APP_ID","appSecret":"YOUR_APP_SECRET","createDate":"2021-03-15 11:18:07","id":1371581202379620400,"platform":"1","productName":"Android test - default","projectName":"Android test - default","updateDate":"2021-03-16 15:39:18"}
     * elapsed : 129
     * msg : SUCCESS
     * requestUrl : /api/product/app-info
     * success : true
     */

    public String code;
    public Data data;
    public String elapsed;
    public String msg;
    public String requestUrl;
    /**
     * Primitive field, so it stays false unless it is set.
     */
    public boolean success;

    /**
     * Non-static inner class, so every Data instance needs an enclosing ProductinfoResponse. The
     * numeric id in the sample is held as a String.
     */
    public class Data implements Serializable {
        /**
         * appId : YOUR_APP_ID
         * appSecret : YOUR_APP_SECRET
         * createDate : 2021-03-15 11:18:07
         * id : 1371581202379620400
         * platform : 1
         * productName : Android test - default
         * projectName : Android test - default
         * updateDate : 2021-03-16 15:39:18
         */

        public String appId;
        public String appSecret;
        public String createDate;
        public String id;
        public String platform;
        public String productName;
        public String projectName;
        public String updateDate;
    }
}
