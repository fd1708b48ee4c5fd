/*
 * Holds an interface MD5 string and a page class name, and treats two items as the same element
 * only when both strings match; equals and hashCode use the same two fields, so items can serve as
 * keys in hash-based collections.
 */
package com.talnorex.android.monitor.bean;

/**
 * Features:该类用于存放原始的界面的MD5,以及当前操作的Activity的名称,用户对比两个元素的
 * 是否是同一个元素.
 */
public class ContrastItem {

    /**
     * 原始界面的MD5
     */
    private String viewPathMD5;

    /**
     * 当前操作的Activity的名称
     */
    private String pageClassName;

    /**
     * 构造器
     *
     * @param viewPathMD5   原始界面的MD5
     * @param pageClassName 当前操作的Activity的名称
     */
    public ContrastItem(String viewPathMD5, String pageClassName) {
        this.viewPathMD5 = viewPathMD5;
        this.pageClassName = pageClassName;
    }

    /**
     * 获取原始界面的MD5
     *
     * @return 原始界面的MD5
     */
    public String getViewPathMD5() {
        return viewPathMD5;
    }

    /**
     * 设置原始界面的MD5
     *
     * @param viewPathMD5 原始界面的MD5
     */
    public void setViewPathMD5(String viewPathMD5) {
        this.viewPathMD5 = viewPathMD5;
    }

    /**
     * 获取当前操作的Activity的名称
     *
     * @return 当前操作的Activity的名称
     */
    public String getPageClassName() {
        return pageClassName;
    }

    /**
     * 设置当前操作的Activity的名称
     *
     * @param pageClassName 当前操作的Activity的名称
     */
    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContrastItem)) {
            return false;
        }
        ContrastItem contrastItem = (ContrastItem) obj;
        // Equal only when the MD5 and the page class name both match; for example ("m1",
        // "MainActivity") equals ("m1", "MainActivity") but not ("m1", "LoginActivity").
        return contrastItem.getViewPathMD5().equals(viewPathMD5)
                && contrastItem.getPageClassName().equals(pageClassName);
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes with the 17/31 scheme, so equal items give equal hashes;
        // calling a setter on an item already used as a HashSet entry or HashMap key changes its
        // hash.
        int result = 17;
        result = 31 * result + viewPathMD5.hashCode();
        result = 31 * result + pageClassName.hashCode();
        return result;
    }
}
