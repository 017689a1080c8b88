/* Stand-in for the consent SDK's consent information (not served here): whether privacy options are required. */
package consent;

public class ConsentInfo {

    public enum PrivacyOptionsStatus { UNKNOWN, REQUIRED, NOT_REQUIRED }

    private final PrivacyOptionsStatus status;

    ConsentInfo(PrivacyOptionsStatus status) {
        this.status = status;
    }

    public PrivacyOptionsStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }
}
