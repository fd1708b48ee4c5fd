/*
 * Shows one image popup at a time inside a given container. A singleton keeps a single
 * CountDownTimer that, after a configured delay, inflates the popup layout, fills it with the
 * cached image and adds it to the container. Settings come from PopupCache keyed by view path, and
 * the image comes from ApexFileUtils, so nothing is shown unless both exist. Three click handlers
 * remove the popup, update PopupCache, reset the click-show state and submit a click or close
 * event. The timer field stays set after it fires, so cancelCountDownTimer must run before another
 * timer can start.
 */
package com.talnorex.android.advertising.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnorex.android.advertising.R;
import com.talnorex.android.advertising.activity.ApexWebView;
import com.talnorex.android.advertising.executor.runnable.GeneratePopupEventData;
import com.talnorex.android.advertising.global.Constant;
import com.talnorex.android.advertising.global.PopupCache;
import com.talnorex.android.advertising.model.bean.PopupConfigBean;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.advertising.utils.ApexFileUtils;
import com.talnorex.android.core.api.utils.ApexCacheUtils;
import com.talnorex.android.core.api.executor.TaskController;
import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;

import java.util.Map;

public class ApexPopupViewManage {
    private final static String TAG = ApexPopupViewManage.class.getSimpleName();
    /**
     *是否通过点击显示
     */
    private boolean clickShowPopup;
    /**
     * 点击显示的MD5
     */
    private String clickShowPopupMd5;
    /**
     * The page recorded for a click-triggered popup. showClickPopup checks only whether it is
     * null.
     */
    private String clickCurrentpage;

    /**
     * The single timer, pending or finished. While it is non-null, startCountDownTimerAddPopup
     * does not create another.
     */
    private CountDownTimer countDownTimer;


    /**
     * Returns the click flag only when the MD5 is non-empty and both the recorded and the passed
     * page are non-null. The two pages are never compared with each other.
     */
    public boolean showClickPopup(String currentpage){
        if (null == clickShowPopupMd5 || clickShowPopupMd5.length() == 0){
            return false;
        }
        if (null == clickCurrentpage){
            return false;
        }
        if (null == currentpage){
            return false;
        }
        return clickShowPopup;
    }

    private ApexPopupViewManage(){}

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class ApexPopupViewHolder{
        private final static ApexPopupViewManage INSTANCE = new ApexPopupViewManage();
    }

    public static ApexPopupViewManage getInstance() {
        return ApexPopupViewHolder.INSTANCE;
    }

    public void setClickCurrentpage(String clickCurrentpage){
        this.clickCurrentpage = clickCurrentpage;
    }

    public void setClickShowPopup(boolean clickShowPopup) {
        this.clickShowPopup = clickShowPopup;
    }

    public void setClickShowPopupMd5(String clickShowPopupMd5){
        this.clickShowPopupMd5 = clickShowPopupMd5;
    }

    public String getClickShowPopupMd5(){
        return this.clickShowPopupMd5;
    }

    /**
     * Tag key set on an inflated popup's root. hasPopupView looks for it so a second popup is
     * not added.
     */
    public final static int popupViewTag = 99900099;

    /**
     * 开始显示计时
     * @param contentView
     * @param viewpath
     * @param currentpage
     * @return
     */
    public CountDownTimer startCountDownTimerAddPopup(final ViewGroup contentView, final String viewpath, final String currentpage){
        Map<String, PopupConfigBean.PopupBean> popupBeanMap = PopupCache.getInstance().getMapPopupBean();
        // Returns null and starts nothing if there are no settings for this path or the container
        // already holds a tagged popup.
        if (popupBeanMap == null || null == popupBeanMap.get(viewpath) || hasPopupView(contentView)){
            return null;
        }
        if (countDownTimer == null){
            // Delays of 1 or less become 2. A delay of 0 gives a 2000 ms timer, and a delay of 5
            // gives 5000 ms, ticking each second.
            int delay = PopupCache.getInstance().getMapPopupBean().get(viewpath).getTriggerDelay();
            if (delay <= 1){
                delay = 2;
            }
            countDownTimer = new CountDownTimer(delay * 1000,1000){

                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    // The field is not cleared when the timer finishes, so no new timer starts
                    // until cancelCountDownTimer() runs. The show event is submitted only when getView
                    // has added the popup.
                    if (getInstance().getView(contentView,viewpath,currentpage) != null) {
                        TaskController.getInstance().submit(new GeneratePopupEventData(Constant.EVENT_TYPE_POPUP_SHOW,viewpath));
                    }
                }
            }.start();
        }
        // An earlier timer is returned unchanged, even one that has finished, so a non-null result
        // does not mean a new schedule.
        return countDownTimer;
    }

    /**
     * Does nothing when there is no timer. Otherwise it stops the timer and clears the field, so
     * the next start call builds a new one.
     */
    public void cancelCountDownTimer(){
        if (countDownTimer == null) return;
        countDownTimer.cancel();
        countDownTimer = null;
    }


    /**
     * The layout is inflated before the settings are checked, so it is discarded when there is no
     * entry or no cached image. The method returns null in those cases and the attached popup
     * otherwise.
     */
    public View getView(final ViewGroup contentView, final String viewpath, final String currentpage){
        final View view = View.inflate(ApexCollectSDKExternalTools.getContext(), R.layout.layout_popwindow,null);
        final Map<String, PopupConfigBean.PopupBean> popupBeanMap = PopupCache.getInstance().getMapPopupBean();
        if (null != popupBeanMap && null != popupBeanMap.get(viewpath)) {

            // The image is found by the same MD5-of-URL naming that ApexFileUtils.saveBitmap uses,
            // so a popup whose image was never saved is not shown.
            Bitmap bitmap = ApexFileUtils.openBitmap(popupBeanMap.get(viewpath).getAdImgUrl());
            if (bitmap == null){
                return null;
            }
            // The tag is set before addView so hasPopupView sees this popup as soon as it is
            // attached.
            view.setTag(popupViewTag,true);
            ((ImageView)view.findViewById(R.id.pop_layout_image)).setImageBitmap(bitmap);

            Animation animation = AnimationUtils.loadAnimation(ApexCollectSDKExternalTools.getContext(), R.anim.popup_window_enter);
            view.setAnimation(animation);
            contentView.addView(view);

            //点击范围外可关闭
            view.setOnClickListener(new View.OnClickListener() {
                // A click on the root outside the image counts as a close. The catch keeps a
                // failure in PopupCache or event submission inside the handler.
                @Override
                public void onClick(View v) {
                    try {
                        contentView.removeView(view);
                        PopupCache.getInstance().updateTriggerTimeAndClickCount(Constant.EVENT_TYPE_POPUP_CLOSE,viewpath);
                        // The click-show state is reset only while showClickPopup reports true.
                        // Clearing the timer here lets the next startCountDownTimerAddPopup create
                        // a fresh one.
                        if (getInstance().showClickPopup(currentpage)){
                            ApexPopupViewManage.getInstance().setClickShowPopup(false);
                            ApexPopupViewManage.getInstance().setClickShowPopupMd5(null);
                            ApexPopupViewManage.getInstance().cancelCountDownTimer();
                            ApexPopupViewManage.getInstance().setClickCurrentpage(null);
                        }
                        TaskController.getInstance().submit(new GeneratePopupEventData(Constant.EVENT_TYPE_POPUP_CLOSE,viewpath));
                    }catch (Exception e){
                        ABLog.e(TAG,"getView()-> pop_layout_image-> OnClickListener Exception:"+e.getMessage());
                    }
                }
            });

            // Unlike the close handlers, this one removes the view and resets state outside the
            // try, and it submits the click event even if opening the target fails.
            view.findViewById(R.id.pop_layout_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentView.removeView(view);
                    if (getInstance().showClickPopup(currentpage)){
                        ApexPopupViewManage.getInstance().setClickShowPopup(false);
                        ApexPopupViewManage.getInstance().setClickShowPopupMd5(null);
                        ApexPopupViewManage.getInstance().cancelCountDownTimer();
                        ApexPopupViewManage.getInstance().setClickCurrentpage(null);
                    }
                    try {
                        PopupCache.getInstance().updateTriggerTimeAndClickCount(Constant.EVENT_TYPE_POPUP_CLICK,viewpath);
                        // A non-empty originPage is loaded by class name and started with
                        // adImgHref as an extra. Otherwise ApexWebView opens, and only when
                        // adImgHref is non-empty.
                        if (!TextUtils.isEmpty(popupBeanMap.get(viewpath).getOriginPage())){

                            // Class.forName throws for an unknown name. The catch logs it, and the
                            // click event is still submitted below.
                            Class clz = Class.forName(popupBeanMap.get(viewpath).getOriginPage());
                            Activity activity = ApexCacheUtils.getCurrentActivity();
                            Intent intent = new Intent(activity, clz);
                            if (!TextUtils.isEmpty(popupBeanMap.get(viewpath).getAdImgHref())){
                                intent.putExtra("adImgHref",popupBeanMap.get(viewpath).getAdImgHref());
                            }
                            activity.startActivity(intent);
                        }else{
                            Activity activity = ApexCacheUtils.getCurrentActivity();
                            Intent intent = new Intent(activity, ApexWebView.class);
                            if (!TextUtils.isEmpty(popupBeanMap.get(viewpath).getAdImgHref())){
                                intent.putExtra("adImgHref",popupBeanMap.get(viewpath).getAdImgHref());
                                activity.startActivity(intent);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ABLog.e(TAG,"getView()-> pop_layout_image-> OnClickListener Exception:"+e.getMessage());
                    }
                    TaskController.getInstance().submit(new GeneratePopupEventData(Constant.EVENT_TYPE_POPUP_CLICK,viewpath));
                }
            });

            // Runs the same steps as the root handler and reports a close.
            view.findViewById(R.id.pop_layout_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        contentView.removeView(view);
                        PopupCache.getInstance().updateTriggerTimeAndClickCount(Constant.EVENT_TYPE_POPUP_CLOSE,viewpath);
                        if (getInstance().showClickPopup(currentpage)){
                            ApexPopupViewManage.getInstance().setClickShowPopup(false);
                            ApexPopupViewManage.getInstance().setClickShowPopupMd5(null);
                            ApexPopupViewManage.getInstance().cancelCountDownTimer();
                            ApexPopupViewManage.getInstance().setClickCurrentpage(null);
                        }
                        TaskController.getInstance().submit(new GeneratePopupEventData(Constant.EVENT_TYPE_POPUP_CLOSE,viewpath));
                    }catch (Exception e){
                        ABLog.e(TAG,"getView()-> pop_layout_delete-> OnClickListener Exception:"+e.getMessage());
                    }
                }
            });
            return view;
        }

        return null;
    }
    /**
     * Checks only the container's direct children, and only those that are ViewGroups, for the
     * popupViewTag tag. A tagged view nested deeper is not found.
     */
    synchronized  boolean hasPopupView(ViewGroup viewGroup){
        int count = viewGroup.getChildCount();
        for (int  i = 0; i < count; i++){
            View view = viewGroup.getChildAt(i);
            if (null != view){
                if (view instanceof ViewGroup){

                    // Any non-null value counts; getView stores true.
                    if (null != view.getTag(popupViewTag)){
                        return true;
                    }
                }
            }

        }

        return false;
    }
}
