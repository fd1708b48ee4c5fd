/*
 * Response holder in which status and msg sit beside a Data payload of link, channel and promote
 * values.
 */
package com.talnorex.android.deeplink.model.bean.response;

public class AdResponse {


    public Data data;
    public int status;
    public String msg;

    /**
     * Data is a non-static inner class, so each instance needs an enclosing AdResponse.
     */
    public class Data {
        public String debugStatus;
        public String linkAdds;
        public String linkName;
        public String linkidentify;
        public String channelName;
        public String promoteName;
        public String execStatus;
        public int id;
        public String channelId;
        public String arg;
    }

}
