/* Stand-in for Firebase's installation auth token result (not served here); nothing in the app reads it. */
package com.google.firebase.installations;

public class g_2 {
}
