/*
 * Shows the help and feedback screen. Four clickable views lead to a help web page in the user's
 * language, the after-sales issue list, the feedback form (the last two behind a login check) and
 * a device-type picker. On creation it registers observers on an InfoViewModel and then requests
 * the about data. The loading status opens or closes a loading dialog. A successful response with
 * code 0 and a non-null helpline turns the hotline text into a tappable phone link, and the number
 * is kept in mTel so the link's click handler can dial it later.
 */
package cc.evdedor.c1.information.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.device.ui.IssueActivity;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.AboutResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class HelpAndFeedbackActivity extends BaseActivity implements IView, View.OnClickListener {
    private static final String TAG = "HelpAndFeedbackActivity";

    CardView help_question;//帮助问题

    TextView tv_sale_service_record;//售后服务记录

    CardView sale_service_request;//售后服务请求

    TextView tv_customer_service;//客户服务电话

    CardView device_checkup;

    /**
     * Set only by customerServiceInit and null until a helpline arrives; startCallPhone does
     * nothing while it is null or empty.
     */
    String mTel;

    InfoViewModel viewModel;

    /**
     * Holds the dialog from the most recent loading status; the unloading status dismisses
     * whichever dialog is held here.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        // The toolbar id is taken from the cc.evdedor.c1.youtu resource class, not from this
        // module's R.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here comes back to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        help_question = findViewById(R.id.help_question);
        tv_sale_service_record = findViewById(R.id.sale_service_record);
        sale_service_request = findViewById(R.id.help_sale_service);
        tv_customer_service = findViewById(R.id.service_tle);
        device_checkup = findViewById(R.id.help_checkup);
        help_question.setOnClickListener(this);
        tv_sale_service_record.setOnClickListener(this);
        sale_service_request.setOnClickListener(this);
        device_checkup.setOnClickListener(this);

        //初始化ViewModel
        viewModelInit();

        // viewModelInit must run first, because getAbout calls through viewModel, which is null
        // until then.
        getAbout();
    }

    @Override
    protected void setupStatusBar() {
        QMUIStatusBarHelper.translucent(this);
        super.setupStatusBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the toolbar's up arrow and treats it like the back key; other
        // items go to the superclass.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //初始化ViewModel
    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        // Both observers are tied to this activity's lifecycle, so updates arrive only while it is
        // at least started and stop once it is destroyed.
        viewModel.getLoadDataStatusLiveData().observe(this, status -> parseLoadDataStatus(status));
        viewModel.getAboutLiveData().observe(this, result -> parseGetAbout(result));
    }

    @Override
    public void onClick(View v) {
        // Matching uses reference equality against the four fields set in onCreate; any other view
        // is ignored.
        if (v == help_question) {
            toDeviceHelpUi();
        } else if (v == tv_sale_service_record) {
            toSaleServiceRecordUi();
        } else if (v == device_checkup) {
            // The picker without "isAdd" opens the C1 or C2 diagnosis.
            this.startActivity(new Intent(this, SelectDeviceTypeActivity.class));
        } else if (v == sale_service_request) {
            toSaleServiceRequestUi();
        }
    }

    //获取关于
    private void getAbout() {
        viewModel.getAbout(this);
    }

    //解析LoadDataStatus
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }

        // Any status other than loading or unloading leaves the dialog as it is.
        if (status == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    //解析getAbout
    private void parseGetAbout(LoadDataResult<HttpResponse<AboutResp>> result) {
        if (result == null) {
            return;
        }

        // The data is shown only when the load succeeded, the response is non-null and its code is
        // 0. A success with any other code is dropped silently, while a failed load passes its
        // throwable to hintThrowable.
        if (result.isLoadSuccess()) {
            HttpResponse<AboutResp> response = result.getResult();
            if (response == null || response.code != 0) {
                return;
            }

            AboutResp resp = response.data;
            setData(resp);
        } else {
            hintThrowable(this, result.getThrowable());
        }
    }

    //绑定数据
    private void setData(AboutResp resp) {
        // A missing body or helpline leaves the hotline text as laid out, with no link.
        if (resp == null || resp.helpline == null) {
            return;
        }

        customerServiceInit(resp.helpline);
    }

    private void customerServiceInit(String tel) {
        this.mTel = tel;
        // The colored range starts right after base. If base is 6 chars and tel is "4001234567"
        // (10 chars), the color span covers 6 to 16, the same range the ClickableSpan takes in
        // append.
        String base = getString(R.string.service_hotline);
        SpannableStringBuilder builder = new SpannableStringBuilder(base);
        // tel goes straight into append and its length into the color span's end; setData skips
        // a null helpline from the server, and an empty one adds an empty link.
        builder.append(tel, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startCallPhone();
            }

            // The empty body turns off ClickableSpan's default link color and underline, so the
            // text's look comes only from the ForegroundColorSpan below.
            @Override
            public void updateDrawState(TextPaint ds) {}
        }, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color));
        builder.setSpan(foregroundColorSpan, base.length(), base.length() + tel.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        tv_customer_service.setMovementMethod(LinkMovementMethod.getInstance());
        tv_customer_service.setText(builder);
    }

    private void toDeviceHelpUi() {
        String localLanguage = LanguageManager.getInstance(this).getLanguageForWeb();
        // The web language code is appended straight to the help path on the current base URL, so
        // QUESTION_HELP_URL must end where a language suffix belongs.
        String url = WebConstant.C1_BASE_URL + WebConstant.QUESTION_HELP_URL + localLanguage;
        WebActivity.startActivity(this, url, getString(R.string.help_questions));

    }

    private void toSaleServiceRecordUi() {
        // A logged-out user is sent to login and stops here; the login intent carries no extra
        // pointing back to the issue list, so the user must tap again.
        if (!UserManager.getInstance(this).isLogin()) {
            this.startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(this, IssueActivity.class);
        this.startActivity(intent);
    }

    private void toSaleServiceRequestUi() {
        if (!UserManager.getInstance(this).isLogin()) {
            this.startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(this, FeedbackActivity.class);
        this.startActivity(intent);
    }

    private void startCallPhone() {
        String tel = mTel;
        // Dials only when a non-empty number has been stored.
        if (!TextUtils.isEmpty(tel)) {
            BaseUtil.callPhone(this, tel);
        }
    }
}
