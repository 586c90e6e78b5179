package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Cloud Messaging's listener service (play-services-gcm is not served): a plain
 * Service whose subclass gets each push through onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Nothing in this stub ever calls this, whereas the library's service calls it for each push
     * it receives.
     */
    public abstract void onMessageReceived(String from, android.os.Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
