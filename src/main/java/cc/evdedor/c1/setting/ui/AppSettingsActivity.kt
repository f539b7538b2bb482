/*
 * Hosts the app settings screen: it wires click handlers for the language, cache, firmware update,
 * about and audio album entries, plus three switches that write their state straight to
 * AlbumManager or an MMKV store. onResume refreshes those switches from the same stores, measures
 * the cache on an IO thread, and asks DeviceVersionManager whether to show the firmware update
 * badge. Device version events inherited from BaseActivity each schedule that badge check again
 * one second later through the shared handler. MyInfoViewModel's load status drives one tip dialog
 * field that is replaced for loading and failure and dismissed on success.
 */
package cc.evdedor.c1.setting.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.MMKVHelper
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.version.DeviceVersionManageActivity
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent
import cc.evdedor.c1.information.ui.AboutActivity
import cc.evdedor.c1.mobclick.MobclickEvent
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.setting.audioAlbum.AudioAlbumActivity
import cc.evdedor.c1.setting.util.AlbumManager
import cc.evdedor.c1.ui.BaseActivity
import cc.evdedor.c1.user.bean.net.LogoutResp
import cc.evdedor.c1.user.viewmodel.LoadStatus
import cc.evdedor.c1.user.viewmodel.MyInfoViewModel
import cc.shuyu.gsyvideoplayer.player.IjkPlayerConfigManager

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import javax.inject.Inject

/**
 * Acts as its own click listener for the plain entries and as the Dagger injector host, returning
 * the injected dispatcher from androidInjector().
 */
class AppSettingsActivity : BaseActivity(), IAppSettingsView, View.OnClickListener, HasAndroidInjector {

    /**
     * Assigned in viewModelInit() during onCreate, so it is set before any observer fires.
     */
    private lateinit var myInfoViewModel: MyInfoViewModel
    /**
     * Holds whichever tip dialog was last created; each loading or failure status overwrites it,
     * so only the most recent dialog can be dismissed through this field.
     */
    private lateinit var tipDialog: QMUITipDialog

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any?>

    /**
     * Created with the no-argument constructor while the activity is constructed, so posted tasks
     * run on that thread's looper; it serves both the failure-dialog auto-dismiss and the delayed
     * badge checks.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs after super.onCreate and before any view or ViewModel work, so
        // androidInjector is filled before anything else here reads it.
        AndroidInjection.inject(this)

        setContentView(R.layout.activity_app_settings)
        // The toolbar id comes from another module's R class, so the included layout must carry
        // that id or setSupportActionBar gets null.
        val toolbar = findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        viewModelInit()

        findViewById<AppCompatTextView>(R.id.tv_language).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_clear_cache).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_firmware_update).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_about).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_audio_album).setOnClickListener(this)
        // The switch has already toggled when the click arrives, so isChecked is the new value; it
        // is saved at once and an analytics event records it as an on or off label.
        findViewById<Switch>(R.id.switch_download_image).setOnClickListener {
            val checked = (it as Switch).isChecked
            AlbumManager.getInstance(this@AppSettingsActivity).putAutoDownloadImage(checked)
            val map = HashMap<String, String>()
            map["连接设备自动下载图片"] = if (checked) "开" else "关"
            MobclickEvent.record(this@AppSettingsActivity, "appSettingsModify", map)
        }
        findViewById<Switch>(R.id.switch_download_video).setOnClickListener {
            val checked = (it as Switch).isChecked
            AlbumManager.getInstance(this@AppSettingsActivity).putAutoDownloadVideo(checked)
            val map = HashMap<String, String>()
            map["连接设备自动下载视频"] = if (checked) "开" else "关"
            MobclickEvent.record(this@AppSettingsActivity, "appSettingsModify", map)
        }
        // Applies hard decoding to the player config immediately and persists it under
        // "hard_decode" in the "C2PlayerKV" store, the same key onResume reads back with a default
        // of false.
        findViewById<Switch>(R.id.switch_hard_decode).setOnClickListener {
            val checked = (it as Switch).isChecked
            IjkPlayerConfigManager.getInstance().setEnableHardDecode(checked)
            MMKVHelper(this@AppSettingsActivity, "C2PlayerKV").putBoolean("hard_decode", checked)
        }

    }

    private fun viewModelInit() {
        myInfoViewModel = ViewModelProvider(this).get(MyInfoViewModel::class.java)

        // Both observers are bound to this activity's lifecycle, so updates are delivered only
        // while it is at least started.
        myInfoViewModel.loadStatusLiveData.observe(this, Observer {
            parseLoadStatusLiveData(it)
        })
        myInfoViewModel.logoutLiveData.observe(this, Observer {
            parseLogoutLiveData(it)
        })
    }

    private fun parseLoadStatusLiveData(it: LoadStatus) {
        when {
            // Loading always builds a fresh loading dialog and shows it, replacing the field's
            // previous dialog.
            it.status == LoadStatus.STATUS_LOADING -> {
                tipDialog = QMUITipDialog.Builder(this@AppSettingsActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.loading))
                    .create()
                tipDialog.show()
            }
            it.status == LoadStatus.STATUS_LOAD_FAIL -> {
                // Failure is shown only if a dialog is currently visible: the loading dialog is
                // swapped for a failure dialog that the handler dismisses after 1000 ms.
                if (tipDialog.isShowing) {
                    tipDialog.dismiss()
                    tipDialog = QMUITipDialog.Builder(this@AppSettingsActivity)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .setTipWord(getString(R.string.get_data_fail))
                        .create()
                    tipDialog.show()
                    handler.postDelayed({ tipDialog.dismiss() }, 1000)
                }
            }
            it.status == LoadStatus.STATUS_LOAD_SUCCESS -> {
                // Success only closes whatever dialog is showing, with no message.
                if (tipDialog.isShowing) {
                    tipDialog.dismiss()
                }
            }
        }
    }

    private fun parseLogoutLiveData(it: HttpResponse<LogoutResp>) {

    }

    /**
     * Everything shown here is re-read on each resume, so changes made in screens opened from
     * here, such as clearing versions or toggling stores elsewhere, appear when the user comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        getCacheSize()
        checkDeviceVersionInfo()
        findViewById<Switch>(R.id.switch_download_image)
            .isChecked = AlbumManager.getInstance(this).getAutoDownloadImage()
        findViewById<Switch>(R.id.switch_download_video)
            .isChecked = AlbumManager.getInstance(this).getAutoDownloadVideo()
        findViewById<Switch>(R.id.switch_hard_decode)
            .isChecked = MMKVHelper(this, "C2PlayerKV").getBoolean("hard_decode", false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reports android.R.id.home; treating it as back returns to the
        // previous screen instead of relaunching a parent.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        // Matches the clicked view by equality against views looked up by id; a view not listed
        // here falls through and nothing happens.
        when (v) {
            findViewById<AppCompatTextView>(R.id.tv_language) -> {
                languageSetting()
            }
            findViewById<RelativeLayout>(R.id.rl_clear_cache) -> {
                showClearCacheDialog()
            }
            findViewById<RelativeLayout>(R.id.rl_firmware_update) -> {
                toDeviceUpdateActivity()
            }
            findViewById<AppCompatTextView>(R.id.tv_about) -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            findViewById<AppCompatTextView>(R.id.tv_audio_album) -> {
                startActivity(Intent(this, AudioAlbumActivity::class.java))
            }
        }
    }

    private fun getCacheSize() {
        // defer makes FileUtil.cacheSize run at subscription time on the IO scheduler, while
        // observeOn moves the result to the main thread so the views can be touched.
        Observable.defer { Observable.just(FileUtil.cacheSize(this)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.i(TAG, "getCacheSize-onNext:$it")
                // A size of 0 or less hides the label with INVISIBLE, which keeps its layout
                // space; any positive size is formatted through bytes2mBs into the
                // current_cache_size string.
                if (it <= 0) {
                    findViewById<AppCompatTextView>(R.id.tv_cache_size).visibility = View.INVISIBLE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_cache_size).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_cache_size).text =
                        getString(R.string.current_cache_size, FileUtil.bytes2mBs(it))
                }
            }, {
                Logger.e(TAG, "getCacheSize-onError:${it.message}")
            })
    }

    private fun languageSetting() {
        startActivity(Intent(this, LanguageActivity::class.java))
    }

    /**
     * Cancelable by back press but not by touching outside, and clearing starts only from the
     * clear action, after the dialog closes.
     */
    private fun showClearCacheDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.clear_cache_hint)
            .addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
            .addAction(R.string.clear_cache) { dialog, index ->
                dialog.dismiss()
                clearCache()
            }
            .show()
    }

    private fun clearCache() {
        // Clearing runs on the IO thread; on completion the toast and hiding the size label happen
        // on the main thread, and on error only a log line is written and the label stays as it
        // was.
        Completable.defer { Completable.fromAction { FileUtil.clearCache(this) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.i(TAG, "clearCache-onComplete")
                ToastUtil.shortToast(this, getString(R.string.clear_cache_complete))
                findViewById<AppCompatTextView>(R.id.tv_cache_size).visibility = View.INVISIBLE
            }, {
                Logger.e(TAG, "clearCache-onError:${it.message}")
            })
    }

    private fun checkDeviceVersionInfo() {
        // Reads the manager's stored flag synchronously on the main thread and feeds it straight
        // to the badge.
        val hasNewVersion = DeviceVersionManager.getInstance(this).hasNewVersion()
        showDeviceVersionUi(hasNewVersion)
    }

    private fun delayCheckDeviceVersionInfo() {
        // Each call posts its own check, so several events within one second lead to several
        // re-reads, each using the flag current at that moment.
        handler.postDelayed({ checkDeviceVersionInfo() }, 1000)
    }

    private fun toDeviceUpdateActivity() {
        startActivity(Intent(this, DeviceVersionManageActivity::class.java))
    }

    companion object {
        private const val TAG = "SettingActivity"
    }

    override fun androidInjector(): AndroidInjector<Any?> {
        return androidInjector
    }

    /**
     * Each of these version event overrides keeps BaseActivity's handling by calling super first,
     * then only schedules the delayed badge refresh.
     */
    override fun onFoundDeviceLatestVersionEvent(event: FoundDeviceLatestVersionEvent) {
        super.onFoundDeviceLatestVersionEvent(event)
        delayCheckDeviceVersionInfo()
    }

    override fun onFoundOneDeviceNewVersionEvent(event: FoundOneDeviceNewVersionEvent) {
        super.onFoundOneDeviceNewVersionEvent(event)
        delayCheckDeviceVersionInfo()
    }

    override fun onFoundOneDeviceIsNewestVersionEvent(event: FoundDeviceIsLatestVersionEvent) {
        super.onFoundOneDeviceIsNewestVersionEvent(event)
        delayCheckDeviceVersionInfo()
    }

    override fun onDeviceNewVersionStatusChangedEvent(event: NewVersionStatusChangeEvent) {
        super.onDeviceNewVersionStatusChangedEvent(event)
        delayCheckDeviceVersionInfo()
    }

    override fun onDeleteDeviceVersionInfoEvent(event: DeleteDeviceVersionInfoEvent) {
        super.onDeleteDeviceVersionInfoEvent(event)
        delayCheckDeviceVersionInfo()
    }

    override fun showDeviceVersionUi(hasNewVersion: Boolean) {
        // GONE rather than INVISIBLE, so the row reflows when no device has a newer version.
        findViewById<AppCompatImageView>(R.id.iv_firmware_update)!!.visibility =
            if (hasNewVersion) View.VISIBLE else View.GONE
    }

}
