/*
 * Holds one Data object with errmsg and ret strings, both null until set.
 */
package com.talnorex.android.deeplink.model.bean.response;

public class DeepLinkSwitchRequest {

    public static class Data {
        public String errmsg;
        public String ret;
    }
    
    public Data data;
}
