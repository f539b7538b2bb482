package cc.evdedor.c1.deviceNew.webSocket;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashcam's WebSocket: a message it sends reaches the app's listeners and DeviceManager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWebSocketManagerTest {

    @Test
    public void messageFromTheDashcamIsDelivered() throws Exception {
        StandIns stands = StandIns.start(true);
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        // A one-element array, so the listener below can set it.
        boolean[] connected = {false};
        IWebSocketEventReceiver receiver = WebSocketEventHandlerFactory.eventReceiver(app);
        // Registered before connect so the connected event is not missed.
        receiver.registerEventReceiver(new IWebSocketEventListener() {
            @Override public void onWsConnectedEvent(WsConnectedEvent event) { connected[0] = true; }
            @Override public void onWsClosedEvent(WsDisconnectedEvent event) { }
            @Override public void onWsFailedEvent(WsFailedEvent event) { }
            @Override public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) { received.add(event.message); }
            @Override public void onPromptWsFailedEvent(PromptWsFailedEvent event) { }
        });
        try {
            DeviceWebSocketManager manager = DeviceWebSocketManager.getInstance(app);
            manager.connect();
            // Both ends must see the socket before the dashcam sends, or the message goes nowhere.
            StandIns.await(() -> connected[0] && stands.dashcam.socketCount() > 0);
            // The same text must arrive unchanged and also update the card status in
            // DeviceManager.
            String message = "{\"type\":3000,\"status\":\"absent\"}";
            stands.dashcam.send(message);
            StandIns.await(() -> !received.isEmpty());
            assertEquals(message, received.get(0));
            assertEquals("absent", DeviceManager.getInstance().getSdcardStatus());
            assertEquals(true, manager.isWebSocketConnected());
        } finally {
            // Unregistered and switched off in finally, so later tests start without this listener
            // or socket.
            receiver.unregisterEventReceiver();
            DeviceWebSocketManager.getInstance(app).userSwitchDevice();
            stands.shutdown();
        }
    }

    // Connecting again while the replaced socket is still opening and closing leaves the manager
    // connected once that socket's close handshake is over. Which socket the dashcam answers
    // first varies, so the switch is made a few times.
    @Test
    public void reconnectStaysConnected() throws Exception {
        StandIns stands = StandIns.start(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            DeviceWebSocketManager manager = DeviceWebSocketManager.getInstance(app);
            for (int i = 0; i < 3; i++) {
                manager.connect();
                // The second connect replaces the first socket while it may still be opening.
                manager.connect();
                // At least 500 ms must pass with a single socket left on the dashcam before the
                // manager's state is checked.
                long end = System.currentTimeMillis() + 500;
                StandIns.await(() -> System.currentTimeMillis() > end && stands.dashcam.socketCount() == 1);
                assertEquals(true, manager.isWebSocketConnected());
            }
        } finally {
            DeviceWebSocketManager.getInstance(app).userSwitchDevice();
            stands.shutdown();
        }
    }

    @Test
    public void failedConnectionIsReportedAsFailure() throws Exception {
        StandIns stands = StandIns.start(true);
        // There is no shutdown in finally, since the dashcam is already gone before connect.
        stands.shutdown();  // the dashcam is gone
        Application app = RuntimeEnvironment.getApplication();
        boolean[] failed = {false};
        IWebSocketEventReceiver receiver = WebSocketEventHandlerFactory.eventReceiver(app);
        receiver.registerEventReceiver(new IWebSocketEventListener() {
            @Override public void onWsConnectedEvent(WsConnectedEvent event) { }
            @Override public void onWsClosedEvent(WsDisconnectedEvent event) { }
            @Override public void onWsFailedEvent(WsFailedEvent event) { failed[0] = true; }
            @Override public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) { }
            @Override public void onPromptWsFailedEvent(PromptWsFailedEvent event) { }
        });
        try {
            DeviceWebSocketManager manager = DeviceWebSocketManager.getInstance(app);
            manager.connect();
            StandIns.await(() -> failed[0]);
            // A failed connect leaves the manager reporting no connection.
            assertEquals(false, manager.isWebSocketConnected());
        } finally {
            receiver.unregisterEventReceiver();
            DeviceWebSocketManager.getInstance(app).userSwitchDevice();
        }
    }
}
