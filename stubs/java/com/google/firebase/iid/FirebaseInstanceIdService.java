/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid is not served here): the service
 * told of a new push token; no token ever comes on this host.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
