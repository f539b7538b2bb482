/*
 * Converts ADAS warning settings between a Base64-encoded "key=value" text block and the AdasBean
 * used by the app. toAdasBean decodes the text into an AdasFlag and then collapses each
 * enable/level pair into a single level, where 0 means off. toBase64String goes the other way,
 * building an AdasFlag from the bean and encoding its toString(). The license serial number is
 * held in SnManager across both directions, and C2M-only features (pcw, ldw) are dropped on other
 * models.
 */
package cc.evdedor.c2.business.adas

import android.annotation.SuppressLint
import android.util.Log
import java.util.Locale
import cc.evdedor.base.util.Base64Util
import cc.evdedor.c1.deviceNew.common.DeviceManager

class AdasConverter {


    companion object {
        private const val TAG = "AdasConverter"
        /**
         * Evaluated once, when the companion object is first initialised, so a later change of the
         * current device does not change this flag.
         */
        private val isC2M = DeviceManager.getInstance().currentDevice.deviceModel == "C2M"

        /**
         * 从字符串解码中获取 Adas Flag 对象
         */
        @SuppressLint("LogNotTimber")
        fun toAdasBean(base64Str: String): AdasBean {
            // Takes the text after the first "ADAS.config=" marker and turns '$' back into '='
            // before decoding. If the marker is missing, indexing [1] throws, and this is not
            // caught here.
            val base64Code = base64Str.split("ADAS.config=")[1].replace('$', '=')
            val decodeString = String(Base64Util.decode(base64Code))

            Log.i(TAG, "toAdasBean: decodeString: $decodeString")
            val adasFlag = try {
                val split = decodeString.trim().split("\n")
                Log.i(TAG, "toAdasBean: split: $split")
                // Each line must contain '='. A line without one throws IndexOutOfBounds, which
                // falls through to defaultAdasFlag(). Only the part between the first and second
                // '=' is kept as the value, and with duplicate keys the last one wins.
                val values = split.associate {
                    val p = it.split("=")
                    p[0] to p[1]
                }
                val sn = (values["--license_sn"] ?: "")
                // Only a 16-character serial replaces the stored one; the flag still carries
                // whatever was read, including "".
                if (sn.length == 16) {
                    Log.i(TAG, "licenseSn.length == 16")
                    SnManager.get().setLicenseSn(sn)
                }
                // A missing boolean key reads as false through String?.toBoolean(). A missing
                // numeric key takes the literal default shown, and a non-numeric value throws into
                // the catch.
                AdasFlag(
                    enable_vehicle = values["--enable_vehicle"].toBoolean(),
                    vehicle_width = (values["--vehicle_width"] ?: "1.8"),
                    enable_ufcw = values["--enable_ufcw"].toBoolean(),
                    ufcw_level = (values["--ufcw_level"] ?: "1").toInt(),
                    left_vehicle_edge_dist = String.format(Locale.US, "%.3f", (values["--left_vehicle_edge_dist"] ?: "0.900").toFloat()),
                    right_vehicle_edge_dist = String.format(Locale.US, "%.3f", (values["--right_vehicle_edge_dist"] ?: "0.900").toFloat()),
                    enable_sag = values["--enable_sag"].toBoolean(),
                    sag_level = (values["--sag_level"] ?: "1").toInt(),
                    enable_hmw = values["--enable_hmw"].toBoolean(),
                    hmw_level = (values["--hmw_level"] ?: "1").toInt(),
                    headway_warning_speed_thresh = (values["--headway_warning_speed_thresh"] ?: "40").toInt(),
                    enable_fcw = values["--enable_fcw"].toBoolean(),
                    fcw_level = (values["--fcw_level"] ?: "1").toInt(),
                    enable_ldw = if (isC2M) values["--enable_ldw"].toBoolean() else false,
                    ldw_level = if (isC2M) (values["--ldw_level"] ?: "1").toInt() else 0,
                    ldw_speed_start = if (isC2M) (values["--ldw_speed_start"] ?: "70").toInt() else 0,
                    enable_pcw = if (isC2M) values["--enable_pcw"].toBoolean() else false,
                    pcw_level = if (isC2M) (values["--pcw_level"] ?: "1").toInt() else 0,
                    license_sn = sn
                )
            } catch (e: Exception) {
                // Any parse failure replaces the whole result with defaults, not just the bad
                // field.
                Log.e(TAG, "error", e)
                defaultAdasFlag()
            }
            Log.i(TAG, "toAdasBean: adasFlag: $adasFlag")
            // A level survives only when its enable flag is set, for example enable_hmw=false with
            // hmw_level=3 gives hmw=0.
            val adasBean = AdasBean(
                pcw = if (isC2M && adasFlag.enable_pcw) adasFlag.pcw_level else 0,
                ldw = if (isC2M && adasFlag.enable_ldw) adasFlag.ldw_level else 0,
                hmw = if (adasFlag.enable_hmw) adasFlag.hmw_level else 0,
                sag = if (adasFlag.enable_sag) adasFlag.sag_level else 0,
                fcw = if (adasFlag.enable_fcw) adasFlag.fcw_level else 0,
                ufcw = if (adasFlag.enable_ufcw) adasFlag.ufcw_level else 0,
                devicePosition = calcDevicePosition(adasFlag.vehicle_width, adasFlag.left_vehicle_edge_dist),
                carSize = if (adasFlag.vehicle_width == "1.8") "Small" else "Large",
                type = if (adasFlag.isSame()) "same" else "custom"
            )
            adasBean.hmwActiveSpeed = adasFlag.headway_warning_speed_thresh
            // On other models ldwActiveSpeed keeps whatever value the bean already has.
            if (isC2M) {
                adasBean.ldwActiveSpeed = adasFlag.ldw_speed_start
            }
            Log.i(TAG, "toAdasBean: adasBean: $adasBean")
            return adasBean
        }

        /**
         * 将 AdasBean 对象转成 Base64 字符串
         */
        @SuppressLint("LogNotTimber")
        fun toBase64String(adas: AdasBean): String {
            Log.i(TAG, "toBase64String: adasBean: $adas")
            // The serial comes from SnManager, so toAdasBean must have stored one earlier, or the
            // encoded text carries whatever SnManager holds.
            val sn = SnManager.get().getLicenseSn()
            Log.i(TAG, "toBase64String: sn: $sn")
            val dist = calcDist(adas.carSize, adas.devicePosition)
            val left = dist.first
            val right = dist.second
            // The master enable is on if any level is non-zero. pcw and ldw count only on C2M.
            val enableAdas = if (isC2M) (adas.pcw != 0 || adas.ldw != 0 || adas.hmw != 0 || adas.sag != 0 || adas.fcw != 0 || adas.ufcw != 0)
            else (adas.hmw != 0 || adas.sag != 0 || adas.fcw != 0 || adas.ufcw != 0)
            val adasFlag = AdasFlag(
                enable_vehicle = enableAdas,
                vehicle_width = if (adas.carSize == "Small") "1.8" else "1.85",
                enable_ufcw = adas.ufcw != 0,
                ufcw_level = adas.ufcw,
                left_vehicle_edge_dist = left,
                right_vehicle_edge_dist = right,
                enable_sag = adas.sag != 0,
                sag_level = adas.sag,
                enable_hmw = adas.hmw != 0,
                hmw_level = adas.hmw,
                headway_warning_speed_thresh = adas.hmwActiveSpeed,
                enable_fcw = adas.fcw != 0,
                fcw_level = adas.fcw,
                enable_ldw = adas.ldw != 0,
                ldw_level = adas.ldw,
                ldw_speed_start = adas.ldwActiveSpeed,
                enable_pcw = adas.pcw != 0,
                pcw_level = adas.pcw,
                license_sn = sn
            )
            Log.i(TAG, "toBase64String: adasFlag: $adasFlag")
            return Base64Util.encode(adasFlag.toString().toByteArray())
        }

        /**
         * 根据车宽和设备位置计算左右距离
         */
        @SuppressLint("LogNotTimber")
        private fun calcDist(carSizeStr: String, devicePosition: Int): Pair<String, String> {
            // Widths are in centimetres. Integer halving gives 92 for Large, so the sides are not
            // equal.
            val carSize = if (carSizeStr == "Small") 180 else 185
            // Example: Large with devicePosition 5 gives left 97 and right 88, so "0.970" and
            // "0.880". Small with 0 gives "0.900" for both.
            val left = carSize / 2 + devicePosition
            val l = String.format(Locale.US, "%.3f", left / 100f)
            val r = String.format(Locale.US, "%.3f", (carSize - left) / 100f)
            return Pair(l, r)
        }

        /**
         * 从左边边界 和 车宽 计算  设备位置信息
         */
        private fun calcDevicePosition(widthStr: String, lDistStr: String): Int {
            // Converts metres to centimetres by truncating to millimetres and then dividing by 10.
            // For example, "1.85" gives 185 and "0.920" gives 92.
            val width = (widthStr.toDouble() * 1000).toInt() / 10
            val lDist = (lDistStr.toDouble() * 1000).toInt() / 10
            // This is the inverse of calcDist. For example, width 185 and lDist 92 give 92 - 92 =
            // 0, and width 180 and lDist 90 also give 0.
            return lDist - width / 2
        }

        private fun defaultAdasFlag(): AdasFlag {
            // On C2M every feature is on at level 2. Other models get the AdasFlag constructor
            // defaults.
            return if (isC2M) AdasFlag(
                enable_vehicle = true,
                vehicle_width = "1.8",
                enable_ufcw = true,
                ufcw_level = 2,
                left_vehicle_edge_dist = "0.900",
                right_vehicle_edge_dist = "0.900",
                enable_sag = true,
                sag_level = 2,
                enable_hmw = true,
                hmw_level = 2,
                headway_warning_speed_thresh = 40,
                enable_fcw = true,
                fcw_level = 2,
                enable_ldw = true,
                ldw_level = 2,
                ldw_speed_start = 70,
                enable_pcw = true,
                pcw_level = 2,
                license_sn = ""
            ) else AdasFlag()
        }
    }
}
