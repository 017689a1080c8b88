/* Stand-in for the ad SDK's banner size (no ad SDK is served here): an adaptive banner of a width in dp. */
package x1;

import android.content.Context;

public class g_2 {
    private final int widthDp;

    private g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    /** The adaptive banner size for a width in dp. */
    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }

    /** The banner height in pixels: 50 dp, or 90 dp on screens 728 dp wide or more. */
    public int c(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((widthDp >= 728 ? 90 : 50) * density);
    }
}
