/*
 * Defines the callback side of the device-version event contract: thirteen methods, twelve of
 * which receive one event object. onClearUploadDevicePkgEvent carries no payload. The methods
 * match IDeviceVersionEventSender one for one by parameter type and order, although several names
 * differ between the two interfaces. Objects that implement it are handed to
 * IDeviceVersionEventReceiver.registerEventReceiver.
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

public interface IDeviceVersionEventListener {
    void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent foundOneDeviceNewVersionEvent);

    /**
     * The name says "Newest" but the parameter type is FoundDeviceIsLatestVersionEvent, matching
     * sendFoundOneDeviceIsNewestVersionEvent.
     */
    void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent foundDeviceIsNewestVersionEvent);

    /**
     * Takes the same event type that IDeviceVersionEventSender.sendFoundAllDeviceNewVersionEvent
     * sends.
     */
    void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent foundDeviceLatestVersionEvent);

    /**
     * Pairs with sendPromptDeviceLatestVersion, whose name lacks the Event suffix.
     */
    void onPromptDeviceLatestVersionEvent(PromptDeviceLatestVersionEvent promptDeviceLatestVersionEvent);

    void onPromptDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent devicePkgDownloadFinishEvent);

    void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent deleteDeviceVersionInfoEvent);

    void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent deviceNewVersionStatusChangedEvent);

    void onStartUploadDevicePkgEvent(StartUploadDevicePkgEvent startUploadDevicePkgEvent);

    void onDevicePkgUploadingEvent(DevicePkgUploadingEvent devicePkgUploadingEvent);

    void onDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent devicePkgUploadFinishEvent);

    void onDevicePkgUploadFailEvent(DevicePkgUploadFailEvent devicePkgUploadFailEvent);

    void onUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent uploadDevicePkgAfterSdcardOkEvent);

    /**
     * This is the only callback with no event object.
     */
    void onClearUploadDevicePkgEvent();
}
