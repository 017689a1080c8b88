/* Stand-in for the ad SDK's interstitial load callback under its second name: the same as InterstitialLoadCallback. */
package app.ads;

public abstract class b_2 extends InterstitialLoadCallback {
}
