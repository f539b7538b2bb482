/*
 * Shows how a dashcam's storage card is split between ADAS video, snapshots and auto-recorded
 * video, and lets the user clear chosen categories or format the card. On start, the view model's
 * storage status is fetched on an IO thread and copied into the size fields, then update() redraws
 * the ring chart and the list from those fields. Clearing and formatting go through the view model
 * as well. A finished format is not reported by the request itself: it is detected when a
 * type-3000 socket message arrives while isFormattingSdcard is set.
 */
package cc.evdedor.c1.device.storage

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c1.device.settings.Entry
import cc.evdedor.c1.device.settings.RingChart
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent
import cc.evdedor.c1.deviceNew.webSocket.message.BaseDeviceWsMessage
import cc.evdedor.c1.deviceNew.webSocket.message.SdcardMessage
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_storage_manage.*

/**
 * 存储空间管理界面
 * */
class StorageManagementActivity : DeviceBaseActivity(), IStoreManagementView, View.OnClickListener,
    Adapter.OnCheckboxClickedListener, HasAndroidInjector {
    // True while the list shows checkboxes; setSelectionMode() keeps this flag, the adapter and
    // the edit/cancel views in step.
    private var selectionMode = false
    // Holds every subscription made here, so onDestroy() can stop callbacks that would otherwise
    // touch a destroyed screen.
    private val disposable = CompositeDisposable()

    private lateinit var adapter: Adapter

    // Maps each category's display label to the module key the device uses; showClearModuleAlert()
    // turns the labels of selected rows back into keys through it.
    private val modules = HashMap<String, String>()

    private lateinit var menuOfCancel: MenuItem

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var storageManagementViewModel: StorageManagementViewModel

    // Per-module usage, in the same unit as totalSize, which update() divides by 1024 three times
    // to show gigabytes.
    private var usageOfAutoRecorded = 0L
    private var usageOfAdas = 0L
    private var usageOfSnapshot = 0L


    private var usedSize: Long = 0
    private var totalSize: Long = 0

    private lateinit var tipDialog:QMUITipDialog

    // Set once a format request is sent; sdcardStatusUi() ignores card status messages unless it
    // is set.
    private var isFormattingSdcard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_storage_manage)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Must be filled before any clear dialog runs, since a label with no entry here maps to
        // null.
        modules[getString(R.string.active_capture)] = "self_vp"
        modules[getString(R.string.auto_record)] = "auto_video"
        modules[getString(R.string.adas)] = "adas_video"


        recyclerView.isNestedScrollingEnabled = false

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this)
        adapter.setOnCheckboxClickedListener(this)
        recyclerView.adapter = adapter

        iv_edit.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        btn_init_sdcard.setOnClickListener(this)

        storageManagementViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            StorageManagementViewModel::class.java
        )

        // Built before getStorageStatus(), because that call's doFinally cancels this dialog on
        // success and on error.
        tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(getString(R.string.loading)).create()
        tipDialog.show()

        getStorageStatus()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.storage_management, menu)
        menuOfCancel = menu.findItem(R.id.menu_cancel)
        // Selection mode is left through tv_cancel instead, so this item starts hidden.
        menuOfCancel.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_cancel -> {
                setSelectionMode(false)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setSelectionMode(enable: Boolean) {
        selectionMode = enable
        adapter.selectionMode = selectionMode
        // Redraws through update() so the adapter's new selectionMode takes effect on the rows.
        update()

        if (enable) {
            iv_edit.visibility = View.GONE
            tv_cancel.visibility = View.VISIBLE
        }
        else {
            iv_edit.visibility = View.VISIBLE
            tv_cancel.visibility = View.GONE
        }
    }

    private fun update() {
        val overview = findViewById<TextView>(R.id.storageOverview)
        // Rounds to whole gigabytes; for example 32,212,254,720 bytes gives 30, and 1,610,612,736
        // bytes (1.5) rounds up to 2.
        val message = String.format(
            "%dG/%dG",
            (usedSize / 1024f / 1024 / 1024).roundToInt(),
            (totalSize / 1024f / 1024 / 1024).roundToInt()
        )
        overview.text = message

        val chart = findViewById<RingChart>(R.id.ringChart)
        chart.backColor = ContextCompat.getColor(this, R.color.storage_color_back)

        // Three segments in a fixed order (ADAS, snapshot, auto), each with a color pair; the list
        // below reuses the first color of each pair so the rows match the chart.
        val data = ArrayList<Entry>(4)
        data += Entry(
            ContextCompat.getColor(this, R.color.storage_color_1),
            ContextCompat.getColor(this, R.color.storage_color_2), usageOfAdas)
        data += Entry(
            ContextCompat.getColor(this, R.color.storage_color_3),
            ContextCompat.getColor(this, R.color.storage_color_4), usageOfSnapshot)
        data += Entry(
            ContextCompat.getColor(this, R.color.storage_color_5),
            ContextCompat.getColor(this, R.color.storage_color_6), usageOfAutoRecorded)

        chart.setData(data, totalSize)
        val storageItems = ArrayList<StorageItem>()
        storageItems.add(
            StorageItem(
                getString(R.string.adas),
                ContextCompat.getColor(this, R.color.storage_color_1),
                usageOfAdas))
        storageItems.add(
            StorageItem(
                getString(R.string.active_capture),
                ContextCompat.getColor(this, R.color.storage_color_3),
                usageOfSnapshot))
        storageItems.add(
            StorageItem(
                getString(R.string.auto_record),
                ContextCompat.getColor(this, R.color.storage_color_5),
                usageOfAutoRecorded))

        // The list also gets totalSize, so each row's usage can be set against the whole card.
        adapter.setData(storageItems, totalSize)
    }

    private fun getStorageStatus() {
        disposable.add(storageManagementViewModel.storageStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                tipDialog.cancel()
                Logger.e(TAG,"doFinally-thread:${Thread.currentThread().name}")
            }
            .subscribe({
                Logger.i(TAG,"storage:${Gson().toJson(it)}")
                // An empty module list or a zero total skips update(), so the chart and text are
                // never drawn and stay as laid out.
                if (!ContainerUtil.isEmpty(it.modules) && it.totalSize > 0) {
                    Logger.i(TAG, "aa--bb--cc")
                    val totalSpace = it.totalSize
                    val usedSpace = it.usedSize
                    totalSize = totalSpace
                    usedSize = usedSpace

                    val modules = it.modules
                    val size = modules.size
                    for (i in 0 until size) {
                        val storage = modules[i]
                        // Names outside these three are ignored; if a name repeats, the last
                        // entry's size is kept.
                        when (storage.name) {
                            "self_vp" -> usageOfSnapshot = storage.usedSize
                            "adas_video" -> usageOfAdas = storage.usedSize
                            "auto_video" -> usageOfAutoRecorded = storage.usedSize
                        }
                    }
                    update()
                }
            }, {
                // On error only a toast is shown; the counters stay at zero and nothing is
                // redrawn.
                Toast.makeText(this, R.string.get_data_fail, Toast.LENGTH_SHORT).show()
            }))
    }

    override fun onClick(v: View) {

        when (v) {
            iv_edit -> {
                // In selection mode the edit icon acts as the delete trigger rather than a toggle.
                if (selectionMode) {
                    showClearModuleAlert()
                } else {
                    setSelectionMode(true)
                }

            } tv_cancel -> {
                // The label decides the action: onCheckboxClicked() sets "cancel" when nothing is
                // checked and "delete" once something is.
                if(getString(R.string.cancel) == tv_cancel.text){
                    setSelectionMode(false)
                }
                else if(getString(R.string.delete) == tv_cancel.text){
                    showClearModuleAlert()
                }
            }btn_init_sdcard -> {
                showInitSdcardAlert()
            }
        }
    }

    /**
     * 初始化SD卡
     * */
    private fun showInitSdcardAlert() {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage(R.string.confirm_init_memory_card)
            .addAction(R.string.init_sdcard) { dialog, index ->
                dialog.dismiss()
                initSdcard()
            }
            .addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
            .create().show()
    }

    /**
     * 弹窗提示是否选择
     * */
    private fun showClearModuleAlert() {
        val selected = adapter.selected
        // With no row checked, a hint is shown instead of a dialog, so clearChosen() never runs
        // with an empty list.
        if (selected.isEmpty()) {
            hintMessage(this, R.string.no_selection_hint)
            return
        }
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(R.string.clear_selected_modules)
            .setMessage(R.string.clear_module_tip)
            .addAction(R.string.clear) { dialog, index ->
                dialog.dismiss()
                // Turns the display labels of the selected items into module keys through the
                // modules map; a label with no entry becomes null.
                val moduleList = selected.map {
                    modules[it.item]
                }

                clearChosen(moduleList)
            }
            .addAction(R.string.cancel) { dialog, index ->
                dialog.dismiss()
            }.
            create().show()
    }

    /**
     * 刷新ui
     * */
    override fun onCheckboxClicked() {
        if(adapter.selected.isEmpty()) {
            tv_cancel.setText(R.string.cancel)
        } else {
            tv_cancel.setText(R.string.delete)
        }
    }

    /**
     * 清除模块数据
     * */
    private fun clearChosen(modules: List<String?>) {
        disposable.add(storageManagementViewModel.clearCache(modules)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs after success or failure: selection mode is left and the screen redrawn
                // from the current counters. On failure those are the previous values.
                setSelectionMode(false)
                update()
            }
            .subscribe({
                Toast.makeText(this, getString(R.string.done), Toast.LENGTH_SHORT).show()

                // Only the modules that were sent are zeroed, mirroring the keys used when the
                // status was loaded.
                modules.forEach {
                    when (it) {
                        "self_vp" -> usageOfSnapshot = 0L
                        "adas_video" -> usageOfAdas = 0L
                        "auto_video" -> usageOfAutoRecorded = 0L
                    }
                }
                // usedSize is rebuilt as the sum of the three tracked modules, so space used by
                // anything else on the card is no longer counted.
                usedSize = usageOfAdas.plus(usageOfSnapshot).plus(usageOfAutoRecorded)
            },{
                Toast.makeText(this,
                    getString(R.string.clear_modules_failed),
                    Toast.LENGTH_SHORT).show()
            }))
    }


    /**
     * 初始化SD卡
     * */
    private fun initSdcard() {
        // The loading dialog and flag stay up after a code-0 reply; only the later "format_ok" or
        // "format_fail" socket status ends the wait.
        tipDialog.show()
        isFormattingSdcard = true
        // This chain has no subscribeOn, so the request runs on whatever scheduler the view
        // model's stream already uses; the local name shadows the field, so this.disposable is
        // needed below.
        val disposable = storageManagementViewModel.initSdcard()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.i(TAG, "initSdcard-response:${Gson().toJson(it)}")
                // A non-zero code means the device refused, so the wait is ended here and the code
                // is shown in the failure text.
                if(it.code != 0) {
                    tipDialog.dismiss()
                    isFormattingSdcard = false
                    hintMessage(this, getString(R.string.format_sdcard_fail, "code = ${it.code}"))
                }
            }, {
                Logger.e(TAG, "initSdcard-throwable:${it.message}")
                // A transport error ends the wait the same way, with the exception message in the
                // failure text.
                tipDialog.dismiss()
                isFormattingSdcard = false
                hintMessage(this, getString(R.string.format_sdcard_fail, it.message))
            })

        this.disposable.add(disposable)
    }

    override fun onWsReceivedMessageEvent(event: WsReceivedMessageEvent?) {
        Logger.i(TAG, "onWsReceivedMessageEvent:${event}")
        super.onWsReceivedMessageEvent(event)
        // Parsed once as the base type only to read the type field; type 3000 is then parsed again
        // as SdcardMessage to get its status.
        val baseDeviceWsMessage =
            Gson().fromJson(event?.message, BaseDeviceWsMessage::class.java)
        // 3000: sd卡状态消息
        if (baseDeviceWsMessage.type == 3000) {
            val sdcardMessage =
                Gson().fromJson(
                    event?.message,
                    SdcardMessage::class.java
                )
            sdcardStatusUi(sdcardMessage.status)
        }
    }

    /**
     * 处理sd卡格式化的ui
     * */
    override fun sdcardStatusUi(sdcardStatus: String?) {
        // Status messages that arrive while no format is pending are ignored.
        if ("format_ok" == sdcardStatus && isFormattingSdcard) {
            isFormattingSdcard = false
            // The success hint is shown only if the dialog is still up, but the screen closes in
            // either case.
            if(tipDialog.isShowing) {
                tipDialog.dismiss()
                hintMessage(this, R.string.format_sdcard_success)
            }
            finish()
        } else if ("format_fail" == sdcardStatus && isFormattingSdcard) {
            // Unlike the success branch, this leaves isFormattingSdcard set, so a later
            // "format_ok" would still close the screen.
            if(tipDialog.isShowing) {
                tipDialog.dismiss()
                hintMessage(this, getString(R.string.failed_init_memory_card))
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy() so no pending result reaches views that are being torn
        // down.
        disposable.dispose()
        super.onDestroy()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        // Returns the dispatcher injected in onCreate(), which satisfies HasAndroidInjector for
        // objects hosted by this activity.
        return androidInjector
    }

    companion object {
        private const val TAG = "StorageManagementActivity"
    }
}
