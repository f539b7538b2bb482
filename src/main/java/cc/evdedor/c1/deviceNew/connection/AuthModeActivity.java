/*
 * Lets the user pick key authentication or audio authentication, then sends them on to the
 * matching authentication screen. onCreate reads the start reason and its extras from the
 * launching intent, then makes both option layouts respond to clicks. A click records the mode,
 * highlights the chosen layout and calls toAuthUi, which picks a Router entry by start reason. For
 * every reason except audio album upload the activity finishes at once. For that reason it stays
 * open and closes in onActivityResult, passing RESULT_OK back when the upload succeeded.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;

/**
 * 权限认证方式，这里提供两种方式：密钥认证和声音认证。
 */
public class AuthModeActivity extends DeviceBaseActivity implements ConnParams, AuthModeView,
        View.OnClickListener{
    private static final String TAG = "AuthModeActivity";

    private View key_auth_layout;
    private View audio_auth_layout;

    /**
     * Filled only for the device package upload and reconnect reasons; it stays null otherwise.
     */
    private String connectDeviceId;// 当前要连接的设备ID

    private String newVersion;// 有新固件的版本号
    private String devicePkgUrl;// 新固件包的地址

    private String audioAlbumFilepath;// 声音认证文件的存在路径
    /**
     * Read from the intent only for REASON_UPLOAD_AUDIO_ALBUM and 0 otherwise; onActivityResult
     * matches returning results against this value.
     */
    private int audioAlbumRequestCode;// 声音认证上传的请求码

    /**
     * Overwritten by each click before toAuthUi reads it, so the Router always gets the mode the
     * user just chose.
     */
    private int currentAuthMode = AUTH_MODE_KEY;//当前认证方式，默认是密钥认证

    /**
     * Holds one of the REASON_ constants, or 0 when the intent has none; it decides which extras
     * parseIntent reads and which Router entry toAuthUi uses.
     */
    private int startReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_mode);

        Toolbar mToolbar = (Toolbar) findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before the click listeners are set, so toAuthUi already has the start reason
        // and extras.
        parseIntent(getIntent());

        key_auth_layout = findViewById(R.id.key_auth_layout);
        audio_auth_layout = findViewById(R.id.audio_auth_layout);

        key_auth_layout.setOnClickListener(this);
        audio_auth_layout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Makes the toolbar up arrow behave like the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are left to the superclass, and this screen stays
        // open.
        if (requestCode == audioAlbumRequestCode) { // 声音认证上传完成
            if (resultCode == Activity.RESULT_OK) {// 上传成功
                setResult(Activity.RESULT_OK);
            }
            // Finishes whether or not the upload succeeded; without RESULT_OK the caller gets the
            // default canceled result.
            finish();
        }
    }

    /**
     * A reason other than the three handled here, such as REASON_ADD_DEVICE or a missing extra,
     * reads no extras, and toAuthUi then takes the plain connect-device route.
     */
    private void parseIntent(Intent intent) {
        startReason = intent.getIntExtra(START_REASON, 0);
        if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
            newVersion = intent.getStringExtra(NEW_VERSION);
            devicePkgUrl = intent.getStringExtra(DEVICE_PKG_URL);
            Logger.i(TAG, "connectDeviceId:" + connectDeviceId + ",newVersion:" + newVersion + ",devicePkgUrl:" + devicePkgUrl);
        } else if (startReason == REASON_RECONNECT_DEVICE) {
            connectDeviceId = intent.getStringExtra(CONNECT_DEVICE_ID);
        } else if (startReason == REASON_UPLOAD_AUDIO_ALBUM) {
            audioAlbumRequestCode = intent.getIntExtra(AUDIO_ALBUM_REQUEST_CODE, 0);
            audioAlbumFilepath = intent.getStringExtra(AUDIO_ALBUM_FILEPATH);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == key_auth_layout) {
            keyAuth();
        } else if (v == audio_auth_layout) {
            audioAuth();
        }
    }

    private void keyAuth() {
        currentAuthMode = AUTH_MODE_KEY;

        showKeyAuthUi();

        toAuthUi();
    }

    private void audioAuth() {
        currentAuthMode = AUTH_MODE_AUDIO;

        showAudioAuthUi();

        toAuthUi();
    }

    /**
     * Only in the audio album case is the screen not finished, so it can receive the auth screen's
     * result in onActivityResult.
     */
    private void toAuthUi() {
        if (startReason == REASON_UPLOAD_DEVICE_PKG) {
            Router.startAuthForUploadDevicePkg(this, connectDeviceId, newVersion, devicePkgUrl, currentAuthMode);
            finish();
        } else if (startReason == REASON_RECONNECT_DEVICE) {
            Router.startConnAuthForReconnect(this, connectDeviceId, currentAuthMode);
            finish();
        } else if (startReason == REASON_UPLOAD_AUDIO_ALBUM) {
            Router.startConnAuthForUploadAudioAlbum(this, audioAlbumRequestCode, audioAlbumFilepath, currentAuthMode);
        } else {
            Router.startAuthForConnectDevice(this, currentAuthMode);
            finish();
        }
    }

    /**
     * This method and showAudioAuthUi each give the chosen layout the selected background and the
     * other layout the unselected one, so exactly one option looks chosen.
     */
    @Override
    public void showKeyAuthUi() {
        key_auth_layout.setBackgroundResource(R.drawable.bg_auth_mode_selected);
        audio_auth_layout.setBackgroundResource(R.drawable.bg_auth_mode_unselected);
    }

    @Override
    public void showAudioAuthUi() {
        audio_auth_layout.setBackgroundResource(R.drawable.bg_auth_mode_selected);
        key_auth_layout.setBackgroundResource(R.drawable.bg_auth_mode_unselected);
    }
}
