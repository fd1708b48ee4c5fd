package com.talnorex.android.datacollect.external;

import java.util.Map;

/**
 * param is a raw Map built from JSON, so its keys and values are untyped.
 */
public interface IDeepLink {
    /**
     * 返回深度链接数据
     *
     * @param isLink
     * @param param  json map
     */
    void setDeepLinkData(boolean isLink, Map param);
}
