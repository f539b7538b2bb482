/*
 * Screen that guides the user onto the device's Wi-Fi while a looping how-to video plays, then
 * identifies the device and moves on. The start reason and its extras are read once in onCreate.
 * Every onResume restarts the video and, depending on the reason, asks ConnViewModel for device
 * info. The result reaches parseDeviceInfo through LiveData, which adds the device, reconnects to
 * it or starts an upgrade, or else shows a hint to join the right Wi-Fi. Upload results come back
 * from VersionViewModel through a second LiveData, which either closes the screen or shows the
 * failure.
 */
package cc.evdedor.c2.business.connection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c2.C2BaseActivity;
import cc.evdedor.c2.C2MainActivity;
import cc.evdedor.c2.LoadStatus;
import cc.evdedor.c2.business.version.VersionViewModel;

import java.util.Locale;

public class WifiConnActivity extends C2BaseActivity implements ConnParams, IView {
    private final String TAG = "_WifiConnActivity";
    /**
     * Holds one of the REASON_ constants and falls back to REASON_ADD_DEVICE when the intent
     * carries none.
     */
    private int startReason;
    private ConnViewModel viewModel;
    private VideoView videoView;
    /**
     * Shown just before an upload starts and dismissed by parseVersionPkgParse once a final status
     * arrives.
     */
    private Dialog upPkgLoadingDialog;
    private VersionViewModel versionViewModel;
    private String connectDeviceId;
    private String newVersion;
    private String devicePkgUrl;
    /**
     * Keeps the dialog opened on a Loading status, so that the matching Unloading status can
     * dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * Set by openWiFiSettings. In add mode, any resume before that click only shows a hint instead
     * of querying the device.
     */
    private boolean isClickConnectWifi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2_activity_wifi_conn);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        videoView = findViewById(R.id.videoView);
        videoView.setBackgroundColor(Color.WHITE);
        // Playback starts and loops once the video is prepared. The view keeps a white background
        // until the first frame renders, and then the background is made transparent, because a
        // VideoView's background draws over its video surface.
        videoView.setOnPreparedListener((mp) -> {
            mp.start();
            mp.setLooping(true);
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // On Android O and later, AUDIOFOCUS_NONE stops the guide video from requesting audio
        // focus, so other apps' audio keeps playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }

        // The intent must be parsed before onResume runs logic(), because logic() branches on
        // startReason.
        parseIntent();
        viewModelInit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from system Wi-Fi settings, so the device
        // query is retried after the user switches networks.
        playVideo();
        logic();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the white cover so that the next resume does not show a black frame before
        // rendering starts again.
        videoView.setBackgroundColor(Color.WHITE);
        videoView.stopPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // In the two id-based modes a missing id leaves connectDeviceId null. The later
        // deviceID.equals checks then never match, and only the connect hint appears.
        startReason = intent.getIntExtra(START_REASON, REASON_ADD_DEVICE);
        Log.i(TAG, "parseIntent: " + startReason);
        if (startReason == REASON_CONNECT_DEVICE) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
        } else if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
            newVersion = intent.getStringExtra(NEW_VERSION);
            devicePkgUrl = intent.getStringExtra(DEVICE_PKG_URL);
            Logger.d(TAG, "deviceId : " + connectDeviceId + ",newVersion : " + newVersion + ",devicePkgUrl : " + devicePkgUrl);
        }
    }

    private void viewModelInit() {
        // Observers follow this activity's lifecycle, so a value posted while the screen is paused
        // is delivered when it becomes active again.
        viewModel = ViewModelProviders.of(this).get(ConnViewModel.class);
        viewModel.getLoadStatusLiveData().observe(this, status -> parseLoadStatus(status));
        viewModel.getGetDeviceInfoLiveData().observe(this, entity -> parseDeviceInfo(entity));
        versionViewModel = ViewModelProviders.of(this).get(VersionViewModel.class);
        versionViewModel.getVersionPkgParseLiveData().observe(this, (status) -> parseVersionPkgParse(status));
    }

    /**
     * Accepts whatever device answered and stores it. It then opens the main screen with isAdd set
     * and the device id as uuid, and finish removes this guide from the back stack.
     */
    private void handleAddDeviceLogic(DeviceEntity device) {
        viewModel.markAndInsetDevice(device);
        Intent intent = new Intent(this, C2MainActivity.class);
        intent.putExtra("isAdd", true);
        intent.putExtra("uuid", device.deviceID);
        startActivity(intent);
        finish();
    }

    private void handleConnDeviceLogic(DeviceEntity device) {
        // Proceeds only when the reachable device is the one requested. Any other id means the
        // phone is on a different device's Wi-Fi, so the user is asked to connect.
        if (device.deviceID.equals(connectDeviceId)) {
            viewModel.markAndInsetDevice(device);
            Intent intent = new Intent(this, C2MainActivity.class);
            intent.putExtra("uuid", device.deviceID);
            startActivity(intent);
            finish();
        } else {
            hintMessage(this, R.string.conn_device_wifi);
        }
    }


    private void handleUploadPkgLogic(DeviceEntity device) {
        Logger.d(TAG, "uploadPkgLogic device : " + device.deviceID + ",version : " + device.version + ",newVersion : " + newVersion);
        if (device.deviceID.equals(connectDeviceId)) {
            viewModel.markAndInsetDevice(device);
            // The device is stored first in either case. A positive result starts the upload and
            // keeps this screen open until parseVersionPkgParse reports. Zero or a negative result
            // shows the latest-version hint and opens the main screen.
            int ret = DeviceVersionHelper.compareVersion(newVersion, device.version, 1);

            if (ret > 0) {
                // The dialog is shown before the upload call, so it is already referenced when the
                // upload status arrives.
                upPkgLoadingDialog = showLoadingDialog(this);
                versionViewModel.uploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl);
            } else {
                hintMessage(this, R.string.current_is_latest_version);
                Intent intent = new Intent(this, C2MainActivity.class);
                intent.putExtra("uuid", device.deviceID);
                startActivity(intent);
                finish();
            }
        } else {
            hintMessage(this, R.string.conn_device_wifi);
        }
    }

    /**
     * Reconnect and upload modes query the device at once and are told apart later in
     * parseDeviceInfo. Add mode waits until the user has opened Wi-Fi settings from this screen.
     */
    private void logic() {
        if (startReason == REASON_ADD_DEVICE) {
            addDeviceLogic();
        } else if (startReason == REASON_CONNECT_DEVICE) {
            connectDeviceLogic();
        } else if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            connectDeviceLogic();
        }
    }

    private void addDeviceLogic() {
        if (!isClickConnectWifi){
            hintMessage(this, R.string.click_to_connect_wifi);
            return;
        }
        getDeviceInfo();
    }

    private void connectDeviceLogic() {
        getDeviceInfo();
    }

    private void getDeviceInfo() {
        viewModel.getDeviceInfo();
    }

    /**
     * A null status is ignored. Loading shows a dialog and keeps its reference, and Unloading
     * dismisses that reference.
     */
    private void parseLoadStatus(LoadStatus status) {
        if (status == null) return;
        if (status == LoadStatus.Loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadStatus.Unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseDeviceInfo(DeviceEntity device) {
        // A null entity counts as no device reached. It only shows the connect-Wi-Fi hint, and the
        // next resume queries again.
        if (device == null) {
            Logger.e(TAG, "parseDeviceInfo device == null.");
            hintMessage(this, R.string.conn_device_wifi);
            return;
        }
        Logger.d(TAG, "parseDeviceInfo : " + device.deviceID);
        // Dispatches on the same startReason as logic(), so each mode gets its own follow-up for
        // the device that answered.
        if (startReason == REASON_ADD_DEVICE) {
            handleAddDeviceLogic(device);
        } else if (startReason == REASON_CONNECT_DEVICE) {
            handleConnDeviceLogic(device);
        } else if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            handleUploadPkgLogic(device);

        }
    }

    private void parseVersionPkgParse(VersionViewModel.PkgParseStatus status) {
        if (status == null) return;
        // Only status 1 is handled here, and other values are ignored. On success the dialog
        // closes and the screen finishes. On failure the screen stays open and the status message
        // is inserted into the upload-failure text.
        if (status.getStatus() == 1) {
            if (status.getSuccess()) {
                runOnUiThread(() -> {
                    dismissDialog(upPkgLoadingDialog);
                    finish();
                });
            } else {
                runOnUiThread(() -> {
                    dismissDialog(upPkgLoadingDialog);
                    hintMessage(WifiConnActivity.this, getString(R.string.alarm_audio_upload_fail_message, status.getMessage()));
                });
            }
        }
    }

    /**
     * Records the click before leaving, so the onResume that follows the return from system Wi-Fi
     * settings queries the device in add mode.
     */
    public void openWiFiSettings(View view) {
        isClickConnectWifi = true;
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void playVideo(){
        Locale locale = LanguageManager.getInstance(this).getAppLocal();
        Logger.i(TAG,"playVideo l : " + (locale == null ? null : locale.getLanguage()));
        // Chooses the English or Japanese guide clip for those app locales and the default clip
        // otherwise, each loaded from raw resources through an android.resource URI built from the
        // package name.
        if (locale == Locale.ENGLISH) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.connect_c2_wifi_en));
        } else if (locale == Locale.JAPANESE) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.connect_c2_wifi_ja));
        } else {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.connect_c2_wifi));
        }
        // The prepared listener set in onCreate also starts playback and turns on looping once the
        // new URI is ready.
        videoView.start();
    }
}
