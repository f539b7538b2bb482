/*
 * Lets the user edit their nickname. The caller supplies the current nickname and sex as extras,
 * the field is prefilled, and a watcher keeps a character count and the save button's enabled
 * state in step. Saving trims the text and sends it with the unchanged sex through
 * ModifyMyProfileViewModel. A status observer shows and dismisses a loading dialog, and a code-0
 * response returns RESULT_OK with the server's nickname under "data" before the screen finishes.
 */
package cc.evdedor.c1.user.ui;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ModifyMyProfileViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 修改昵称界面
 */

public class ModifyNicknameActivity extends BaseActivity implements IView, View.OnClickListener {

    EditText et_nickname;

    TextView tv_count;

    Button btn_modify;

    QMUITipDialog tipDialog;

    private ModifyMyProfileViewModel modifyMyProfileViewModel;

    String nickname;
    /**
     * Defaults to 0 when the caller passes no sex extra, and is sent back unchanged with every
     * nickname update.
     */
    int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        et_nickname = findViewById(R.id.et_nickname);
        tv_count = findViewById(R.id.tv_count);
        btn_modify = findViewById(R.id.btn_modify);

        // The watcher is attached before handleIntent sets the prefilled text, so that setText
        // runs it and sets up the count label and button state.
        et_nickname.addTextChangedListener(nicknameTextWatcher);
        btn_modify.setOnClickListener(this);

        handleIntent();
        viewModelInit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleIntent(){
        nickname = getIntent().getStringExtra("nickname");
        sex = getIntent().getIntExtra("sex", 0);
        et_nickname.setText(nickname);
    }

    protected void viewModelInit() {
        modifyMyProfileViewModel = ViewModelProviders.of(this).get(ModifyMyProfileViewModel.class);

        modifyMyProfileViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(@Nullable LoadStatus status) {
                if (status == null) {
                    return;
                }

                if (status.status == LoadStatus.STATUS_LOADING) {
                    tipDialog = new QMUITipDialog.Builder(ModifyNicknameActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (status.status == LoadStatus.STATUS_LOAD_FAIL) {
                    dismissDialog(new Dialog[]{tipDialog});
                    // Failure shows the generic get_data_fail text, not a message from the server.
                    hintMessage(ModifyNicknameActivity.this, R.string.get_data_fail);
                } else if (status.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                    dismissDialog(new Dialog[]{tipDialog});
                }
            }
        });

        modifyMyProfileViewModel.getModifyMyProfileRespLiveData().observe(this, new Observer<HttpResponse<UserProfile>>() {
            @Override
            public void onChanged(@Nullable HttpResponse<UserProfile> response) {
                // The returned extra is the nickname from the response, not the text typed here.
                if (response != null && response.code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("data", response.data.nickname);

                    ModifyNicknameActivity.this.setResult(Activity.RESULT_OK, intent);
                    ModifyNicknameActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_modify) {
            saveNickname();
        }
    }

    /**
     * Trims before checking, so whitespace-only input passes the watcher's enable check but stops
     * here with a toast. For example, two spaces count as 2 and enable the button, yet trim to
     * empty.
     */
    private void saveNickname(){
        String nickname = et_nickname.getText().toString().trim();

        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.shortToast(this, R.string.input_nickname_hint);
            return;
        }

        modifyMyProfileViewModel.modifyNickname(nickname, sex);
    }

    private TextWatcher nicknameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts raw characters, spaces included; an empty field gives 0, which disables the
            // save button.
            int count = TextUtils.isEmpty(s) ? 0 : s.length();
            tv_count.setText(getString(R.string.input_nickname_count, count));
            btn_modify.setEnabled(count > 0);

        }
    };
}
