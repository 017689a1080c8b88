/* Stand-in for the ad SDK's source of request data (no ad SDK is served here); f_2 is one. */
package adrequest;

import x1.f_2;

public interface AdLoadRequest {
    f_2 getRequestData();
}
