/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid is not served here): this host is never
 * registered with a push server, so there is no token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
