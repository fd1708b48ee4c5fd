/*
 * Holds a deep link's linkidentify, linkName and promoteName strings behind plain getters and
 * setters with no checks or defaults. All three start as null.
 */
package com.talnorex.android.deeplink.model.bean;

/**
 * Designed For deepLink数据
 */
public class DeepLinkData {

    /**
     * The fields are public, so callers may skip the setters. Each getter returns whatever was
     * last assigned.
     */
    public String linkidentify;

    public String linkName;

    public String promoteName;

    public String getLinkidentify() {
        return linkidentify;
    }

    public void setLinkidentify(String linkidentify) {
        this.linkidentify = linkidentify;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setPromoteName(String promoteName) {
        this.promoteName = promoteName;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getPromoteName() {
        return promoteName;
    }


}
