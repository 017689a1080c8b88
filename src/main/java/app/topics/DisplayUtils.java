/*
 * Reads the default display's metrics through the given context and returns the screen width, the
 * diagonal in pixels, or the physical diagonal in inches; each call fetches fresh metrics.
 */
package app.topics;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtils {
    public static double getScreenDiagonalPixels(Context context) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        double x = outMetrics.widthPixels;
        double y = outMetrics.heightPixels;

        return Math.sqrt(Math.pow(x,2)+Math.pow(y,2));

    }

    public static double getScreenWidthPixels(Context context) {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        return outMetrics.widthPixels;

    }

    public static double getScreenDiagonalInches(Context context) {
        Activity activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        double x = outMetrics.widthPixels;
        double y = outMetrics.heightPixels;

        // Each axis is converted to inches by its own dpi before Pythagoras: 1080 by 1920 pixels
        // at 480 dpi gives 2.25 and 4.0 inches, so a diagonal of about 4.59.
        return Math.sqrt(Math.pow(x/outMetrics.xdpi,2)+Math.pow(y/outMetrics.ydpi,2));

    }

}
