/*
 * Stores and looks up downloaded popup images in a cache folder, naming each file by the MD5 of
 * its URL plus an extension picked from the URL text. saveBitmap scales the image to the screen
 * less a margin and writes it. isHaveFile and openBitmap rebuild the same name from the URL to
 * check for the file or decode it. All three must derive the name the same way, or lookups miss
 * saved files. getDiskCachePath picks the internal or external cache folder that all of them
 * share.
 */
package com.talnorex.android.advertising.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.talnorex.android.datacollect.external.ApexCollectSDKExternalTools;
import com.talnorex.android.datacollect.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ApexFileUtils {



    /**
     * 通过url保存到URL的MD5
     * @param fileNameUrl 文件URL
     * @param bitmap 位图
     */
    public static void saveBitmap(String fileNameUrl,Bitmap bitmap) {
        BufferedOutputStream bos = null;
        try {
            String fileName = "";
            float nowScale;
            // Orientation picks the fitted side. In landscape the image height is fitted to screen
            // height minus 40dp, otherwise the width to screen width minus 40dp. For example, a
            // screen width of 1080, dip2px(40) of 120 and an image width of 480 give a scale of
            // (1080-120)/480 = 2.25, so images can be enlarged as well as shrunk.
            if (ApexUIUtils.getWidth() > ApexUIUtils.getHeight()){
                nowScale = ((float)(ApexUIUtils.getHeight() - ApexUIUtils.dip2px(40)))/bitmap.getHeight();
            }else{
                nowScale = ((float)(ApexUIUtils.getWidth() - ApexUIUtils.dip2px(40)))/bitmap.getWidth();
            }

            Matrix matrix = new Matrix();
            matrix.setScale(nowScale, nowScale);
            // The scaled copy made with filtering replaces the local reference, and everything
            // below writes that copy.
            bitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // This tests whether "jpg" appears anywhere after the first character, not only at the
            // end, and "jpeg" does not contain it. This three-way rule is repeated in isHaveFile
            // and openBitmap and must match them.
            if (fileNameUrl.lastIndexOf("jpg") > 0){
                fileName = MD5Utils.getMD5(fileNameUrl)  + ".jpg";
            }else if (fileNameUrl.lastIndexOf("webp") > 0){
                fileName = MD5Utils.getMD5(fileNameUrl)  + ".webp";
            }else{
                fileName = MD5Utils.getMD5(fileNameUrl)  + ".png";
            }

            // The path already ends with a slash, so the file name is appended directly.
            String srcPath = ApexFileUtils.getDiskCachePath();

            File srcPathFile = new File(ApexFileUtils.getDiskCachePath());
            if (!srcPathFile.exists()){
                // mkdir creates only the last folder and relies on the parent cache directory
                // already existing.
                srcPathFile.mkdir();
            }
            File file = new File(srcPath + fileName);
            if (!file.exists()){
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(srcPath + fileName));

            String fileEnd;
            // The compression format uses a separate rule, the text after the last dot. For
            // example, "img.jpg?x=1" is named .jpg but written as PNG, because its suffix is
            // "jpg?x=1".
            if (fileNameUrl.lastIndexOf(".") < 0){
                fileEnd = "";
            }else{
                fileEnd = fileNameUrl.substring(fileNameUrl.lastIndexOf(".") + 1,fileNameUrl.length());
            }

            if(fileEnd.equalsIgnoreCase("jpg")){
                // The quality of 80 affects JPEG and WEBP; PNG is lossless and ignores the value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            }else if (fileEnd.equalsIgnoreCase("png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            }else if (fileEnd.equalsIgnoreCase("webp")){
                bitmap.compress(Bitmap.CompressFormat.WEBP, 80, bos);
            }else{
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            }

            bos.flush();
            bos.close();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed compress, flush or write still releases the file.
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过url获取是否有本地文件
     * @param fileNameUrl 文件URL
     * @return
     */
    public static boolean isHaveFile(String fileNameUrl){
        // Only checks that the file exists, not that it decodes, so a partly written file still
        // counts.
        String fileName = "";

        if (fileNameUrl.lastIndexOf("jpg") > 0){
            fileName = MD5Utils.getMD5(fileNameUrl) + ".jpg";
        }else if (fileNameUrl.lastIndexOf("webp") > 0){
            fileName = MD5Utils.getMD5(fileNameUrl) + ".webp";
        }else{
            fileName = MD5Utils.getMD5(fileNameUrl) + ".png";

        }

        String diskCachePath = ApexFileUtils.getDiskCachePath();

        diskCachePath = diskCachePath + fileName;

        File path = new File(diskCachePath);
        if (!path.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 通过URL获取bitmap
     * @param fileNameUrl 文件URL
     * @return
     */
    public static Bitmap openBitmap(String fileNameUrl) {
        String fileName = "";

        if (fileNameUrl.lastIndexOf("jpg") > 0){
            fileName = MD5Utils.getMD5(fileNameUrl) + ".jpg";
        }else if (fileNameUrl.lastIndexOf("webp") > 0){
            fileName = MD5Utils.getMD5(fileNameUrl) + ".webp";
        }else{
            fileName = MD5Utils.getMD5(fileNameUrl) + ".png";
        }

                // Returns null when the file is absent. It also returns null when decoding fails,
                // because decodeStream returns null on data it cannot read.
                Bitmap bitmap = null;
        String diskCachePath = ApexFileUtils.getDiskCachePath();
        try{
            File path = new File(diskCachePath + fileName);
            if (!path.exists()){
                return null;
            }
            BufferedInputStream bis =new BufferedInputStream(new FileInputStream(diskCachePath + fileName));
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        }catch (Exception e){
            // An exception while opening or reading the file is printed, and null is returned.
            e.printStackTrace();
        }
        return bitmap;

    }


    /**
     * Uses the internal cache folder only when external storage is both unmounted and removable,
     * and the external cache folder otherwise. Either result ends with a slash.
     */
    public static String getDiskCachePath(){
        return (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) ?
                ApexCollectSDKExternalTools.getContext().getCacheDir().getPath() + "/aepxadvertising__download/" : ApexCollectSDKExternalTools.getContext().getExternalCacheDir().getPath() + "/aepxadvertising__download/";
    }
}
