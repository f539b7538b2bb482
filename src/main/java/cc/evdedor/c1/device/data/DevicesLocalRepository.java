/*
 * Room database declaration exposing three DAOs: devices, device versions and version hints.
 */
package cc.evdedor.c1.device.data;

import androidx.room.RoomDatabase;

abstract class DevicesLocalRepository extends RoomDatabase {

    public abstract DeviceDao deviceDao();

    public abstract DeviceVersionDao deviceVersionDao();

    public abstract DeviceVersionHintDao deviceVersionHintDao();
}
