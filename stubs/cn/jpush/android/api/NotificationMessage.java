// Stand-in for NotificationMessage of the JPush SDK (cn.jpush.android), not served: a
// notification as the receiver gets it; the app only logs it.
package cn.jpush.android.api;

public class NotificationMessage {
}
