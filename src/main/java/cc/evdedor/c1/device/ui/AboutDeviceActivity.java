/*
 * Shows the current device's firmware version and model, then loads support contacts from the
 * server and fills them into the screen. onCreate fills the device fields from DeviceManager's
 * current device, then subscribes to InfoViewModel's LiveData before asking it to load, so the
 * loading state and the result reach parseLoadDataStatus and parseGetAbout. setData stores the
 * Weibo link in mWeiboUrl and fills the help-line text. The click handlers later read both: a tap
 * on the help line dials the number shown, and a tap on the Weibo text opens the stored link.
 */
package cc.evdedor.c1.device.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

public class AboutDeviceActivity extends DeviceBaseActivity implements IView, View.OnClickListener {
    private static final String TAG = "AboutDeviceActivity";

    TextView tv_version, tv_device_type, tv_help_line, tv_email, tv_wechat, tv_weibo;
    TextView tv_login_device_record;

    Dialog loadingDialog;
    String mWeiboUrl;

    InfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_device);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tv_version = findViewById(R.id.tv_version);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_help_line = findViewById(R.id.tv_help_line);
        tv_email = findViewById(R.id.tv_email);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_weibo = findViewById(R.id.tv_weibo);
        tv_login_device_record = findViewById(R.id.tv_login_device_record);

        // Assumes DeviceManager already has a current device; this line and the next dereference
        // it without a null check.
        tv_version.setText(getString(R.string.version, DeviceManager.getInstance().getCurrentDevice().version));
        String deviceModel = DeviceManager.getInstance().getCurrentDevice().deviceModel;
        // Only the exact model string "C1" is shown as the ai_device label; any other model, such
        // as "c1", is shown as is.
        deviceModel = deviceModel.equals("C1") ? getString(R.string.ai_device) : deviceModel;
        tv_device_type.setText(deviceModel);
        tv_help_line.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);

        // Observers must be attached before getAbout runs so that the loading state and the
        // response posted by the view model are not missed.
        viewModelInit();
        getAbout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, status -> parseLoadDataStatus(status));
        viewModel.getAboutLiveData().observe(this, result -> parseGetAbout(result));
    }

    private void getAbout() {
        viewModel.getAbout(this);
    }

    /**
     * Drives the progress dialog. The loading state stores the new dialog in loadingDialog, and
     * the unloading state dismisses whatever that field holds. Null and any other states are
     * ignored.
     */
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }
        if (status == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    /**
     * A successful load fills the screen only when the body is present and its code is 0. A
     * nonzero code is dropped without a message, while a failed load is reported through
     * hintThrowable.
     */
    private void parseGetAbout(LoadDataResult<HttpResponse<AboutResp>> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            HttpResponse<AboutResp> res = result.getResult();
            if (res != null && res.code == 0) {
                setData(res.data);
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    /**
     * Also called with a null body when the server sends code 0 without data; in that case the
     * views keep their layout defaults.
     */
    private void setData(AboutResp resp) {
        if (resp == null) {
            return;
        }

        tv_help_line.setText(resp.helpline);
        tv_email.setText(resp.service_email);
        tv_wechat.setText(resp.wechat);
        tv_weibo.setText(resp.weibo);
        // Kept for toWeibo. It stays null until a response arrives, so an early tap does nothing.
        mWeiboUrl = resp.weibo_url;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_help_line) {
            startCallPhone();
        } else if (v == tv_weibo) {
            toWeibo();
        }
    }

    /**
     * The number comes from the displayed help-line text rather than the response. Before the
     * response arrives the text is whatever the layout sets, and if that is empty or blank the tap
     * is ignored.
     */
    private void startCallPhone() {
        String phone = tv_help_line.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        BaseUtil.callPhone(AboutDeviceActivity.this, phone);
    }

    private void toWeibo() {
        if (TextUtils.isEmpty(mWeiboUrl)) {
            return;
        }
        BaseUtil.startBrowser(this, mWeiboUrl);
    }
}
