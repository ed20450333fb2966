package net.quamebex.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the Linphone engine for video calls while the user is logged in.
 */
public class LinphoneService extends Service {

    private static LinphoneService instance;

    /** True while the service runs with its engine started. */
    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneService instance() {
        return instance;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (instance == null) {
            LinphoneManager.getInstance().start();
            instance = this;
        }
        return START_STICKY;
    }

    /**
     * Ends any call, stops the engine and the service (on logout).
     */
    public void exitVideo() {
        shutdown();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }

    private void shutdown() {
        if (instance == this) {
            instance = null;
            LinphoneManager.getInstance().stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
