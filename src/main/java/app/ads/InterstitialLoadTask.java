/*
 * Runnable that starts an interstitial ad load: run creates an x20 from the stored context and ad
 * unit id and passes the request data and callback to its f. An IllegalStateException from that
 * call is handed to ka0.c(context).a with the label InterstitialAd.load instead of escaping run.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.ka0;
import com.google.android.gms.internal.ads.x20;

import adrequest.AdLoadRequest;

public final class InterstitialLoadTask implements Runnable{

    public final Context context;
    public final String adUnitId;
    public final AdLoadRequest requestSupplier;
    public final InterstitialLoadCallback loadCallback;

    @Override
    public final void run() {
        try {
            // The request data is read from requestSupplier when the task runs, not when it is
            // constructed.
            new x20(context, adUnitId).f(requestSupplier.getRequestData(), loadCallback);
        } catch (IllegalStateException e) {
            // Report the failure instead of letting it crash the loading thread
            ka0.c(context).a(e, "InterstitialAd.load");
        }
    }

    public InterstitialLoadTask(Context context, String adUnitId, AdLoadRequest requestSupplier, InterstitialLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestSupplier = requestSupplier;
        this.loadCallback = loadCallback;
    }
}
