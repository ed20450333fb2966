// Stand-in for JPush (cn.jpush.android): the service the app extends so the push core can run in
// it. There is no push core here: the service starts, and binding gives nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
