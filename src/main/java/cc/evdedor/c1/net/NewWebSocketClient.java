package cc.evdedor.c1.net;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket client on OkHttp's WebSocket. The status follows the callbacks, and every callback is
 * handed on to the one listener with this client instead of OkHttp's socket.
 */
public class NewWebSocketClient implements IWebSocketClient<WebSocket> {

    /**
     * Normal closure (RFC 6455).
     */
    private static final int CLOSE_NORMAL = 1000;

    private final String wsUrl;
    private final Headers headers;
    private final OnWebSocketListener onWebSocketListener;
    private final OkHttpClient okHttpClient;
    private volatile Object tag;
    private volatile WebSocket webSocket;
    /**
     * volatile because the OkHttp callback threads write it while any caller may read it.
     */
    private volatile Status status = Status.UNKNOW;

    private NewWebSocketClient(Builder builder) {
        this.wsUrl = builder.wsUrl;
        // Headers are built once, so addHeader calls on the builder after build() have no effect
        // on this client.
        this.headers = builder.headers.build();
        this.onWebSocketListener = builder.onWebSocketListener;
        this.tag = builder.tag;
        // The device is reached over its Wi-Fi.
        this.okHttpClient = OkHttpClientFactory.wifiOkHttpClient();
    }

    /**
     * Opens the connection; the outcome arrives through the listener.
     */
    @Override
    public WebSocket connect() {
        Request request = new Request.Builder().url(wsUrl).headers(headers).build();
        // Set before newWebSocket, so an OPEN or FAILURE from a fast callback thread is never
        // overwritten by CONNECTING.
        status = Status.CONNECTING;
        // Each connect opens a new socket and replaces the stored reference; the earlier socket is
        // not closed here.
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                status = Status.OPEN;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onOpen(NewWebSocketClient.this, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (onWebSocketListener != null) {
                    onWebSocketListener.onMessage(NewWebSocketClient.this, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The peer has sent its close frame; incoming messages are over.
                status = Status.CLOSING;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onClosing(NewWebSocketClient.this, code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                status = Status.CLOSED;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onClosed(NewWebSocketClient.this, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp sends no further callbacks after a failure, so FAILURE stays until the
                // next connect.
                status = Status.FAILURE;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onFailure(NewWebSocketClient.this, t, response);
                }
            }
        });
        // Returned before the socket opens; OPEN arrives later through onOpen.
        return webSocket;
    }

    @Override
    public void sendMessage(String message) {
        // Before connect the message is dropped. The boolean from send, which is false when the
        // socket is closing or its queue is full, is not passed on.
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    /**
     * Starts the closing handshake; onClosed follows when the peer answers.
     */
    public void close() {
        if (webSocket != null) {
            webSocket.close(CLOSE_NORMAL, null);
        }
    }

    @Override
    public Status getWebSocketStatus() {
        return status;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Lifecycle states of a WebSocket client connection.
     */
    public enum Status {
        /**
         * State before the first connect.
         */
        UNKNOW,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED,
        FAILURE,
        RECONNECT;
    }

    /**
     * Called on OkHttp's WebSocket threads, not the main thread.
     */
    public interface OnWebSocketListener {
        void onOpen(NewWebSocketClient webSocket, Response response);

        void onMessage(NewWebSocketClient webSocket, String text);

        void onClosing(NewWebSocketClient webSocket, int code, String reason);

        void onClosed(NewWebSocketClient webSocket, int code, String reason);

        void onFailure(NewWebSocketClient webSocket, Throwable t, Response response);
    }

    public static class Builder {
        private String wsUrl;
        /**
         * add keeps repeated names as separate headers and throws on characters that are not
         * allowed in headers.
         */
        private final Headers.Builder headers = new Headers.Builder();
        private OnWebSocketListener onWebSocketListener;
        private Object tag;

        public Builder setWsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder setOnWebSocketListener(OnWebSocketListener onWebSocketListener) {
            this.onWebSocketListener = onWebSocketListener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A missing wsUrl fails in connect, where Request.Builder rejects it, not here.
         */
        public NewWebSocketClient build() {
            return new NewWebSocketClient(this);
        }
    }
}
