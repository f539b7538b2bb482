/*
 * Runs GPS diagnostics by turning on GPS location updates and listening for satellite status. Each
 * status report is formatted into a text summary stored in satellitesState, which callers read
 * through getState. On API 24 and above a GnssStatus callback builds the summary directly. On
 * older versions a legacy GpsStatus listener calls updateStatus, which polls the status. Callers
 * are expected to check or request permission first, then call startLocation, then stopLocation to
 * unregister everything.
 */
package cc.evdedor.c1.deviceNew.diagnose

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat

/**
 * context may be null; hasLocationPermission then reports false.
 */
class LocationTool(val context: Context?) {
    private val TAG = "LocationTool"
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var gnssStatusCallback: GnssStatus.Callback? = null
    private var gpsListener: GpsStatus.Listener? = null
    /**
     * Replaced as a whole on every satellite report. It stays empty until the first report and is
     * not cleared by stopLocation.
     */
    var satellitesState = ""

    /**
     * Only STARTED means listeners were registered; every other value returns before any
     * registration.
     */
    enum class StartLocationResult(value: Int) {
        STARTED(0),
        NO_PERMISSION(1),
        NO_GPS(2),
        GPS_DISABLED(3)
    }

    fun hasLocationPermission(): Boolean {
        context?:return false
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for both fine and coarse location. The answer is delivered to the activity's
     * onRequestPermissionsResult with this requestCode.
     */
    fun requestPermission(activity: Activity, requestCode:Int) {
        ActivityCompat.requestPermissions(
            activity, arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), requestCode);
    }

    /**
     * Checks run in this order: permission, then whether the GPS provider is enabled, then whether
     * GPS is in the enabled-provider list. Because getProviders(true) lists only enabled
     * providers, a disabled GPS reports GPS_DISABLED rather than NO_GPS.
     */
    @SuppressLint("MissingPermission", "InlinedApi")
    fun startLocation(activity: Activity): StartLocationResult {
        // Clears any registration from an earlier start, so repeated calls do not stack listeners.
        stopLocation()
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager!!.getProviders(true)
        Log.i(TAG, "provider $providers")
        if (!hasLocationPermission())
        {
            return StartLocationResult.NO_PERMISSION
        }

        if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) != true){
            return StartLocationResult.GPS_DISABLED
        }

        if (!providers.contains(LocationManager.GPS_PROVIDER))
        {
            return StartLocationResult.NO_GPS
        }

        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                Log.i(TAG, "$extras$status")
            }

            override fun onProviderEnabled(provider: String) {
                Log.i(TAG, provider)
            }

            override fun onProviderDisabled(provider: String) {
                Log.i(TAG, provider)
            }
        }

        // Requests GPS updates at least 6000 ms and 100 m apart. The listener ignores the fixes;
        // the request keeps the GPS provider active so satellite status reports arrive.
        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 100f, locationListener!!);
        // GnssStatus is available from API 24; older devices use the legacy GpsStatus listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            gnssStatusCallback = object : GnssStatus.Callback() {
                override fun onSatelliteStatusChanged(status: GnssStatus) {
                    super.onSatelliteStatusChanged(status)
                    val satellitesCount = status.satelliteCount
                    var state = ""
                    // Builds one line per satellite: svid, constellation name, C/N0 in dB-Hz,
                    // azimuth, elevation and used-in-fix flag. With two satellites the result is
                    // "Satellites 2 \n" followed by two "#svid,..." lines.
                    for (i in 0 until satellitesCount) {
                        state += "#${status.getSvid(i)},gnss:${constellationTypeToString(status.getConstellationType(i))}" +
                                ",信号:${status.getCn0DbHz(i)},方位角:${status.getAzimuthDegrees(i)},高度角:${status.getElevationDegrees(i)},usedInFix:${status.usedInFix(i)}\n"
                    }
                    satellitesState = "Satellites $satellitesCount \n$state"
                    Log.i(TAG,"maxGNSSSatellites $satellitesCount LocationManager $satellitesCount \n$satellitesState")
                }
            }
            gnssStatusCallback?.let { locationManager!!.registerGnssStatusCallback(it) }
        } else
        {
            @Suppress("DEPRECATION")
            gpsListener = GpsStatus.Listener {
                // The event type is only logged; every event, known or not, triggers a full status
                // poll.
                val state = when (it) {
                    GpsStatus.GPS_EVENT_STARTED -> "GpsStatus.GPS_EVENT_STARTED"
                    GpsStatus.GPS_EVENT_STOPPED -> "GpsStatus.GPS_EVENT_STOPPED"
                    GpsStatus.GPS_EVENT_FIRST_FIX -> "GpsStatus.GPS_EVENT_FIRST_FIX"
                    GpsStatus.GPS_EVENT_SATELLITE_STATUS -> "GpsStatus.GPS_EVENT_SATELLITE_STATUS"
                    else -> "null"
                }
                Log.i(TAG, state)
                updateStatus()
            }
            locationManager!!.addGpsStatusListener(gpsListener)
        }
        return StartLocationResult.STARTED
    }

    @SuppressLint("MissingPermission")
    fun updateStatus() {
        locationManager?:return
        // Returns early when status is unavailable, leaving the previous summary in place.
        val gpsStatus = locationManager!!.getGpsStatus(null)?:return
        val maxSatellites = gpsStatus.maxSatellites

        val iterator = gpsStatus.satellites.iterator()
        var count = 0
        var state = ""
        // Stops when the list runs out or once count has passed maxSatellites.
        while (iterator.hasNext() && count <= maxSatellites) {
            val satellite = iterator.next()
            state += "#${satellite.prn},信号:${satellite.snr},方位角:${satellite.azimuth},高度角:${satellite.elevation},usedInFix:${satellite.usedInFix()}\n"
            count++
        }
        satellitesState =  "Satellites $count \n$state"
        Log.i(TAG,"maxSatellites $maxSatellites LocationManager $count \n$satellitesState")
    }

    fun getState():String{
        return satellitesState
    }

    /**
     * Returns early if startLocation never got a LocationManager. Otherwise it removes each
     * registered listener, then nulls every field so the next start begins fresh.
     */
    @SuppressLint("MissingPermission")
    fun stopLocation() {
        locationManager?:return
        if (locationListener!=null)
        {
            locationManager!!.removeUpdates(locationListener!!)
        }

        if (gpsListener!=null)
        {
            locationManager!!.removeGpsStatusListener(gpsListener)
        }

        // Matches the registration guard, since the GnssStatus callback is only created on API 24
        // and above.
        if (gnssStatusCallback != null
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locationManager!!.unregisterGnssStatusCallback(gnssStatusCallback!!)
        }

        locationListener=null
        gpsListener=null
        locationManager=null
        gnssStatusCallback=null
    }

    /**
     * Maps GnssStatus constellation constants to readable names; an unknown value falls back to
     * its decimal text, for example 42 becomes "42".
     */
    fun constellationTypeToString(constellation:Int):String = when (constellation) {
        GnssStatus.CONSTELLATION_UNKNOWN -> "UNKNOWN"
        GnssStatus.CONSTELLATION_BEIDOU -> "BEIDOU"
        GnssStatus.CONSTELLATION_GALILEO -> "GALILEO"
        GnssStatus.CONSTELLATION_GLONASS -> "GLONASS"

        GnssStatus.CONSTELLATION_GPS -> "GPS"
        GnssStatus.CONSTELLATION_QZSS -> "QZSS"
        GnssStatus.CONSTELLATION_SBAS -> "SBAS"
        GnssStatus.CONSTELLATION_IRNSS -> "IRNSS"
        else-> constellation.toString()
    }
}
