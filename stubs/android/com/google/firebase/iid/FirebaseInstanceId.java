// Stand-in for FirebaseInstanceId of the Firebase instance-id library (push tokens), written here
// because the real library (firebase-iid with FirebaseInstanceIdService) is not served here.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out this install's push token. The caller gives no Context, so the token is made once per
 * process and kept in a static.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
