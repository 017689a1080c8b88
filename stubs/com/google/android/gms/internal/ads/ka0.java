/* Stand-in for the ad SDK's error reporter (no ad SDK is served here): it writes the error to the log. */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class ka0 {
    private static final String TAG = "AdErrorReporter";

    public static ka0 c(Context context) {
        return new ka0();
    }

    public void a(Throwable error, String where) {
        Log.e(TAG, where, error);
    }
}
