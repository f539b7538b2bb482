/*
 * Callback contract taking one event of the type parameter SystemFwEvent.
 */
package cc.evdedor.c1.device.systemFw;

public interface ISystemFwEventHandler<SystemFwEvent> {
    void sendSystemFwVersionEvent(SystemFwEvent event);
}
