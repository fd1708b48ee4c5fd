/*
 * Reads screen width, height and density through PhoneStateUtils, using the context that
 * ApexCollectSDKExternalTools returns, and converts dp values to pixels.
 */
package com.talnorex.android.advertising.utils;

import com.talnorex.android.basesdk.utils.PhoneStateUtils;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;

/**
 * 屏幕尺寸（像素）与dp换算
 */
public class ApexUIUtils {

    public static int getWidth() {
        return PhoneStateUtils.getScreenWidth(ApexCollectSDKExternalTools.getContext());
    }

    public static int getHeight() {
        return PhoneStateUtils.getScreenHeight(ApexCollectSDKExternalTools.getContext());
    }

    public static int dip2px(int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * PhoneStateUtils.getScreenDensity(ApexCollectSDKExternalTools.getContext()) + 0.5f);
    }
}
