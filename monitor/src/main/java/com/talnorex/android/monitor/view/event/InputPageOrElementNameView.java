/*
 * Floating dialog for typing a page name or an element name, shown in one of two panels. initData
 * reads a JSON object, picks the mode from its keys, fills the matching EditText and shows a red
 * character counter; a shared TextWatcher keeps that counter current while typing. On confirm the
 * text must be non-empty, is wrapped in a JSON object under the same key it arrived with and
 * passed to IMonitorListenerController, and then the soft keyboard is hidden and the dialog
 * dismissed. mType links these steps, so initData has to run before confirm.
 */
package com.talnorex.android.monitor.view.event;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnorex.android.monitor.R;
import com.talnorex.android.monitor.changelistener.IMonitorListenerController;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.utils.ApexCacheUtils;
import com.talnorex.android.monitor.view.BaseFloatingView;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/***
 * <h3>填写页面或元素名称页面视图</h3>
 */
public class InputPageOrElementNameView extends BaseFloatingView {

    private static final String TAG = InputPageOrElementNameView.class.getSimpleName();

    private TextView titleTv;
    private TextView sureTv;

    private LinearLayout pageNameInfoLl;
    private EditText pageNameEt;
    private TextView pageNameCountTv;

    private LinearLayout elementNameInfoLl;
    private EditText elementNameEt;
    private TextView elementNameCountTv;

    // 0: 未知, 1: 页面名称, 2: 元素名称, 3: 相似元素名称
    private int mType;

    public InputPageOrElementNameView(@NonNull Context context, int viewType) {
        super(context, viewType);
        inflate(context, R.layout.layout_window_define_page_input_page_or_element_name, this);
        initView();
        addListeners();
    }

    /***
     * 隐藏键盘
     */
    private void hideInput() {
        // The keyboard is hidden through the activity that ApexCacheUtils reports as current, not
        // through this view's own window; if there is none, it only logs.
        Activity activity = ApexCacheUtils.getCurrentActivity();
        if(null == activity){
            ABLog.e(TAG,"hideInput-> fail to get top activity");
            return;
        }

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window's decor has not been created yet, and then
        // nothing is hidden.
        View v = activity.getWindow().peekDecorView();
        if(null != v){
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

    /***
     * 设置页面或元素名称
     * @param nameJson
     */
    public void initData(String nameJson) {
        // Reset first so that JSON that fails to parse, or has none of the three keys, leaves
        // mType at 0, which makes confirm send an empty object.
        mType = 0;
        // The counter markup is a red count followed by /20; for example, pageName "Home" gives
        // <font color='#FF0000'>4</font>/20.
        StringBuffer count_html = new StringBuffer("<font color='#FF0000'>");
        try {
            JSONObject jsonObject = new JSONObject(nameJson);

            //相似元素名称
            if(jsonObject.has("similarElementName")){
                // The key checks are not exclusive: when several keys are present, each later
                // block overwrites mType and the shown panel, so pageName wins over elementName,
                // which wins over similarElementName.
                mType = 3;
                // mType is set before setText, so the TextWatcher fired by setText already writes
                // to the element counter.
                elementNameEt.setText(jsonObject.getString("similarElementName"));
                count_html.append(elementNameEt.getText().toString().length()+"</font>").append("/20");
                showElementNameView(count_html.toString());
            }
            //元素名称
            if(jsonObject.has("elementName")){
                mType = 2;
                elementNameEt.setText(jsonObject.getString("elementName"));
                count_html.append(elementNameEt.getText().toString().length()+"</font>").append("/20");
                showElementNameView(count_html.toString());
            }
            //页面名称
            if(jsonObject.has("pageName")){
                // Mode 1 is the only mode that uses the page EditText; the other two modes share
                // elementNameEt.
                mType = 1;
                pageNameEt.setText(jsonObject.getString("pageName"));
                count_html.append(pageNameEt.getText().toString().length()+"</font>").append("/20");
                showPageNameView(count_html.toString());
            }

        } catch (Exception e) {
            // Any parse or missing-key error is only printed; the panels keep whatever they showed
            // before.
            e.printStackTrace();
        }
    }



    private View.OnClickListener sureListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With mType 0 the default branch adds nothing, so the string sent below is "{}".
            JsonObject jsonObject = new JsonObject();

            switch (mType){
                case 1:
                    String name = pageNameEt.getText().toString();
                    // Empty input shows a toast and returns early, without notifying, hiding the
                    // keyboard or dismissing.
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(getContext(),getResources().getText(R.string.please_input_page_name).toString(),Toast.LENGTH_LONG).show();
                        return;
                    }
                    jsonObject.addProperty("pageName",pageNameEt.getText().toString());
                    break;
                case 2:
                    name = elementNameEt.getText().toString();
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(getContext(),getResources().getText(R.string.alias_leak_hint).toString(),Toast.LENGTH_LONG).show();
                        return;
                    }
                    jsonObject.addProperty("elementName",elementNameEt.getText().toString());
                    break;
                case 3:
                    name = elementNameEt.getText().toString();
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(getContext(),getResources().getText(R.string.alias_leak_hint).toString(),Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Similar-element mode reads the same EditText as mode 2 and differs only in
                    // the key written.
                    jsonObject.addProperty("similarElementName",elementNameEt.getText().toString());
                    break;
                    default:
                        break;
            }

            // The JSON sent holds exactly one of pageName, elementName or similarElementName, or
            // no key at all when mType is 0.
            IMonitorListenerController.getInstance().notifyPageOrElementNameChange(jsonObject.toString());
            hideInput();
            InputPageOrElementNameView.this.dismiss();
        }
    };

    private void addListeners() {
        pageNameEt.addTextChangedListener(nameCountTextWatcherListener);
        elementNameEt.addTextChangedListener(nameCountTextWatcherListener);
        sureTv.setOnClickListener(sureListener);
    }

    /**
     * One watcher serves both EditTexts and routes by mType rather than by which field changed:
     * mode 1 updates the page counter, and every other mode, including 0, updates the element
     * counter.
     */
    private TextWatcher nameCountTextWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text_str = s.toString();
            int count = text_str.length();
            StringBuffer count_html = new StringBuffer("<font color='#FF0000'>");
            // For example, after the twelfth character is typed, the counter reads a red 12
            // followed by /20.
            count_html.append(count+"</font>").append("/20");
            switch (mType){
                case 1:
                    pageNameCountTv.setText(Html.fromHtml(count_html.toString()));
                    break;
                    default:
                        elementNameCountTv.setText(Html.fromHtml(count_html.toString()));
                        break;
            }
        }
    };


    /***
     * 显示页面名字填写框
     * @param html
     */
    private void showPageNameView(String html) {
        // Only one panel is visible at a time; the other is set GONE so it takes no layout space.
        pageNameInfoLl.setVisibility(VISIBLE);
        elementNameInfoLl.setVisibility(GONE);
        titleTv.setText("页面名称");
        pageNameCountTv.setText(Html.fromHtml(html));
    }

    /***
     * 显示元素名字填写视图
     * @param html
     */
    private void showElementNameView(String html) {
        // The counter HTML comes from initData, which built it from the text just set into
        // elementNameEt.
        pageNameInfoLl.setVisibility(GONE);
        elementNameInfoLl.setVisibility(VISIBLE);
        titleTv.setText("元素名称");
        elementNameCountTv.setText(Html.fromHtml(html));
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.layout_window_define_page_input_page_or_element_name_title_tv);
        sureTv = (TextView) findViewById(R.id.layout_window_define_page_input_page_or_element_name_sure_tv);

        pageNameEt = (EditText) findViewById(R.id.layout_window_define_page_input_page_or_element_name_pagename_ev);
        pageNameInfoLl = (LinearLayout) findViewById(R.id.layout_window_define_page_input_page_or_element_name_pagename_info_ll);
        pageNameCountTv = (TextView) findViewById(R.id.layout_window_define_page_input_page_or_element_name_pagename_count_tv);

        elementNameEt = (EditText) findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_ev);
        elementNameInfoLl = (LinearLayout) findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementname_info_ll);
        elementNameCountTv = (TextView) findViewById(R.id.layout_window_define_page_input_page_or_element_name_elementame_count_tv);
    }
}
