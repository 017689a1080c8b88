/* Stand-in for the ad SDK's full-screen content callback (no ad SDK is served here). */
package x1;

public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 adError) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
