/*
 * Shared constants with no logic: three integer codes for the request, success and failure of a
 * remote connection, plus string keys for connection events and their payload values.
 */
package cc.evdedor.c1.net;

public class WebSocketConstant {

    public final static int REMOTE_CONNECT_REQUEST_CODE = 1;    // 申请远程连接标识码
    public final static int REMOTE_CONNECT_SUCCESS_CODE = 2;    // 远程连接成功标识码
    public final static int REMOTE_CONNECT_FAIL_CODE = 3;    // 远程连接失败标识码

    /**
     * The five action strings are all distinct, so a listener can tell the events apart by string
     * equality.
     */
    public final static String WS_CONNECTED_ACTION = "ws_connected_action";
    public final static String WS_CLOSED_ACTION = "ws_closed_action";
    public final static String WS_RECEIVED_MESSAGE_ACTION = "ws_received_message_action";
    public final static String WS_FAILURE_ACTION = "ws_failure_action";
    public final static String PROMPT_WS_FAILED_ACTION = "prompt_ws_failed_action";

    /**
     * These two keys name the payload carried with an event, separate from the action that
     * identifies the event.
     */
    public final static String RECEIVED_MESSAGE = "received_message";
    public final static String WS_FAILURE = "ws_failure";
}
