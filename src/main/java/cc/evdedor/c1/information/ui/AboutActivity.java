package cc.evdedor.c1.information.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

/**
 * About the app, opened from AppSettingsActivity: the app version and the maker's contacts from
 * InfoViewModel.getAbout, as the C2 about screen shows them (which also reads the C2 device, so it
 * does not serve here).
 */
public class AboutActivity extends BaseActivity implements IView, View.OnClickListener {

    InfoViewModel viewModel;

    Dialog loadingDialog;

    AppCompatTextView tv_version;
    AppCompatTextView tv_help_line;
    AppCompatTextView tv_email;
    AppCompatTextView tv_wechat;
    AppCompatTextView tv_weibo;

    String mWeiboUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The toolbar id comes from the youtu module's R, not from this app's R.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Never null here, since the toolbar was set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tv_version = findViewById(R.id.tv_version);
        tv_help_line = findViewById(R.id.tv_help_line);
        tv_email = findViewById(R.id.tv_email);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_weibo = findViewById(R.id.tv_weibo);
        tv_help_line.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        // The version is shown at once; only the contacts wait for the request.
        tv_version.setText(BaseUtil.getAppVersionName(this));

        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, status -> parseLoadDataStatus(status));
        viewModel.getAboutLiveData().observe(this, result -> parseGetAbout(result));
        // Runs on every onCreate, so a recreated activity asks the server again.
        viewModel.getAbout(this);
    }

    /**
     * loading shows a dialog and unloading dismisses the last one shown; any other status is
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

    private void parseGetAbout(LoadDataResult<HttpResponse<AboutResp>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse<AboutResp> response = result.getResult();
            // A non-zero code or missing data leaves the contact fields as laid out, and no
            // message is shown.
            if (response != null && response.code == 0 && response.data != null) {
                AboutResp resp = response.data;
                tv_help_line.setText(resp.helpline);
                tv_email.setText(resp.service_email);
                tv_wechat.setText(resp.wechat);
                tv_weibo.setText(resp.weibo);
                // Kept apart from the displayed weibo text, because a tap opens this URL rather
                // than the text.
                mWeiboUrl = resp.weibo_url;
            }
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_help_line) {
            // The number is read from the displayed text, so before the contacts load it is empty
            // and nothing is dialled.
            String phone = tv_help_line.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                BaseUtil.callPhone(this, phone);
            }
        } else if (v == tv_weibo) {
            // No browser opens before the contacts load, or when the server sent no URL.
            if (!TextUtils.isEmpty(mWeiboUrl)) {
                BaseUtil.startBrowser(this, mWeiboUrl);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
