/*
 * Runs the sign-in screen, which switches between a phone-plus-SMS-code mode and a
 * phone-plus-password mode and starts in code mode. Text watchers and the mode toggle recompute
 * whether the login button is enabled, and clicks route through onClick to login, the code request
 * or the mode switch. Both modes send their request through AuthLoginViewModel, whose LiveData
 * chain runs from the login response to a user-info fetch with the returned token, and then
 * finishes the screen. A successful code request starts a 60-step countdown that locks the
 * get-code button, and both view models' status streams share one tipDialog field.
 */
package cc.evdedor.c1.user.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.AuthLoginViewModel;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.LoginViewModel;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PwdLoginActivity";

    TextView tv_change_login_way;

    ImageView iv_wechat_login;

    CheckBox agreeCheckBox;

    TextView tv_protocol;

    EditText et_phone;

    PasswordEditText et_pwd;

    TextView tv_forget_pwd;

    Button btn_login;

    LinearLayout ll_auth_code;

    Button btn_get_auth;

    EditText et_code;

    TextView tv_auth_code_info;

    LoginViewModel loginViewModel;

    private AuthLoginViewModel authLoginViewModel;

    /**
     * Shared by the status observers of both view models; each loading state overwrites it with a
     * new dialog, and a fail or success state dismisses whichever dialog was stored last.
     */
    QMUITipDialog tipDialog;

    /**
     * Starts true to match the pwd_login label set in onCreate; changeLoginWay flips it, and login
     * and setLoginButtonStatus read it to pick the mode.
     */
    private boolean isAuthLogin = true; // 是否验证码登录

    /**
     * Passed on to BindPhoneActivity when the profile response leads to the phone-binding screen.
     */
    private String openid;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The toolbar id comes from the cc.evdedor.c1.youtu R class, while the layout and other
        // ids come from this module's R.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_white_back);

        tv_change_login_way = findViewById(R.id.tv_change_login_way);
        iv_wechat_login = findViewById(R.id.iv_wechat_login);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        tv_protocol = findViewById(R.id.tv_protocol);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        btn_login = findViewById(R.id.btn_login);
        ll_auth_code = findViewById(R.id.ll_auth_code);
        btn_get_auth = findViewById(R.id.btn_get_auth);
        et_code = findViewById(R.id.et_code);
        tv_auth_code_info = findViewById(R.id.tv_auth_code_info);

        // The label names the other mode, so in the starting code mode it offers password login;
        // changeLoginWay swaps it on each toggle.
        tv_change_login_way.setText(R.string.pwd_login);
        tv_change_login_way.setOnClickListener(this);

        iv_wechat_login.setOnClickListener(this);

        et_phone.addTextChangedListener(etPhoneTextWatcher);
        et_pwd.getEditText().addTextChangedListener(etPwdTextWatcher);
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        et_code.addTextChangedListener(etCodeTextWatcher);
        btn_get_auth.setOnClickListener(this);

        protocolAndPolicyInit();
        // The observers registered here update the view fields, so this call runs after every
        // findViewById above.
        viewModelInit();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();

        QMUIStatusBarHelper.translucent(this);
    }

    /**
     * Builds the consent line from protocol_hint with both titles formatted in. It then makes each
     * title clickable and recolors it, so tapping a title opens its agreement page in WebActivity.
     */
    private void protocolAndPolicyInit() {
        String protocol = getString(R.string.user_protocol);
        String policy = getString(R.string.privacy_policy);
        String message = getString(R.string.protocol_hint, protocol, policy);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);

        ClickableSpan userProtocol = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startActivity(LoginActivity.this, "https://cdn.vendor.example/agreement/UserAgreement.html", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // no default link underline or color
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startActivity(LoginActivity.this, "https://cdn.vendor.example/agreement/PrivacyPolicy.html", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // no default link underline or color
            }
        };

        // Separate span instances are needed because a single span object can only be attached at
        // one range of a Spannable; reusing one would move it off the first title.
        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_dark));
        ForegroundColorSpan policyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_dark));

        // Spans cover the first occurrence of each title in the formatted message. For example, a
        // title found at index 10 with length 4 gets a span from 10 up to, but not including, 14.
        int protocol_start = message.indexOf(protocol);
        int protocol_end = protocol_start + protocol.length();
        spannableStringBuilder.setSpan(userProtocol, protocol_start, protocol_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(protocolColorSpan, protocol_start, protocol_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int policy_start = message.indexOf(policy);
        int policy_end = policy_start + policy.length();
        spannableStringBuilder.setSpan(privacyPolicy, policy_start, policy_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(policyColorSpan, policy_start, policy_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans, so
        // the titles would not open anything.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setText(spannableStringBuilder);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the stored view fields, so a view that has this listener
        // but matches no branch does nothing.
        if (v == tv_forget_pwd) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (v == btn_login) {
            login();
        } else if (v == tv_change_login_way) {
            changeLoginWay();
        } else if (v == btn_get_auth) {
            getAuth();
        }
    }

    /**
     * Consent is checked first. Without the checkbox no request is sent, and the user only sees a
     * hint naming both documents.
     */
    private void login() {
        if (!agreeCheckBox.isChecked()) {
            String userProtocol = getString(R.string.user_protocol);
            String privacyPolicy = getString(R.string.privacy_policy);
            String msg = getString(R.string.agree_protocol_hint, userProtocol, privacyPolicy);
            hintMessage(this, msg);
            return;
        }

        if (isAuthLogin) {
            authLogin();
        } else {
            pwdLogin();
        }
    }

    /**
     * Toggles the mode and swaps which input is shown. Code mode hides the password field, keeps
     * the forgot-password link's space as INVISIBLE and shows the code row, and password mode does
     * the reverse. The button state is recomputed because a different field now decides it.
     */
    private void changeLoginWay() {
        isAuthLogin = !isAuthLogin;
        tv_forget_pwd.setVisibility(isAuthLogin ? View.INVISIBLE : View.VISIBLE);
        et_pwd.setVisibility(isAuthLogin ? View.GONE : View.VISIBLE);
        ll_auth_code.setVisibility(isAuthLogin ? View.VISIBLE : View.GONE);
        tv_change_login_way.setText(isAuthLogin ? R.string.pwd_login : R.string.auth_login);
        setLoginButtonStatus();
    }

    private void viewModelInit() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        // Status from LoginViewModel; on failure this shows the generic get_data_fail text rather
        // than a message from the server.
        loginViewModel.loadStatusLiveData().observe(this, status -> {
            if (status == null) {
                return;
            }

            if (status.status == LoadStatus.STATUS_LOADING) {
                tipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();
            } else if (status.status == LoadStatus.STATUS_LOAD_FAIL) {
                dismissDialog(new Dialog[]{tipDialog});
                hintMessage(this, R.string.get_data_fail);
            } else if (status.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                dismissDialog(new Dialog[]{tipDialog});
            }
        });

        // Code 0 closes the screen. The other code checked here opens BindPhoneActivity carrying
        // openid and access_token and closes this screen. Any other code is ignored.
        loginViewModel.userProfileLiveData().observe(this, response -> {
            if (response != null) {
                if (response.code == 0) {
                    finish();
                } else if (response.code == 20223) { // 没有绑定手机号需要添加手机号跳转到绑定手机号界面
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access_token", access_token);
                    startActivity(intent);
                    finish();
                }
            }
        });

        authLoginViewModel = ViewModelProviders.of(this).get(AuthLoginViewModel.class);

        // Unlike the LoginViewModel observer, failure here shows the server's statusMsg, and
        // success also shows it when one is present.
        authLoginViewModel.getLoadStatusLiveData().observe(this, status -> {
            if (status == null) {
                return;
            }

            if (status.status == LoadStatus.STATUS_LOADING) {
                tipDialog = new QMUITipDialog.Builder(LoginActivity.this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.loading))
                        .create();
                tipDialog.show();
            } else if (status.status == LoadStatus.STATUS_LOAD_FAIL) {
                dismissDialog(new Dialog[]{tipDialog});
                hintMessage(this, status.statusMsg);
            } else if (status.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                dismissDialog(new Dialog[]{tipDialog});
                if (status.statusMsg != null) {
                    hintMessage(this, status.statusMsg);
                }
            }
        });

        // A successful code request starts a 60-step countdown in the view model, which feeds the
        // countdown observer below.
        authLoginViewModel.getGetAuthLiveData().observe(this, response -> {
            if (response != null && response.code == 0) { // 请求获取验证码成功
                authLoginViewModel.sendCountDown(60);
            }
        });

        // Only a successful response that carries a token goes on to fetch the user info; that
        // fetch in turn closes the screen when it succeeds.
        authLoginViewModel.getLoginRespLiveData().observe(this, response -> {
            if (response != null && response.code == 0 && response.data.token != null) {
                authLoginViewModel.getUserInfo(response.data.token);
            }
        });

        authLoginViewModel.getUserInfoRespLiveData().observe(this, response -> {
            if (response.code == 0) {
                finish();
            }
        });

        // While the count is positive, the get-code button stays disabled and the remaining count
        // is shown. At exactly 0 the hint hides and the button is enabled again, and negative
        // values change nothing.
        authLoginViewModel.getSendCountDownLiveData().observe(LoginActivity.this, countDown -> {
            if (countDown > 0) {
                tv_auth_code_info.setVisibility(View.VISIBLE);
                tv_auth_code_info.setText(getString(R.string.auth_code_countdown, countDown));
                btn_get_auth.setEnabled(false);
            } else if (countDown == 0L) {
                tv_auth_code_info.setVisibility(View.INVISIBLE);
                btn_get_auth.setEnabled(true);
            }
        });
    }

    /**
     * Sends the trimmed phone and password through authLoginViewModel and records login way 1 at
     * once, before any response arrives.
     */
    private void pwdLogin() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        authLoginViewModel.pwdLogin(phone, pwd);
        UserManager.getInstance(this).saveLoginWay(1);
    }

    /**
     * Enables login only for an 11-character phone plus, in the current mode, a code or password
     * of at least 6 characters. For example, an 11-digit phone with code 12345 (length 5) leaves
     * the button disabled, while 123456 enables it. Lengths are measured on the raw text, before
     * any trimming.
     */
    private void setLoginButtonStatus() {
        Editable phonePwd = et_phone.getText();
        Editable pwd = et_pwd.getText();
        Editable code = et_code.getText();

        if (isAuthLogin) {
            btn_login.setEnabled(!(TextUtils.isEmpty(phonePwd) || phonePwd.length() != 11 || TextUtils.isEmpty(code) || code.length() <= 5));
        } else {
            btn_login.setEnabled(!(TextUtils.isEmpty(phonePwd) || phonePwd.length() != 11 || TextUtils.isEmpty(pwd) || pwd.length() <= 5));
        }
    }

    private TextWatcher etPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The phone watcher gates the get-code button and also refreshes the login button.
            btn_get_auth.setEnabled(!TextUtils.isEmpty(s) && s.length() == 11);
            setLoginButtonStatus();
        }
    };

    private TextWatcher etCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the button in step with each code edit; in password mode the code field does
            // not affect the result.
            setLoginButtonStatus();
        }
    };

    TextWatcher etPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setLoginButtonStatus();
        }
    };

    /**
     * Only an empty trimmed phone is rejected here; the 11-character rule is applied through the
     * get-code button's enabled state, which the phone watcher sets.
     */
    private void getAuth() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtil.shortToast(this, R.string.input_phone_hint);
            return;
        }
        String phone = et_phone.getText().toString().trim();


        authLoginViewModel.getAuth(phone);
    }

    /**
     * Rejects an empty phone or code with a toast, then sends the code login and records login way
     * 2 before the result is known.
     */
    private void authLogin() {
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

        authLoginViewModel.authLogin(phone, code);
        UserManager.getInstance(this).saveLoginWay(2);
    }
}
