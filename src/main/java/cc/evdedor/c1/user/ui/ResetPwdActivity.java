/*
 * Runs the last step of a password reset: the user types a new password twice and the screen sends
 * it, with the phone and auth code it was launched with, to ResetPwdViewModel. Text watchers on
 * both fields re-check the reset button after every edit, and a click validates the input before
 * calling the view model. The view model's load-status LiveData drives one QMUI tip dialog: a
 * spinner while loading, a failure tip that disappears after one second, and a dismissal on
 * success. A reset response with code 0 closes the activity.
 */
package cc.evdedor.c1.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.bean.net.ResetPwdResp;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ResetPwdViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    PasswordEditText et_pwd;
    PasswordEditText et_pwd_again;
    Button btn_reset_pwd;
    /**
     * Created during construction, so it posts to the main looper; it is used only for the delayed
     * dismissal of the failure tip.
     */
    private Handler handler = new Handler();
    /**
     * Holds the tip currently on screen. It is replaced whenever a loading or failure status
     * arrives, so the status handlers always act on the latest dialog.
     */
    QMUITipDialog tipDialog;
    ResetPwdViewModel resetPwdViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        // The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_again = findViewById(R.id.et_pwd_again);
        btn_reset_pwd = findViewById(R.id.btn_reset_pwd);
        // Both watchers call setVerifyButtonStatus, so the button state always reflects the two
        // fields together.
        et_pwd.getEditText().addTextChangedListener(etPwdTextWatcher);
        et_pwd_again.getEditText().addTextChangedListener(etPwdAgainTextWatcher);
        btn_reset_pwd.setOnClickListener(this);

        // Must run before any click reaches resetPwd, which uses resetPwdViewModel. It does,
        // because onCreate finishes before input is delivered.
        viewModelInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Treats the toolbar's up arrow like the system back key and reports the event as
            // handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_reset_pwd) {
            resetPwd();
        }
    }

    private void viewModelInit() {
        resetPwdViewModel = ViewModelProviders.of(this).get(ResetPwdViewModel.class);
        // Observing with the activity as owner delivers updates only while the screen is active
        // and removes the observer when it is destroyed.
        resetPwdViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) {
                    return;
                }
                if (loadStatus.status == LoadStatus.STATUS_LOADING) {
                    // Each loading status builds a new dialog and stores it in tipDialog, which
                    // the later failure or success status then acts on.
                    tipDialog = new QMUITipDialog.Builder(ResetPwdActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_FAIL) {
                    // A failure tip is shown only while the loading dialog is still visible. If it
                    // was already closed, a failure status changes nothing on screen.
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                        tipDialog = new QMUITipDialog.Builder(ResetPwdActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getString(R.string.get_data_fail))
                                .create();
                        tipDialog.show();
                        // Removes the failure tip after 1000 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            }
        });

        resetPwdViewModel.getResetPasswordLiveData().observe(this, new Observer<HttpResponse<ResetPwdResp>>() {
            @Override
            public void onChanged(HttpResponse<ResetPwdResp> response) {
                // Only a non-null response with code 0 counts as success. Any other code leaves
                // the screen open so the user can try again.
                if (response != null && response.code == 0) {
                    finish();
                }
            }
        });
    }

    private void resetPwd() {
        // Both values are trimmed before checking, while the button check uses the raw text. For
        // example, "12345 " has six characters and enables the button, but the value compared and
        // sent is "12345".
        String pwd = et_pwd.getText().toString().trim();
        String pwdAgain = et_pwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.shortToast(this, R.string.input_new_pwd);
            return;
        }
        // The comparison runs after trimming, so "abcdef " and "abcdef" count as equal.
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.shortToast(this, R.string.input_new_pwd_not_equals);
            return;
        }

        // Both values come from the launching intent under the keys "phone" and "authCode". A
        // missing extra gives null, which is passed on unchanged.
        String phone = getIntent().getStringExtra("phone");
        String authCode = getIntent().getStringExtra("authCode");

        resetPwdViewModel.resetPassword(phone, authCode, pwd);
    }

    //重置密码按钮状态
    private void setVerifyButtonStatus() {
        Editable etPwdContent = et_pwd.getText();
        Editable etPwdAgainContent = et_pwd_again.getText();

        // A length of 5 or less disables the button, so each field needs at least six characters.
        // For example, lengths 6 and 7 enable it, while 6 and 5 do not.
        if (TextUtils.isEmpty(etPwdContent) || etPwdContent.length() <= 5
                || TextUtils.isEmpty(etPwdAgainContent) || etPwdAgainContent.length() <= 5) {
            btn_reset_pwd.setEnabled(false);
        } else {
            btn_reset_pwd.setEnabled(true);
        }
    }

    /**
     * Only afterTextChanged does any work. The other two callbacks are required by the interface
     * and left empty.
     */
    private TextWatcher etPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setVerifyButtonStatus();
        }
    };

    /**
     * Mirrors etPwdTextWatcher for the confirmation field, so editing either field re-evaluates
     * the button.
     */
    private TextWatcher etPwdAgainTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setVerifyButtonStatus();
        }
    };
}
