/*
 * Stand-in for Firebase Remote Config and its server (not served here). A fetch reads the
 * parameters from the classpath resource named by the system property "remote_config" (by default
 * remote_config.properties, shipped in stubs/); the fetch fails when that can't be read.
 */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import config.RemoteConfigSettings;
import tasks.TaskResult;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Properties values = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the fetch settings: this stand-in fetches on every call, so it keeps none. */
    public void t(RemoteConfigSettings settings) {
    }

    /** Fetches the parameters and activates them. */
    public TaskResult<Boolean> h() {
        String name = System.getProperty("remote_config", "remote_config.properties");
        try (InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return new TaskResult<>(false);
            }
            Properties fetched = new Properties();
            fetched.load(in);
            values.clear();
            values.putAll(fetched);
            return new TaskResult<>(true);
        } catch (IOException e) {
            return new TaskResult<>(false);
        }
    }

    /** The active value of a parameter as a number, 0 when it has none. */
    public long m(String key) {
        String value = values.getProperty(key);
        // Here a value that isn't a number throws, while Remote Config's getLong returns 0.
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
