package com.talnorex.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from the main screen's button: it shows the host's click log, and clears it.
 */
public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(HostListeners.takeClickLog());
        setContentView(textView);
    }
}
