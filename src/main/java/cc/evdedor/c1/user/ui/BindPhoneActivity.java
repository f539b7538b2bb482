package cc.evdedor.c1.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.BindPhoneViewModel;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * A WeChat login whose account has no phone yet: the phone gets a code, and the phone, the code
 * and the WeChat credentials from the "openid" and "access_token" extras bind them.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText et_phone;
    Button btn_get_auth;
    EditText et_code;
    TextView tv_auth_code_info;
    Button btn_bind;

    QMUITipDialog tipDialog;
    BindPhoneViewModel bindPhoneViewModel;

    private String openid;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        // No dialog or error is shown for a missing extra.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Either extra may be missing; the value is then null and is passed on to the bind request
        // as is.
        openid = getIntent().getStringExtra("openid");
        access_token = getIntent().getStringExtra("access_token");

        et_phone = findViewById(R.id.et_phone);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        et_code = findViewById(R.id.et_code);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);
        btn_bind = findViewById(R.id.btn_bind);

        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        btn_get_auth.setOnClickListener(this);
        btn_bind.setOnClickListener(this);

        viewModelInit();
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
        if (v == btn_get_auth) {
            String phone = et_phone.getText().toString().trim();
            // Only emptiness is checked here; the 11-character rule is kept by the watcher, which
            // enables this button.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.shortToast(this, R.string.input_phone_hint);
                return;
            }
            bindPhoneViewModel.getBindPhoneAuthCode(phone);
        } else if (v == btn_bind) {
            bindPhone();
        }
    }

    private void viewModelInit() {
        bindPhoneViewModel = ViewModelProviders.of(this).get(BindPhoneViewModel.class);

        bindPhoneViewModel.loadStatusLiveData().observe(this, status -> {
            // A null status carries nothing to show, so it is skipped.
            if (status == null) {
                return;
            }
            if (status.status == LoadStatus.STATUS_LOADING) {
                // Each loading state builds and shows a new dialog; fail and success dismiss the
                // last one built.
                tipDialog = new QMUITipDialog.Builder(BindPhoneActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();
            } else if (status.status == LoadStatus.STATUS_LOAD_FAIL) {
                dismissDialog(tipDialog);
                hintMessage(this, status.statusMsg);
            } else if (status.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                dismissDialog(tipDialog);
            }
        });

        bindPhoneViewModel.getAuthLiveData().observe(this, response -> {
            // Only a response with code 0 starts the countdown from 60; otherwise the button stays
            // as it was.
            if (response != null && response.code == 0) {
                bindPhoneViewModel.sendCountDown(60);
            }
        });

        bindPhoneViewModel.sendCountDownLiveData().observe(this, countDown -> {
            // While the count is above zero the button stays off and the text shows what is left;
            // at zero both reset, so another code can be asked for.
            if (countDown > 0) {
                tv_auth_code_info.setVisibility(View.VISIBLE);
                tv_auth_code_info.setText(getString(R.string.auth_code_countdown, countDown));
                btn_get_auth.setEnabled(false);
            } else if (countDown == 0L) {
                tv_auth_code_info.setVisibility(View.INVISIBLE);
                btn_get_auth.setEnabled(true);
            }
        });

        bindPhoneViewModel.bindPhoneLiveData().observe(this, response -> {
            // Only code 0 closes the screen; on failure the fields stay for another try.
            if (response != null && response.code == 0) {
                finish();
            }
        });
    }

    /**
     * The view model hands its six arguments on in order to the repository, which reads them as
     * phone, code, openId, access token, refresh token and expiration.
     */
    private void bindPhone() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortToast(this, R.string.input_auth_code_hint);
            return;
        }
        // This screen has no refresh token or expiration, so both go as null.
        bindPhoneViewModel.bindPhone(phone, code, openid, access_token, null, null);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable phone = et_phone.getText();
            Editable code = et_code.getText();
            // The phone must be exactly 11 characters; the code request also waits until the
            // countdown text is hidden again, and binding needs a code of more than 5 characters.
            boolean phoneOk = !TextUtils.isEmpty(phone) && phone.length() == 11;
            btn_get_auth.setEnabled(phoneOk && tv_auth_code_info.getVisibility() != View.VISIBLE);
            btn_bind.setEnabled(phoneOk && !TextUtils.isEmpty(code) && code.length() > 5);
        }
    };
}
