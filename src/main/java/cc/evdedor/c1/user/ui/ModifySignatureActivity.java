/*
 * Edits the user's signature text, prefilled from the "motto" extra, and saves it through
 * ModifyMyProfileViewModel together with the "sex" extra it received. Each edit updates a
 * character counter and enables the save button only for non-empty text. Saving trims the text and
 * calls modifyMotto. Load status drives a loading dialog, which becomes a brief failure dialog on
 * error. On a response with code 0, the motto from the response is returned to the caller under
 * "data" with RESULT_OK and the screen closes.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.c1.R;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ModifyMyProfileViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class ModifySignatureActivity extends BaseActivity implements View.OnClickListener {

    EditText et_signature;
    TextView tv_count;
    Button btn_modify;

    QMUITipDialog tipDialog;
    String motto;
    /**
     * Read from the intent with a default of 0 and passed along unchanged with each save.
     */
    int sex;

    private ModifyMyProfileViewModel modifyMyProfileViewModel;

    private Handler handler = new Handler();

    private TextWatcher signatureTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count is of raw, untrimmed characters. Three spaces give a count of 3 and enable
            // the button, though saveSignature trims them and shows a hint instead.
            int count;
            if (TextUtils.isEmpty(s))
                count = 0;
            else
                count = s.length();

            tv_count.setText(getString(R.string.input_signature_count, count));
            btn_modify.setEnabled(count > 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_signature);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        et_signature = findViewById(R.id.et_signature);
        tv_count = findViewById(R.id.tv_count);
        btn_modify = findViewById(R.id.btn_modify);
        // The watcher is attached before handleIntent fills the field, so the prefilled motto sets
        // the counter and button state straight away.
        et_signature.addTextChangedListener(signatureTextWatcher);
        btn_modify.setOnClickListener(this);

        handleIntent();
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

    private void handleIntent() {
        motto = getIntent().getStringExtra("motto");
        sex = getIntent().getIntExtra("sex", 0);
        // A missing extra gives null, which EditText shows as empty text, leaving the count at 0
        // and the button disabled.
        et_signature.setText(motto);
    }

    protected void viewModelInit() {
        modifyMyProfileViewModel = ViewModelProviders.of(this).get(ModifyMyProfileViewModel.class);
        modifyMyProfileViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) {
                    return;
                }
                // 1: loading, 3: failed, 2: succeeded
                if (loadStatus.status == LoadStatus.STATUS_LOADING) {
                    tipDialog = new QMUITipDialog.Builder(ModifySignatureActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_FAIL) {
                    // The failure dialog only replaces a loading dialog that is still showing. If
                    // none is showing, the failure passes with no dialog at all.
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();

                        tipDialog = new QMUITipDialog.Builder(ModifySignatureActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getString(R.string.get_data_fail))
                                .create();
                        tipDialog.show();
                        // After 1000 ms the failure dialog is dismissed through the handler. The
                        // Runnable reads the tipDialog field at the moment it runs.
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
        modifyMyProfileViewModel.getModifyMyProfileRespLiveData().observe(this, new Observer<HttpResponse<UserProfile>>() {
            @Override
            public void onChanged(HttpResponse<UserProfile> profileHttpResponse) {
                // Only a response with code 0 is acted on. Anything else leaves the screen open,
                // with failure shown only through the load-status dialog. The returned motto comes
                // from the response data, not from the edited field.
                if (profileHttpResponse != null && profileHttpResponse.code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("data", profileHttpResponse.data.motto);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_modify) {
            saveSignature();
        }
    }

    private void saveSignature() {
        // Trimming makes whitespace-only input count as empty, and the saved value is the trimmed
        // text.
        String signature = et_signature.getText().toString().trim();
        if (TextUtils.isEmpty(signature)) {
            ToastUtil.shortToast(this, R.string.input_motto_hint);
            return;
        }
        modifyMyProfileViewModel.modifyMotto(signature, sex);
    }
}
