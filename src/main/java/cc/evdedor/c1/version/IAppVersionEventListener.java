/*
 * Declares no methods and serves as the listener type passed to registerEventReceiver.
 */
package cc.evdedor.c1.version;

public interface IAppVersionEventListener {
}
