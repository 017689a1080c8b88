/*
 * Declares asynchronous lookups of an installation id and of an auth token.
 */
package app.installations;

import tasks.AsyncResult;

public interface InstallationIdProvider {
    AsyncResult<String> getId();

    AsyncResult<com.google.firebase.installations.g_2> getAuthToken(boolean autoAuth);
}
