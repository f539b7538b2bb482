/*
 * Lets the user set a new password, asking for the current one only when the account already has
 * one. On creation it wires three password fields and two click targets, registers observers on
 * ModifyPwdViewModel, then calls checkAuth. The Boolean result of checkAuth sets hasPassword and
 * shows or hides the old-password field. Every edit re-checks whether the modify button is
 * enabled, and a click validates the trimmed input before calling alterPassword. Load status
 * drives a loading tip dialog, and the alter-password response either reports failure or closes
 * the screen.
 */
package cc.evdedor.c1.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ModifyPwdViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class ModifyPwdActivity extends BaseActivity implements IView, View.OnClickListener {
    /**
     * Stays false until the checkAuth observer sets it. It decides both whether the old password
     * is required and which fields the enable check looks at.
     */
    boolean hasPassword;
    PasswordEditText et_old_pwd;
    PasswordEditText et_new_pwd;
    PasswordEditText et_confirm_new_pwd;
    TextView tv_forget_pwd;
    Button btn_modify;

    QMUITipDialog tipDialog;
    ModifyPwdViewModel modifyPwdViewModel;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_new_pwd = findViewById(R.id.et_confirm_new_pwd);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        btn_modify = findViewById(R.id.btn_modify);

        // All three watchers call the same enable check, so typing in any field re-checks the
        // button against the current contents of all of them.
        et_old_pwd.getEditText().addTextChangedListener(etOldPwdTextWatcher);
        et_new_pwd.getEditText().addTextChangedListener(etNewPwdTextWatcher);
        et_confirm_new_pwd.getEditText().addTextChangedListener(etConfirmNewPwdTextWatcher);

        tv_forget_pwd.setOnClickListener(this);
        btn_modify.setOnClickListener(this);

        // Observers are attached before checkAuth is requested, so the auth result and its load
        // status have a receiver on this screen.
        viewModelInit();
        modifyPwdViewModel.checkAuth();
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
        // Clicks are told apart by identity against the two stored views. The forgotten-password
        // link opens ForgetPwdActivity without finishing this screen.
        if (v == tv_forget_pwd) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent);
        } else if (v == btn_modify) {
            modifyPwd();
        }
    }

    private void viewModelInit() {
        modifyPwdViewModel = ViewModelProviders.of(this).get(ModifyPwdViewModel.class);
        modifyPwdViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) {
                    return;
                }

                // 1: loading, 3: failed, 2: succeeded
                if (loadStatus.status == LoadStatus.STATUS_LOADING) {
                    // A new dialog is built on every loading status and stored in tipDialog, which
                    // the failure and success branches then pass to dismissDialog.
                    tipDialog = new QMUITipDialog.Builder(ModifyPwdActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_FAIL) {
                    dismissDialog(tipDialog);
                    hintMessage(ModifyPwdActivity.this, R.string.get_data_fail);
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                    dismissDialog(tipDialog);
                }
            }
        });
        modifyPwdViewModel.getCheckAuthLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When false, the old-password field is hidden and modifyPwd sends null instead of
                // its text.
                hasPassword = aBoolean;
                et_old_pwd.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
            }
        });
        // A failure is reported here; a code of 0 closes the screen.
        modifyPwdViewModel.getAlterPasswordLiveData().observe(this, response -> {
            if (response == null || response.code != 0) {
                ToastUtil.shortToast(this, R.string.setting_fail);
            } else {
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: old password
     * (only when hasPassword), new password, confirmation, then equality. Values are trimmed
     * first, so a field of only spaces counts as empty and "abc123 " equals "abc123".
     */
    private void modifyPwd() {
        String oldPwd  = et_old_pwd.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        String confirmNewPwd = et_confirm_new_pwd.getText().toString().trim();
        // Without an existing password, whatever the hidden field holds is discarded and null is
        // sent as the old password.
        if (hasPassword) {
            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtil.shortToast(this, R.string.input_old_pwd);
                return;
            }
        } else
            oldPwd = null;

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.shortToast(this, R.string.input_new_pwd);
            return;
        }

        if (TextUtils.isEmpty(confirmNewPwd)) {
            ToastUtil.shortToast(this, R.string.input_confirm_new_pwd);
            return;
        }

        if (!newPwd.equals(confirmNewPwd)) {
            ToastUtil.shortToast(this, R.string.input_new_pwd_not_equals);
            return;
        }

        // Reached only when every check passes. The outcome arrives through the alter-password
        // observer, not as a return value.
        modifyPwdViewModel.alterPassword(oldPwd, newPwd);
    }

    /**
     * Only afterTextChanged does work here and in the two watchers below. The other callbacks are
     * required by TextWatcher and left empty.
     */
    TextWatcher etOldPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setModifyButtonStatus();
        }
    };

    TextWatcher etNewPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setModifyButtonStatus();
        }
    };

    TextWatcher etConfirmNewPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setModifyButtonStatus();
        }
    };

    // The button is enabled only when every visible field holds at least 6 characters
    private void setModifyButtonStatus() {
        // Lengths are taken from the raw, untrimmed text, so six spaces pass this check and enable
        // the button, while modifyPwd trims them away and rejects the input. The test length <= 5
        // makes 6 the minimum: 5 characters disable the button and 6 enable it.
        Editable oldPwdEditable = et_old_pwd.getText();
        Editable newPwdEditable = et_new_pwd.getText();
        Editable confirmNewPwdEditable = et_confirm_new_pwd.getText();
        // With hasPassword false the old-password field is ignored, so the button can be enabled
        // while that field is empty.
        if (hasPassword) {
            if (TextUtils.isEmpty(oldPwdEditable) || oldPwdEditable.length() <= 5 || TextUtils.isEmpty(newPwdEditable)|| newPwdEditable.length() <= 5
                    || TextUtils.isEmpty(confirmNewPwdEditable) || confirmNewPwdEditable.length() <= 5) {
                btn_modify.setEnabled(false);
            } else {
                btn_modify.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(newPwdEditable) || newPwdEditable.length() <= 5|| TextUtils.isEmpty(confirmNewPwdEditable) || confirmNewPwdEditable.length() <= 5) {
                btn_modify.setEnabled(false);
            } else {
                btn_modify.setEnabled(true);
            }
        }
    }
}
