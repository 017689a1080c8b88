/* Stand-in for Firebase Remote Config's settings (not served here); the stand-in fetches on every call, so no interval is kept. */
package config;

public class RemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchInterval(long seconds) {
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
