/*
 * Main screen callback that is told whether a new device version exists.
 */
package cc.evdedor.c1.ui;

import cc.evdedor.c1.IView;

public interface IMainView extends IView {

    void showDeviceVersionUi(boolean hasNewVersion);

}
