/*
 * Callback interface that receives one SMS message as its sender address and body.
 */
package cc.evdedor.c1.widget.sms;

public interface ReceiveSmsMessageListener {
    void onReceive(String address, String body);
}
