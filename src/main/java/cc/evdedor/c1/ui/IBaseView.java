/*
 * Callbacks a screen implements to show prompts about firmware upgrades, package upload and
 * download, WebSocket failures, server-closed connections and SD card status; each method only
 * receives the event, message or device id it should display.
 */
package cc.evdedor.c1.ui;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ServerCloseMessage;

import java.util.List;

public interface IBaseView extends IView {
    /**
     * 显示有新的固件包可以升级
     */
    void showPromptDeviceLatestVersionUi(FoundDeviceLatestVersionEvent event);

    /**
     * Overload of the method above for the prompt event, as opposed to the found-version event.
     */
    void showPromptDeviceLatestVersionUi(PromptDeviceLatestVersionEvent event);

    /**
     * 显示正在升级
     */
    void showPromptDeviceUpgradingUi();

    void showPromptDevicePkgUploadFailUi(String devId);

    void showPromptWebSocketFailUi(String devId);

    void showPromptSdcardStatusUi(SdcardMessage message);

    void showPromptWsFailedUi(String devId);

    void showPromptServerCloseWebSocketUi(ServerCloseMessage message);
    /**
     * 显示所有固件都下载完成
     */
    void showPromptDevicePkgDownloadFinishUi(List<String> downloadedVerPkgSet);
}
