/*
 * Declares the upload screen's presenter, which takes a list of upload beans to send, and its
 * view, which has one display method for each upload state: in progress, succeeded, failed.
 */
package com.talnorex.android.monitor.view.upload;

import com.talnorex.android.monitor.bean.UploadViewBean;
import com.talnorex.android.monitor.view.BasePresenter;
import com.talnorex.android.monitor.view.BaseView;

import java.util.List;

public interface UploadViewContract {
    interface Presenter extends BasePresenter{
        /**
         * Takes the whole batch as one list.
         */
        void upload(List<UploadViewBean> uploadingList);
    }
    interface View extends BaseView{
        void showUploading();
        void showUploadSuccess();
        void showUploadFailed();
    }
}
