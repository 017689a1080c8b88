/* Stand-in for the ad SDK's load error (no ad SDK is served here). */
package x1;

public class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
