// Stand-in for JCommonService of the JPush SDK (cn.jpush.android), not served: the service the
// app subclasses so the SDK can run in its process. It binds to nothing here.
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
