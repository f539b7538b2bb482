/*
 * Defines the publishing side of the device-version event contract: thirteen send methods, each
 * matching one IDeviceVersionEventListener callback by parameter type and in the same order.
 * sendClearUploadDevicePkgEvent is the only method without a payload. How events reach registered
 * listeners is left to implementations.
 */
package cc.evdedor.c1.deviceNew.version;

import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;

public interface IDeviceVersionEventSender {
    void sendFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent foundOneDeviceNewVersionEvent);

    void sendFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent foundDeviceIsNewestVersionEvent);

    /**
     * The name says "All" and "NewVersion", but it takes FoundDeviceLatestVersionEvent, the type
     * onFoundDeviceLatestVersionEvent receives.
     */
    void sendFoundAllDeviceNewVersionEvent(FoundDeviceLatestVersionEvent foundDeviceLatestVersionEvent);

    /**
     * This is the one sender whose name drops the Event suffix; it pairs with
     * onPromptDeviceLatestVersionEvent.
     */
    void sendPromptDeviceLatestVersion(PromptDeviceLatestVersionEvent promptDeviceLatestVersionEvent);

    void sendDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent devicePkgDownloadFinishEvent);

    void sendDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent deleteDeviceVersionInfoEvent);

    void sendDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent deviceNewVersionStatusChangedEvent);

    void sendStartUploadDevicePkgEvent(StartUploadDevicePkgEvent startUploadDevicePkgEvent);

    void sendDevicePkgUploadingEvent(DevicePkgUploadingEvent devicePkgUploadingEvent);

    void sendDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent devicePkgUploadFinishEvent);

    void sendDevicePkgUploadFailEvent(DevicePkgUploadFailEvent devicePkgUploadFailEvent);

    /**
     * Carries UploadDevicePkgAfterSdcardOkEvent to onUploadDevicePkgAfterSdcardOkEvent.
     */
    void sendUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent uploadDevicePkgAfterSdcardOkEvent);

    /**
     * Matches onClearUploadDevicePkgEvent and passes no data.
     */
    void sendClearUploadDevicePkgEvent();
}
