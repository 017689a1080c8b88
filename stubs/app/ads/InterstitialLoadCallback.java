/* Stand-in for the ad SDK's interstitial load callback (no ad SDK is served here). */
package app.ads;

import x1.m_2;

public abstract class InterstitialLoadCallback {
    /** The load failed. */
    public abstract void a(m_2 loadAdError);

    /** The ad was loaded. */
    public abstract void b(a_2 ad);
}
