/*
 * Shows the about screen for the current device. It picks the model label and image, asks
 * SettingViewModel for the fw and adas versions and InfoViewModel for contact details, then fills
 * the views as each LiveData emits. onCreate runs viewInit and viewModelInit before getData so the
 * observers exist before any result arrives. The help line and Weibo texts are clickable. The
 * phone number is read back from its view, and the Weibo link comes from the last successful
 * response.
 */
package cc.evdedor.c2.business.setting

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import cc.evdedor.base.util.BaseUtil
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.information.InfoViewModel
import cc.evdedor.c1.information.bean.net.AboutResp
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.user.viewmodel.LoadDataResult
import cc.evdedor.c1.user.viewmodel.LoadDataStatus
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager

/**
 * 我们的信息
 *
 */
class AboutActivity : C2BaseActivity(), IView, View.OnClickListener {

    /** viewModel */
    private lateinit var viewModel: InfoViewModel
    /** 设置 viewModel */
    private lateinit var settingViewModel: SettingViewModel
    /** loadingDialog */
    var loadingDialog: Dialog? = null

    /**
     * Only setData sets this, from a successful response. It stays null until then, so a Weibo tap
     * does nothing before that.
     */
    var mWeiboUrl: String? = null
    /**
     * Both versions start empty so updateVersion can print whichever arrives first and leave the
     * other line blank.
     */
    var fwVersion: String = ""
    var adasVersion: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_about)
        setSupportActionBar(findViewById(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        viewInit()
        viewModelInit()
        getData()
    }

    private fun viewInit() {
        findViewById<AppCompatTextView>(R.id.tv_help_line).setOnClickListener(this@AboutActivity)
        findViewById<AppCompatTextView>(R.id.tv_weibo).setOnClickListener(this@AboutActivity)
        // Any model other than exactly "C2L" is labelled and pictured as C2M.
        findViewById<AppCompatTextView>(R.id.tv_device_type).setText(if (DeviceManager.getInstance().getCurrentDevice().deviceModel.equals("C2L")){"C2L"} else{"C2M"})
        findViewById<AppCompatImageView>(R.id.deviceImage).setImageResource(if (DeviceManager.getInstance().getCurrentDevice().deviceModel.equals("C2L")){R.drawable.device_c2l_about} else{R.drawable.device_c2m_about})
    }

    private fun viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(InfoViewModel::class.java)
        // The method references send status changes to the loading dialog handling and about
        // responses on to setData.
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus)
        viewModel.getAboutLiveData().observe(this, this::parseGetAbout)

        settingViewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        // Each version observer redraws both lines, so the text stays current whatever order the
        // two results come in.
        settingViewModel.getFWVersionLiveData.observe(this,  {
            fwVersion = it
            updateVersion()
        })

        settingViewModel.getAdasVersionLiveData.observe(this, {
            adasVersion = it
            updateVersion()
        })
    }

    private fun updateVersion() {
        // With fwVersion "1.0" and adasVersion "2.0", the view shows 1.0 on the first line and 2.0
        // on the second.
        findViewById<AppCompatTextView>(R.id.tv_version).setText(String.format("%s\n%s", fwVersion, adasVersion))
    }

    private fun getData() {
        settingViewModel.getFWVersion()
        settingViewModel.getAdasVersion()
        viewModel.getAbout(this)
    }

    private fun parseLoadDataStatus(@Nullable loadDataStatus: LoadDataStatus?) {
        if (loadDataStatus == null) {
            return
        }
        // Each loading status assigns a new dialog to loadingDialog. Statuses other than loading
        // and unloading are ignored.
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this)
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog)
        }
    }

    private fun parseGetAbout(@Nullable loadDataResult: LoadDataResult<HttpResponse<AboutResp?>?>?) {
        if (loadDataResult == null) {
            return
        }
        if (loadDataResult.isLoadSuccess()) {
            loadDataResult.getResult()?.let {
                // Only code 0 fills the views. A loaded response with any other code is dropped
                // without a hint.
                if (it.code == 0) {
                    setData(it.data)
                }
            }
        } else {
            // A failed load shows a hint built from its throwable.
            hintThrowable(this, loadDataResult.getThrowable())
        }
    }

    private fun setData(@Nullable aboutResp: AboutResp?) {
        if (aboutResp == null) {
            return
        }

        findViewById<AppCompatTextView>(R.id.tv_help_line).setText(aboutResp.helpline)
        findViewById<AppCompatTextView>(R.id.tv_email).setText(aboutResp.service_email)
        findViewById<AppCompatTextView>(R.id.tv_wechat).setText(aboutResp.wechat)
        findViewById<AppCompatTextView>(R.id.tv_weibo).setText(aboutResp.weibo)
        mWeiboUrl=aboutResp.weibo_url
    }

    override fun onClick(v: View){
        // An identity comparison against the same views registered in viewInit chooses the action.
        if (v === findViewById<AppCompatTextView>(R.id.tv_help_line)) {
            startCallPhone()
        } else if (v === findViewById<AppCompatTextView>(R.id.tv_weibo)) {
            toWeibo()
        }
    }

    private fun startCallPhone() {
        // The number is taken from the view's text rather than the response, with surrounding
        // spaces trimmed. Empty text makes the tap do nothing.
        val phone = findViewById<AppCompatTextView>(R.id.tv_help_line).getText().toString().trim()
        if (TextUtils.isEmpty(phone)) {
            return
        }
        BaseUtil.callPhone(this, phone)
    }

    private fun toWeibo() {
        if (TextUtils.isEmpty(mWeiboUrl)) {
            return
        }
        BaseUtil.startBrowser(this, mWeiboUrl!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow, enabled in onCreate, acts as back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
