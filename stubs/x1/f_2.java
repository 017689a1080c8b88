/* Stand-in for the ad SDK's ad request and its builder (no ad SDK is served here). */
package x1;

import adrequest.AdLoadRequest;

public class f_2 implements AdLoadRequest {

    @Override
    public f_2 getRequestData() {
        return this;
    }

    /** The request builder; c() builds. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
