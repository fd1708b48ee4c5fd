/*
 * Shows the fragment_demo layout and hands each lifecycle and visibility change to
 * ApexDataAutoTrackHelper, each time right after super has done the framework's own handling. The
 * root view gets a click listener whose only work is reporting the click.
 */
package com.talnorex.android.example;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorex.android.basesdk.aop.ApexDataAutoTrackHelper;

/**
 * A fragment of the main screen, with the plug-in's fragment hooks written by hand.
 */
public class DemoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_demo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(ApexDataAutoTrackHelper::trackViewOnClick);
        ApexDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ApexDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ApexDataAutoTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The helper is called after super has stored the hint, so getUserVisibleHint() already
        // returns the new value.
        super.setUserVisibleHint(isVisibleToUser);
        ApexDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden is true after a hide() transaction and false after show(), and the framework has
        // applied it before the helper is called.
        super.onHiddenChanged(hidden);
        ApexDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApexDataAutoTrackHelper.trackFragmentDestroy(this);
    }
}
