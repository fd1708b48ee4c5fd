/*
 * Downloads the image for one URL only when ApexFileUtils reports no stored file for it, and on
 * success hands the bitmap to ApexFileUtils.saveBitmap under the same URL. The instance is both
 * the task and its own network callback, so the url set in the constructor ties the request to the
 * later save.
 */
package com.talnorex.android.advertising.executor.runnable;

import android.graphics.Bitmap;

import com.talnorex.android.advertising.utils.ApexFileUtils;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.net.INetCallback;

/*******************************************************************************************
 *@Description: 下载图片数据
 *******************************************************************************************/
public class DownImageData implements Runnable, INetCallback.INetImgCallback<Bitmap> {

    private static final String TAG = DownImageData.class.getSimpleName();
    private  String url;

    public   DownImageData(String url){
        this.url=url;
    }

    @Override
    public void run() {
        // A null or empty URL ends the task with no request and no callback.
        if (null==url||url.equals("")){
            return;
        }
        if(!ApexFileUtils.isHaveFile(url)){
            ApexCollectSDKExternalTools.getImg(url,this);
        }else{
            ABLog.i(TAG, "run() DownImage  url="+url+"-不需要下载-");
        }
    }

    @Override
    public void onSuccess(int statusCode, String msg, Bitmap result) {
        // The bitmap is saved under the same url the request was made with, so saving depends on
        // this instance's url field.
        ABLog.i(TAG, "onSuccess() DownImage url="+url);
        // 0. 将收到的数据写入内部存储
        ApexFileUtils.saveBitmap(url,result);        //保存到文件夹中
    }

    @Override
    public void onFailed(int failedCode, String msg) {
        // A failure is only logged; nothing is retried and nothing is saved.
        ABLog.i(TAG, "onFailed() DownImage url="+url);
    }
}
