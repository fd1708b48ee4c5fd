/*
 * Callbacks that link a sliding ad view to a recycler view and to an adapter object.
 */
package com.talnorex.android.core.api.callback;

import android.view.View;

public interface ApexSlidingAdListener {
    void attachToRecyclerView(Object recyclerView, View slidingAdView);
    void setAdapter(View slidingAdView, Object adView);
}
