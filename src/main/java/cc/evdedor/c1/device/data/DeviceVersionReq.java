/*
 * Request holding device, public_key_md5, mpk_id and an optional type; the three-argument
 * constructor leaves type null.
 */
package cc.evdedor.c1.device.data;

public class DeviceVersionReq {

    public String device;
    public String public_key_md5;
    public String mpk_id;

    public String type;

    public DeviceVersionReq(String device, String public_key_md5, String mpk_id) {
        this.device = device;
        this.public_key_md5 = public_key_md5;
        this.mpk_id = mpk_id;
    }

    public DeviceVersionReq(String device, String public_key_md5, String mpk_id, String type) {
        this.device = device;
        this.public_key_md5 = public_key_md5;
        this.mpk_id = mpk_id;
        this.type = type;
    }

    /**
     * type is left out of this text, so two requests that differ only in type print the same.
     */
    @Override
    public String toString() {
        return "DeviceVersionReq{" +
                "device='" + device + '\'' +
                ", public_key_md5='" + public_key_md5 + '\'' +
                ", mpk_id='" + mpk_id + '\'' +
                '}';
    }
}
