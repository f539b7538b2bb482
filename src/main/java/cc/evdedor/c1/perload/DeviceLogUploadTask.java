/*
 * A preload task that asks the DeviceLogManager singleton to upload cached upgrade logs, using the
 * application context.
 */
package cc.evdedor.c1.perload;

import android.content.Context;

import cc.evdedor.c1.deviceNew.log.DeviceLogManager;

public class DeviceLogUploadTask implements PreloadManager.PreloadTask {

    private Context applicationContext;

    public DeviceLogUploadTask(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public void load() {
        DeviceLogManager.getInstance().uploadCachedUpgradeLogs(applicationContext);
    }

}
