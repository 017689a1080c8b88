/*
 * Stand-in for the ad SDK's interstitial ad (no ad service is rebuilt here): it loads through
 * InterstitialLoadTask, and showing it reports "shown" and then "dismissed" on the main thread,
 * as a full-screen ad does once it is closed.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import x1.f_2;
import x1.l_2;

public class a_2 {
    private l_2 contentCallback;

    /** Loads an interstitial for the ad unit and hands it to the callback. */
    public static void b(Context context, String adUnitId, f_2 request, InterstitialLoadCallback loadCallback) {
        new InterstitialLoadTask(context, adUnitId, request, loadCallback).run();
    }

    public void c(l_2 contentCallback) {
        this.contentCallback = contentCallback;
    }

    /** Shows the ad. */
    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (contentCallback != null) {
                    contentCallback.e();
                    contentCallback.b();
                }
            }
        });
    }
}
