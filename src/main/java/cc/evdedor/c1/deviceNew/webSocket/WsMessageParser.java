/*
 * Turns a JSON text from the device socket into a typed message. parseMessage first reads the text
 * as a BaseDeviceWsMessage to learn its type. It then looks the type up in a static map filled
 * once at class load and, on a hit, reads the same text again into the mapped subclass. A type
 * with no entry comes back as the bare base object holding only type.
 */
package cc.evdedor.c1.deviceNew.webSocket;

import cc.evdedor.c1.deviceNew.webSocket.message.AudioAlbumPkgMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.AutoCalibratingMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.CalibrationMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.CreateFileMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.DeleteFileMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.GpsMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ImuMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.MessageConstant;
import cc.evdedor.c1.deviceNew.webSocket.message.RecordMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ScreenStatusMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage;
import cc.evdedor.c1.deviceNew.webSocket.message.ServerCloseMessage;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WsMessageParser {
    private static Gson gson = new Gson();
    /**
     * Keys are MessageConstant type values. Several keys share one class, so the class alone does
     * not tell audio from video recording, or image files from video files.
     */
    private static Map<Integer, Class<? extends BaseDeviceWsMessage>> map = new HashMap<>();

    static {
        map.put(MessageConstant.CALIBRATION_MESSAGE_TYPE, CalibrationMessage.class);
        map.put(MessageConstant.SERVER_CLOSE_MESSAGE_TYPE, ServerCloseMessage.class);
        map.put(MessageConstant.IMU_MESSAGE_TYPE, ImuMessage.class);
        map.put(MessageConstant.AUTO_CALIBRATING_TYPE, AutoCalibratingMessage.class);
        map.put(MessageConstant.GPS_MESSAGE_TYPE, GpsMessage.class);
        map.put(MessageConstant.SDCARD_MESSAGE_TYPE, SdcardMessage.class);
        map.put(MessageConstant.RECORD_AUDIO_MESSAGE_TYPE, RecordMessage.class);
        map.put(MessageConstant.RECORD_VIDEO_MESSAGE_TYPE, RecordMessage.class);
        map.put(MessageConstant.ALBUM_FILE_DELETE, DeleteFileMessage.class);
        map.put(MessageConstant.ALBUM_VIDEO_CREATE, CreateFileMessage.class);
        map.put(MessageConstant.ALBUM_IMAGE_CREATE, CreateFileMessage.class);
        map.put(MessageConstant.DEVICE_SCREEN_STATUS_TYPE, ScreenStatusMessage.class);
        map.put(MessageConstant.AUDIO_ALBUM_PKG_UPDATE, AudioAlbumPkgMessage.class);
    }

    private static BaseDeviceWsMessage getBaseDeviceMessage(String text) {
        return gson.fromJson(text, BaseDeviceWsMessage.class);
    }

    public static BaseDeviceWsMessage parseMessage(String text) {
        // Gson throws JsonSyntaxException on malformed JSON, and it is not caught here.
        BaseDeviceWsMessage baseDeviceMessage = getBaseDeviceMessage(text);
        if (baseDeviceMessage == null) {
            return null;
        }

        int type = baseDeviceMessage.type;
        // A missing type key leaves type at 0, which has no entry, so the base object is returned.
        Class<? extends BaseDeviceWsMessage> t = map.get(type);
        if (t == null) {
            return baseDeviceMessage;
        }

        // Example: {"type":1003,"roll":1.5} first yields type 1003, the map gives ImuMessage, and
        // this second pass fills roll.
        return gson.fromJson(text, t);
    }
}
