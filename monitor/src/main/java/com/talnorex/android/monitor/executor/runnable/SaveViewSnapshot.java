package com.talnorex.android.monitor.executor.runnable;

import android.graphics.Bitmap;

import com.talnorex.android.monitor.utils.BitmapStorageUtil;

/**
 * Features:用于保存界面的截图.
 */
public class SaveViewSnapshot implements Runnable {
    private static final String TAG = SaveViewSnapshot.class.getSimpleName();

    // The MD5 of the current Activity.
    private String mViewMD5;

    // The Bitmap of the current Activity.
    private Bitmap mBitmap;

    /**
     * Constructor
     *
     * @param viewMD5 The MD5 of the current Activity.
     * @param bitmap  The Bitmap of the current Activity.
     */
    public SaveViewSnapshot(String viewMD5, Bitmap bitmap) {
        // Only stores the references. Saving happens in run(), on whichever thread executes this
        // Runnable.
        mViewMD5 = viewMD5;
        mBitmap = bitmap;
    }

    @Override
    public void run() {
        BitmapStorageUtil.saveBitmap(mViewMD5, mBitmap);
    }
}
