/* Stand-in for the ad SDK's ad error (no ad SDK is served here): a code and a message. */
package x1;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
