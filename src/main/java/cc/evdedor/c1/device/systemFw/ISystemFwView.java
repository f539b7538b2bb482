/*
 * View contract for the firmware screen: one setter for the version text and one per state of the
 * download, upload and restore flow. The downloading and uploading setters also take a progress
 * value.
 */
package cc.evdedor.c1.device.systemFw;

import cc.evdedor.c1.IView;

public interface ISystemFwView extends IView {
    void setSystemFwVersion(String version);

    void setDownloadAbleStatus();

    void setConnectServerToDownloadStatus();

    void setUnknownStatus();

    void setDownloadingStatus(double progress);

    void setDownloadFinishStatus();

    void setDownloadFailStatus();

    void setDownloadPauseStatus();

    void setUploadingStatus(double progress);

    void setUploadFinishStatus();

    void setUploadFailStatus();

    void setConnectServerToUploadStatus();

    void setRestoringStatus();

    void setRestoreSuccessStatus();

    void setRestoreFailStatus();
}
