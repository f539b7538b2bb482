package cc.evdedor.c1.information.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AddIssueResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * After-sale service request: contact name, phone and a description, sent through
 * InfoViewModel.addIssueToWeb. Opened from HelpAndFeedbackActivity for a logged-in user.
 */
public class FeedbackActivity extends BaseActivity implements IView, View.OnClickListener {

    EditText et_contact_name;
    EditText et_contact_phone;
    EditText et_content;
    Button btn_submit;

    InfoViewModel viewModel;

    Dialog loadingDialog;

    /** Picture and video paths to attach; none are picked on this screen yet. */
    List<String> pics = new ArrayList<>();
    List<String> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_contact_name = findViewById(R.id.et_contact_name);
        et_contact_phone = findViewById(R.id.et_contact_phone);
        et_content = findViewById(R.id.et_content);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, status -> parseLoadDataStatus(status));
        // No request is made on opening; addIssueToWeb runs only from submit.
        viewModel.getAddIssueToWebLiveData().observe(this, result -> parseAddIssue(result));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            submit();
        }
    }

    /**
     * The request is sent only when name, phone and description are all filled in; the first
     * empty one is named in a toast instead.
     */
    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String name = et_contact_name.getText().toString().trim();
        String phone = et_contact_phone.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shortToast(this, R.string.feedback_contact_name_hint);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.feedback_contact_phone_hint);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.shortToast(this, R.string.feedback_content_hint);
            return;
        }
        // pics and videos are always passed, even while both are empty.
        viewModel.addIssueToWeb(name, phone, content, pics, videos);
    }

    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }
        if (status == LoadDataStatus.loading) {
            // Each loading status shows a new dialog, and unloading dismisses the one shown last.
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseAddIssue(LoadDataResult<HttpResponse<AddIssueResp>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            HttpResponse<AddIssueResp> response = result.getResult();
            // Code 0 means success: a toast is shown, then the screen closes.
            if (response != null && response.code == 0) {
                ToastUtil.shortToast(this, R.string.feedback_submit_success);
                finish();
            } else if (response != null && !TextUtils.isEmpty(response.error)) {
                ToastUtil.shortToast(this, response.error);
            }
        } else {
            // A failed load goes to hintThrowable and the screen stays open.
            hintThrowable(this, result.getThrowable());
        }
    }
}
