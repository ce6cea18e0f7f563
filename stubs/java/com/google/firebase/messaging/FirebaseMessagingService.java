/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
 * served here): the service that receives push messages. Nothing delivers messages on this host
 * but the caller that hands one to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
