/* Stand-in for Firebase Remote Config's settings (not served here): the minimum fetch interval. */
package config;

public class RemoteConfigSettings {
    private final long minimumFetchIntervalSeconds;

    private RemoteConfigSettings(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalSeconds;

        public Builder setMinimumFetchInterval(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchIntervalSeconds);
        }
    }
}
