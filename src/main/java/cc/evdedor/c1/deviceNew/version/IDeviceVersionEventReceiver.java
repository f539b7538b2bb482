/*
 * Registration contract; unregistering takes no argument, so it cannot name a particular listener.
 */
package cc.evdedor.c1.deviceNew.version;

public interface IDeviceVersionEventReceiver {
    void registerEventReceiver(IDeviceVersionEventListener iDeviceVersionEventListener);

    void unregisterEventReceiver();
}
