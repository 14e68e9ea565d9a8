/*
 * Service that calls MainSDK.init with the application context on every start and logs the result.
 */
package com.main.svr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.main.ads.MainSDK;

/**
 * The SDK's background side, started by SReceiver: it initialises MainSDK with the application
 * context (a second start finds it done).
 */
public class MService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean ok = MainSDK.init(getApplicationContext());
        Log.i("Ads", "MService.onStartCommand(), init=" + ok);
        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand, and so init, again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Cannot be bound; it runs only through starts.
        return null;
    }
}
