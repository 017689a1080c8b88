package com.google.firebase.installations;

/** Stand-in for Firebase's installation auth token result (not served here); nothing in the app reads it. */
public class g_2 {
}
