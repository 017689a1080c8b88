/*
 * Stand-in for the ad SDK's banner view (no ad SDK is served here, and no ad service is rebuilt):
 * a plain grey bar that says "Ad" once a request is loaded into it.
 */
package x1;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class i_2 extends TextView {
    public i_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    /** The placeholder bar needs neither the ad unit nor the size (its height comes from its layout params). */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The size is ignored here, while the SDK's AdView throws if a size is set twice.
     */
    public void setAdSize(g_2 adSize) {
    }

    /** Loads the request: the bar shows its placeholder text. */
    public void b(f_2 request) {
        setText("Ad");
    }
}
