/*
 * View contract typed by its presenter, which the view receives through setPresenter.
 */
package com.talnorex.android.monitor.view;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
