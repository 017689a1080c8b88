/* Stand-in for the ad SDK's load error (no ad SDK is served here); no stand-in fails, so none is made. */
package x1;

public class m_2 extends a_2 {
}
