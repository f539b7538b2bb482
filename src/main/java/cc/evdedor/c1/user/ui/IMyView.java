package cc.evdedor.c1.user.ui;

import cc.evdedor.c1.IView;

/**
 * View contract for the "Me" tab's device version indicator.
 */
public interface IMyView extends IView {

    /**
     * True shows the new-version marker on the settings entry, false hides it.
     */
    void showDeviceVersionUi(boolean hasNewVersion);
}
