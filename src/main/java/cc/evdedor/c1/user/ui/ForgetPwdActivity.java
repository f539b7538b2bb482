package cc.evdedor.c1.user.ui;

import android.content.Intent;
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
import cc.evdedor.c1.user.viewmodel.ForgetPwdViewModel;
import cc.evdedor.c1.user.viewmodel.LoadStatus;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * First step of resetting a forgotten password: a code is sent to the phone and checked, then
 * ResetPwdActivity gets the phone and the code to set the new password.
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    EditText et_phone;
    Button btn_get_auth;
    EditText et_code;
    TextView tv_auth_code_info;
    Button btn_next;

    QMUITipDialog tipDialog;
    ForgetPwdViewModel forgetPwdViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_phone = findViewById(R.id.et_phone);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        et_code = findViewById(R.id.et_code);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);
        btn_next = findViewById(R.id.btn_next);

        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        btn_get_auth.setOnClickListener(this);
        btn_next.setOnClickListener(this);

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
            getAuth();
        } else if (v == btn_next) {
            verifyCode();
        }
    }

    private void viewModelInit() {
        forgetPwdViewModel = ViewModelProviders.of(this).get(ForgetPwdViewModel.class);

        forgetPwdViewModel.getLoadStatusLiveData().observe(this, status -> {
            // A null status carries nothing to show, so it is skipped.
            if (status == null) {
                return;
            }
            if (status.status == LoadStatus.STATUS_LOADING) {
                // Each loading state builds and shows a new dialog; fail and success dismiss the
                // last one built, and a failure also shows its message.
                tipDialog = new QMUITipDialog.Builder(ForgetPwdActivity.this)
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

        forgetPwdViewModel.getGetAuthLiveData().observe(this, response -> {
            // Only code 0 starts the countdown from 60; on any other code the button state is left
            // alone.
            if (response != null && response.code == 0) {
                forgetPwdViewModel.sendCountDown(60);
            }
        });

        forgetPwdViewModel.getSendCountDownLiveData().observe(this, countDown -> {
            // Above zero the button is off and the remaining count is shown; at zero the text
            // hides and the button comes back for a new request.
            if (countDown > 0) {
                tv_auth_code_info.setVisibility(View.VISIBLE);
                tv_auth_code_info.setText(getString(R.string.auth_code_countdown, countDown));
                btn_get_auth.setEnabled(false);
            } else if (countDown == 0L) {
                tv_auth_code_info.setVisibility(View.INVISIBLE);
                btn_get_auth.setEnabled(true);
            }
        });

        forgetPwdViewModel.getVerifyCodeLiveData().observe(this, response -> {
            // The phone and code are read from the fields as they are when the check succeeds, and
            // this step finishes so back from the reset screen does not return here.
            if (response != null && response.code == 0) {
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("phone", et_phone.getText().toString().trim());
                intent.putExtra("authCode", et_code.getText().toString().trim());
                startActivity(intent);
                finish();
            }
        });
    }

    private void getAuth() {
        String phone = et_phone.getText().toString().trim();
        // Only emptiness is checked here; the 11-character rule comes from the watcher, which
        // enables this button.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        forgetPwdViewModel.getAuth(phone);
    }

    private void verifyCode() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        // Empty input is turned away before any request; the length rule is left to the watcher.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.shortToast(this, R.string.input_auth_code_hint);
            return;
        }
        forgetPwdViewModel.verifyCode(phone, code);
    }

    /**
     * The same rules as the login screen: an 11-character phone unlocks the code request, and a
     * code of at least 6 characters with it unlocks the next step.
     */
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
            boolean phoneOk = !TextUtils.isEmpty(phone) && phone.length() == 11;
            // The code request stays off while the countdown text is visible, even with a valid
            // phone.
            btn_get_auth.setEnabled(phoneOk && tv_auth_code_info.getVisibility() != View.VISIBLE);
            btn_next.setEnabled(phoneOk && !TextUtils.isEmpty(code) && code.length() > 5);
        }
    };
}
