/* Stand-in for the ad SDK's interstitial loader (no ad service is rebuilt here): it refuses an empty ad unit id, else delivers an ad. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.ads.InterstitialLoadCallback;
import app.ads.a_2;
import x1.f_2;

public class x20 {
    private final String adUnitId;

    public x20(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void f(f_2 request, InterstitialLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before the ad is loaded.");
        }
        callback.b(new a_2());
    }
}
