/* Stand-in for the ad SDK's ad error (no ad SDK is served here); no stand-in fails, so none is made. */
package x1;

public class a_2 {
}
