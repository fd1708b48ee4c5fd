package com.talnorex.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The host app's main screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.app_name);
        setContentView(textView);
    }
}
