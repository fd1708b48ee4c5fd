package com.talnorex.android.core.api.mode;

import java.io.Serializable;

/**
 * Response envelope of the product config request: success flag and the Config in data.
 */
public class ProductConfigResponse implements Serializable {

    private boolean success;
    private Config data;

    public boolean isSuccess() {
        return success;
    }

    public Config getData() {
        return data;
    }
}
