/*
 * Stand-in for the consent SDK (not served here): privacy options are REQUIRED where the device's
 * region is in the European Economic Area, else NOT_REQUIRED; the privacy options form closes at once.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ConsentManager {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public interface OnFormDismissedListener {
        /** error is null when the form closed normally. */
        void onFormDismissed(Exception error);
    }

    public static ConsentInfo getConsentInformation(Context context) {
        String region = context.getResources().getConfiguration().locale.getCountry();
        return new ConsentInfo(EEA.contains(region)
                ? ConsentInfo.PrivacyOptionsStatus.REQUIRED : ConsentInfo.PrivacyOptionsStatus.NOT_REQUIRED);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnFormDismissedListener listener) {
        listener.onFormDismissed(null);
    }
}
