package com.talnorex.android.example;

/**
 * The example app as Robolectric starts it: its process carries the package name, as on a device.
 */
public class ExampleTestApplication extends ExampleApplication {

    @Override
    public void onCreate() {
        MainProcess.arrange(this);
        super.onCreate();
    }
}
