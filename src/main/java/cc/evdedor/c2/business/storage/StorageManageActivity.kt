package cc.evdedor.c2.business.storage

import android.app.Dialog
import android.os.Bundle
import android.text.format.Formatter
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.BaseView
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.business.HttpResult
import cc.evdedor.c2.business.setting.SettingViewModel

/**
 * The camera's memory card: its total and free size, and formatting it.
 */
class StorageManageActivity : C2BaseActivity(), BaseView {

    private lateinit var storageViewModel: StorageViewModel
    private lateinit var settingViewModel: SettingViewModel
    /**
     * Kept so the format result can dismiss it.
     */
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_storage_manage)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        storageViewModel = ViewModelProvider(this)[StorageViewModel::class.java]
        storageViewModel.storageInfoLiveData.observe(this, Observer(::showStorageInfo))
        settingViewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        settingViewModel.formatSdcardLiveData.observe(this, Observer(::parseFormatSdcard))

        findViewById<AppCompatTextView>(R.id.tv_format).setOnClickListener {
            loadingDialog = showLoading(this)
            settingViewModel.formatSdcard()
        }
        storageViewModel.getStorageInfo()
    }

    private fun showStorageInfo(info: StorageInfo?) {
        // A failed read gives null, which shows 0 for both sizes, the same as no card.
        val total = info?.totalSize ?: 0L
        val free = info?.freeSize ?: 0L
        // The unit is chosen by size and formatted for the device locale.
        findViewById<AppCompatTextView>(R.id.tv_total_size).text = Formatter.formatFileSize(this, total)
        findViewById<AppCompatTextView>(R.id.tv_free_size).text = Formatter.formatFileSize(this, free)
    }

    private fun parseFormatSdcard(result: HttpResult) {
        dismissDialog(loadingDialog)
        // The call and the camera's reply must both succeed. Anything else shows the failure
        // message.
        if (HttpResult.isSuccess(result) && result.success!!.isSuccessful) {
            ToastUtil.shortToast(this, R.string.format_sdcard_success)
        } else {
            ToastUtil.shortToast(this, R.string.format_sdcard_fail)
        }
        // Sizes are read again after either outcome, since formatting changes the free size.
        storageViewModel.getStorageInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
