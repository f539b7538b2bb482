/*
 * Thin data layer for the firmware flow. Each method forwards to SystemFwObservables,
 * DownloadManager or the SystemFwManager singleton and caches nothing, so every call starts a new
 * request or check.
 */
package cc.evdedor.c1.device.systemFw;

import android.content.Context;

import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.download.DownloadManager;
import cc.evdedor.c1.net.HttpResponse;

import io.reactivex.Single;

public class SystemFwRepository {
    private static final String TAG = "SystemFwRepository";

    public SystemFwManager.SystemFwStatus getSystemFwStatusFromMemory(Context context){
        return SystemFwManager.getInstance(context).getSystemFwStatus();
    }

    public Single<HttpResponse<SystemFwResponseData>> getSystemFwVersionFromWeb() {
        // The partner code is fixed to c1.
        return SystemFwObservables.latestSystemFw("c1");
    }

    public Single<Boolean> isSystemFwDownload(Context context,String url, String md5) {
        // Emits whether a local file for url with a matching md5 exists; the view model maps this
        // answer to a status.
        return DownloadManager.getInstance(context).isDownloadFileExist(context,url, md5);
    }

    public Single<C8VersionHttpResponse> checkC8Version(){
        return SystemFwObservables.c8version();
    }

    public Single<C8HttpResponse> restoreDevice() {
        return SystemFwObservables.restoreDevice();
    }

    public Single<C8RestoreStateHttpResponse> getRestoreState() {
        return SystemFwObservables.getRestoreState();
    }

}
