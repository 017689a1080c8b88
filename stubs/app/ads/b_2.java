package app.ads;

/** Stand-in for the ad SDK's interstitial load callback under its second name: the same as InterstitialLoadCallback. */
public abstract class b_2 extends InterstitialLoadCallback {
}
