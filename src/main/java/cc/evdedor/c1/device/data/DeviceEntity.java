/*
 * Maps one device to a row of the devices table, keyed by deviceID in column id. Only the fields
 * without @Ignore are stored; the @Ignore fields exist only in memory and hold their Java defaults
 * on any entity read back from the table.
 */
package cc.evdedor.c1.device.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "devices")
public class DeviceEntity {
    public String ssid;
    public String version;
    /**
     * Not stored, so it is null on every entity returned by the DAO.
     */
    @Ignore
    public String c1version;
    public String deviceModel;
    /**
     * Being the key, an insert with an existing id replaces that row, and a delete matches rows on
     * this value alone.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String deviceID; //deviceid：唯一
    public String authToken; //c1的authToken
    public String publicKey; //c1的public key
    public String SDStatus;
    public boolean supportADAS;
    public boolean supportDMS;
    @Ignore
    public String adjust;
    public String carType;
    /**
     * devicePosition, autoCalibrating and gpsStatus are not stored, so after a load they are 0,
     * false and null.
     */
    @Ignore
    public int devicePosition;
    @Ignore
    public boolean autoCalibrating;
    @Ignore
    public String gpsStatus;

    @Override
    public String toString() {
        return "DeviceEntity{" +
                "ssid='" + ssid + '\'' +
                ", version='" + version + '\'' +
                ", c1version='" + c1version + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", authToken='" + authToken + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", SDStatus='" + SDStatus + '\'' +
                ", supportADAS=" + supportADAS +
                ", supportDMS=" + supportDMS +
                ", adjust='" + adjust + '\'' +
                ", carType='" + carType + '\'' +
                ", devicePosition=" + devicePosition +
                ", autoCalibrating=" + autoCalibrating +
                ", gpsStatus='" + gpsStatus + '\'' +
                '}';
    }
}
