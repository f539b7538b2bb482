/*
 * Shows a connected device's settings as a sectioned list and sends the user's changes back
 * through DeviceSettingsViewModel. Each onResume fetches a SettingsResponse; deviceSettingUi
 * stores it in deviceSetting, drops hideable rows the response lacks from settingTypes, and
 * redraws the list. The adapter listener then binds the rows from sections, settingTypes and
 * deviceSetting. Switches, sliders and confirmed dialogs each start one RxJava request. That
 * request is added to the shared CompositeDisposable and shown through the single loadingDialog
 * field. Arrow rows open other screens or dialogs via settingClickType, and the park monitor row
 * nests its own sub-setting list through parkMonitorAdapter.
 */
package cc.evdedor.c1.device.settings

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.DisplayUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.storage.StorageManagementActivity
import cc.evdedor.c1.device.ui.AboutDeviceActivity
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c1.deviceNew.obd.ObdActivity
import cc.evdedor.c1.ui.CommonAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Implements HasAndroidInjector so objects hosted here can be injected from the same dispatcher;
 * onCreate must inject before viewModelFactory is read.
 */
class DeviceSettingsActivity : DeviceBaseActivity(), IView, HasAndroidInjector {

    /**
     * Filled by AndroidInjection.inject in onCreate and handed out by androidInjector().
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Latest response from the device; null until the first fetch succeeds, and while it is null
     * bindCellDataAt shows only titles and icons.
     */
    var deviceSetting: SettingsResponse? = null

    /**
     * Set in onCreate from viewModelFactory; every request method reads it, so none may run before
     * onCreate.
     */
    lateinit var deviceSettingsViewModel: DeviceSettingsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the subscription of every request made on this screen so onDestroy can cancel them
     * together.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Created while the activity is constructed; it receives its listener only in
     * setupRecycleView.
     */
    private var adapter = CommonAdapter(this)
    /**
     * Only the most recently shown loading dialog; each request overwrites it, and each callback
     * dismisses whatever it holds at that moment.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Starts at 0 and is replaced by the response's resolution cur_val when that setting exists;
     * settingClickType passes it to ResolutionsActivity.
     */
    private var resolution: Int = 0

    /**
     * Called once from onCreate; the listener is attached before the adapter is set on the
     * RecyclerView, so the adapter has its data callbacks from the first layout.
     */
    private fun setupRecycleView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.setListener(listener)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    /**
     * Describes the top-level list to CommonAdapter. Its methods read sections and settingTypes
     * only when called, so it works even though those fields are declared further down; by then
     * construction is finished.
     */
    private var listener = object : CommonAdapter.CommonAdapterListener {

        override fun numberOfSection(): Int {
            return sections.size
        }

        // The !! holds because every entry in sections is a key of settingTypes, and
        // deviceSettingUi removes list elements but never keys; a pruned section simply reports
        // fewer rows, possibly zero.
        override fun numberOfRowAtSection(section: Int): Int {
            val t = sections[section]
            val item = settingTypes[t]!!
            return item.size
        }

        // Only park_monitor uses the folding layout, which carries the nested sub-setting list;
        // every other row uses the common cell layout.
        override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
            val section = sections[indexPath.section]
            val settingType = settingTypes[section]!![indexPath.row]
            if (settingType == SettingsType.park_monitor) {
                return R.layout.adapter_folding
            } else {
                return R.layout.adapter_common
            }
        }

        // Maps a layout id used as a view type to its holder; any other id gets a plain holder
        // that no bind step fills.
        override fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
            return when (type) {
                R.layout.adapter_common_section -> {
                    CommonAdapter.SectionViewHolder(itemView)
                }
                R.layout.adapter_common -> {
                    CommonAdapter.CellViewHolder(itemView)
                }
                R.layout.adapter_folding -> {
                    CommonAdapter.FoldingViewHolder(itemView)
                }
                else -> {
                    object : RecyclerView.ViewHolder(itemView) {}
                }
            }
        }

        override fun bindSectionData(section: Int, holder: RecyclerView.ViewHolder) {
            if (holder is CommonAdapter.SectionViewHolder) {
                holder.setTitle(sections[section].nameOfSection(this@DeviceSettingsActivity))
            }
        }

        // Binds one row in stages: title, icon and visibility flags first, then, once
        // deviceSetting exists, click handling, right text, switch state, slider and the park
        // monitor sub-list.
        override fun bindCellDataAt(indexPath: CommonAdapter.IndexPath, holder: RecyclerView.ViewHolder) {
            val section = sections[indexPath.section]
            val setting = settingTypes[section]?.get(indexPath.row)

            // The cell path needs both a CellViewHolder and a row type; otherwise nothing is
            // bound.
            if (holder is CommonAdapter.CellViewHolder && setting != null) {
                holder.setTitle(setting.localizedName(this@DeviceSettingsActivity))
                holder.setLeftImage(getDrawable(setting.imageId()))
                holder.isShowSwitch(setting.isShowSwitch())
                holder.isShowRightImage(setting.isShowRightArrow())
                val lp = holder.divider.layoutParams as LinearLayout.LayoutParams
                // Indents the row divider by 50dp, converted to pixels for this display.
                lp.leftMargin = DisplayUtil.dip2px(this@DeviceSettingsActivity, 50f)
                holder.divider.layoutParams = lp

                // Before the first response arrives, rows keep their title and icon but get no
                // click listener, value or switch state.
                if (deviceSetting == null) {
                    return
                }

                // Only arrow rows navigate; other rows are made non-clickable, so tapping them
                // does nothing.
                if (setting.isShowRightArrow()) {
                    holder.itemView.setOnClickListener { settingClickType(setting) }
                } else {
                    holder.itemView.isClickable = false
                }

                // Only resolution and screen_mode show a value on the right; every other row gets
                // an empty string, which also clears text left on a reused holder.
                holder.setRightText(
                        when (setting) {
                            SettingsType.resolution -> {
                                resolutionText(deviceSetting!!)
                            }
                            SettingsType.screen_mode -> {
                                screenModeText(deviceSetting!!)
                            }
                            else -> {
                                ""
                            }
                        }
                )

                // The listener is attached before isChecked is set at the end of this block; it is
                // a click listener, so setting isChecked in code does not send a request.
                if (setting.isShowSwitch()) {
                    holder.rightSwitch.setOnClickListener { view ->
                        val linkViews = when (setting) {
                            SettingsType.auto_brightness -> {
                                listOf((holder as CommonAdapter.CellViewHolder).seekBar)
                            }
                            SettingsType.park_monitor -> {
                                listOf((holder as CommonAdapter.FoldingViewHolder).recyclerView)
                            }
                            else -> {
                                listOf()
                            }
                        }

                        // Passed as reverseFoldLinkView, so turning auto brightness on hides the
                        // manual slider instead of showing it.
                        val isAutoBrightness = setting == SettingsType.auto_brightness

                        // Read on click, after the Switch has already toggled itself, so it is the
                        // state the user asked for.
                        val isChecked = (view as Switch).isChecked

                        // Turning park monitor on needs confirmation first; turning it off, like
                        // every other switch, sends at once.
                        if (setting == SettingsType.park_monitor && isChecked) {
                            // The dialog cannot be dismissed by back or outside touch. Cancel puts
                            // the switch back to off, undoing the click. Confirm sends the same
                            // request as the else branch.
                            QMUIDialog.MessageDialogBuilder(this@DeviceSettingsActivity)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setMessage(R.string.parkMonitorOpenTip)
                                    .addAction(R.string.cancel) { dialog, _ ->
                                        view.isChecked = false
                                        dialog.dismiss()
                                    }
                                    .addAction(R.string.confirm) { dialog, _ ->
                                        dialog.dismiss()
                                        switchClickAction(view, linkViews, setting.name, isAutoBrightness)
                                    }
                                    .show()
                        } else {

                            switchClickAction(view, linkViews, setting.name, isAutoBrightness)
                        }

                    }
                    // The switch shows on exactly when the stored cur_val is 1; any other value
                    // shows off.
                    val enable = SettingsParser.getSettingByName(deviceSetting, setting.name).cur_val == 1
                    holder.rightSwitch.isChecked = enable
                }

                if (setting.isShowSlider()) {
                    // Only the final position is sent, from onStopTrackingTouch; dragging itself
                    // sends nothing.
                    holder.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, volume: Int, fromUser: Boolean) {
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            // auto_brightness rows send brightness, and every other slider row
                            // sends volume.
                            if (setting == SettingsType.auto_brightness) {
                                setBrightness((holder as CommonAdapter.CellViewHolder).seekBar)
                            } else {
                                setVolume((holder as CommonAdapter.CellViewHolder).seekBar)
                            }
                        }
                    })

                    // Missing data ends the whole bind for this row, so the park monitor step
                    // below is skipped as well.
                    val data = SettingsParser.getSettingByName(deviceSetting, setting.name) ?: return

                    // For auto brightness the slider is shown only when automatic mode is off and
                    // a brightness sub-setting exists; e.g. cur_val 0 with brightness cur_val 70
                    // shows the slider at 70.
                    if (setting == SettingsType.auto_brightness) {
                        val isAutoBrightness = data.cur_val == 1
                        holder.rightSwitch.isSelected = isAutoBrightness
                        val brightness = SettingsParser.getSubSettingByName(data, SettingsSubType.brightness.name)
                        if (brightness == null) {
                            holder.isShowSlider(false)
                        } else {
                            holder.isShowSlider(isAutoBrightness.not())
                            holder.seekBar.progress = brightness.cur_val
                        }

                    } else {
                        // Other slider rows always show the slider, positioned at the setting's
                        // own cur_val.
                        holder.isShowSlider(true)
                        holder.seekBar.progress = data.cur_val
                    }
                }

                if (setting == SettingsType.park_monitor) {
                    // The title is two strings joined by spanString, the second styled smaller and
                    // in another colour.
                    holder.text.text = spanString(this@DeviceSettingsActivity, R.string.park_protection, R.string.early_adopter)
                    configParkMonitor(indexPath, holder as CommonAdapter.FoldingViewHolder)
                }
            }
        }
    }

    /**
     * Sets up the expandable park monitor row: bottom divider indent, folded state from the
     * setting's cur_val, and a nested list with one row per sub-setting bound through the shared
     * parkMonitorAdapter.
     */
    fun configParkMonitor(indexPath: CommonAdapter.IndexPath, holder: CommonAdapter.FoldingViewHolder) {

        val park_monitor = SettingsType.park_monitor

        setupIndent(holder)

        val setting = SettingsParser.getSettingByName(deviceSetting, park_monitor.name)
        val data = setting.subsettings

        // Unfolded only when cur_val is 1, the same value the switch reads as on.
        holder.setIsFolding(setting.cur_val != 1)

        holder.isShowDivider(false)

        holder.recyclerView.layoutManager = LinearLayoutManager(this)

        if (deviceSetting == null) {
            return
        }

        // Each bind replaces the previous listener; the new one captures this bind's data list, so
        // the nested rows reflect the latest response.
        parkMonitorAdapter.setListener(
                object : CommonAdapter.CommonAdapterListener {
                    // One row per sub-setting in the response, including names SettingsSubType
                    // does not know; those rows are left unbound.
                    override fun numberOfRowAtSection(section: Int): Int {
                        return data.size
                    }

                    override fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
                        return if (type == R.layout.adapter_common) {
                            CommonAdapter.CellViewHolder(itemView)
                        } else {
                            object : RecyclerView.ViewHolder(itemView) {}
                        }
                    }

                    override fun bindCellDataAt(indexPath: CommonAdapter.IndexPath, holder: RecyclerView.ViewHolder) {

                        // This row's entry, shadowing the captured list of the same name.
                        val data = data[indexPath.row]

                        // Guards valueOf below, which would throw IllegalArgumentException for a
                        // name outside SettingsSubType.
                        if (SettingsSubType.values().map { it.name }.contains(data.name).not()) {
                            return
                        }

                        val setting = SettingsSubType.valueOf(data.name)

                        if (holder !is CommonAdapter.CellViewHolder) {
                            return
                        }

                        val ctx = this@DeviceSettingsActivity

                        holder.setTitle(setting.localizedName(ctx))
                        holder.isShowLeftImage(false)
                        holder.isShowSwitch(setting.isShowSwitch())
                        holder.isShowRightImage(setting.isShowRightArrow())
                        holder.isShowDivider(false)
                        // Sub-rows have no icon and no divider, a 33dp indent, 15dp text and a
                        // zero top padding, which sets them apart from top-level rows.
                        holder.setIndent(DisplayUtil.dip2px(ctx, 33f))
                        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(ctx, 15f).toFloat())
                        val verticalPadding = DisplayUtil.dip2px(ctx, 0f)
                        holder.content.setPadding(
                                holder.content.paddingLeft, verticalPadding,
                                holder.content.paddingRight, holder.content.paddingBottom)

                        val lp = holder.divider.layoutParams as LinearLayout.LayoutParams
                        lp.leftMargin = 0
                        holder.divider.layoutParams = lp

                        // record_duration shows its value and opens RecordDurationActivity; every
                        // other known sub-setting is treated as an on/off switch sent through
                        // setTimeLapse.
                        if (setting == SettingsSubType.record_duration) {
                            // Maps the stored index to hours: 0 to 1, 1 to 12, 2 to 24, 3 to 48.
                            // For example, cur_val 2 formats R.string.hours with 24, and any other
                            // value shows nothing.
                            val timeLapseText = when (data.cur_val) {
                                0 -> {
                                    getString(R.string.hours, 1)
                                }
                                1 -> {
                                    getString(R.string.hours, 12)
                                }
                                2 -> {
                                    getString(R.string.hours, 24)
                                }
                                3 -> {
                                    getString(R.string.hours, 48)
                                }
                                else -> {
                                    ""
                                }
                            }
                            holder.setRightText(timeLapseText)
                            holder.isShowSubTitle(false)
                            // The chosen duration appears once this screen resumes, since onResume
                            // fetches the settings again.
                            holder.itemView.setOnClickListener {
                                startActivity(Intent(this@DeviceSettingsActivity, RecordDurationActivity::class.java))
                            }
                        } else {
                            // Also clears any duration text a reused holder may still carry.
                            holder.setRightText("")
                            holder.setSubTitle(getString(R.string.simple_record_hint))
                            holder.itemView.isClickable = false
                            // Set before the listener is attached; a click listener does not fire
                            // on changes made in code.
                            holder.rightSwitch.isChecked = data.cur_val == 1
                            holder.rightSwitch.setOnClickListener { view ->
                                setTimeLapse(view as Switch)
                            }
                        }
                    }

                    override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
                        return R.layout.adapter_common
                    }
                }
        )

        holder.recyclerView.adapter = parkMonitorAdapter
    }

    /**
     * Indents the folding row's bottom divider by 50dp, the same as the top-level cell dividers.
     */
    private fun setupIndent(holder: CommonAdapter.FoldingViewHolder) {
        val lp = holder.bottomDivider.layoutParams as LinearLayout.LayoutParams
        lp.leftMargin = DisplayUtil.dip2px(this, 50f)
        holder.bottomDivider.layoutParams = lp
    }

    /**
     * Sends the switch's current state as the time lapse value and flips the switch back on
     * failure, so it again matches the device. Both outcomes call recordDeviceSettingClickEvent.
     * The key joins the park_monitor and time_lapse names with "__", and netError is passed only
     * on failure.
     */
    fun setTimeLapse(s: Switch) {
        val park_monitor = SettingsType.park_monitor
        val time_lapse = SettingsSubType.time_lapse

        loadingDialog = showLoadingDialog(this)
        disposable.add(
                deviceSettingsViewModel.setTimeLapse(s.isChecked)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.setting_success)
                            recordDeviceSettingClickEvent(
                                    mapOf(park_monitor.name + "__" + time_lapse.name to if (s.isChecked) "开" else "关"),
                                    null
                            )
                        }, {
                            Logger.e(TAG, "setTimeLapse-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            var text = getString(R.string.setting_fail)
                            if (it != null) {
                                text += ", error = ${it.message}"
                            }

                            hintMessageLongTime(this, text)
                            recordDeviceSettingClickEvent(
                                    mapOf(park_monitor.name + "__" + time_lapse.name to if (s.isChecked) "开" else "关"),
                                    netError
                            )
                            // Undoes the user's toggle because the device did not accept it.
                            s.isChecked = s.isChecked.not()
                        })
        )
    }

    /**
     * Sends the slider's progress as the speaker volume; the recorded event carries the value that
     * was sent, with netError added on failure.
     */
    fun setVolume(seekBar: SeekBar) {
        val speaker_volume = SettingsType.speaker_volume
        loadingDialog = showLoadingDialog(this)
        this.disposable.add(
                deviceSettingsViewModel.setVolume(seekBar.progress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.setting_success)
                            recordDeviceSettingClickEvent(mapOf(speaker_volume.name to seekBar.progress.toString()), null)
                        }, {
                            dismissDialog(loadingDialog)
                            var text = getString(R.string.setting_fail)
                            if (it != null) {
                                text += ", error = ${it.message}"
                            }

                            hintMessageLongTime(this, text)
                            recordDeviceSettingClickEvent(mapOf(speaker_volume.name to seekBar.progress.toString()), netError)
                        })
        )
    }

    /**
     * Sends slider progress as the brightness sub-setting of auto_brightness; the event key joins
     * both names with "__", giving auto_brightness__brightness.
     */
    fun setBrightness(seekBar: SeekBar) {
        loadingDialog = showLoadingDialog(this)
        val auto_brightness = SettingsType.auto_brightness
        val brightness = SettingsSubType.brightness
        this.disposable.add(
                deviceSettingsViewModel.setBrightness(seekBar.progress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            dismissDialog(loadingDialog)
                            hintMessage(this, R.string.setting_success)
                            recordDeviceSettingClickEvent(
                                    mapOf(auto_brightness.name + "__" + brightness.name to seekBar.progress.toString()),
                                    null
                            )
                        }, {
                            Logger.e(TAG, "setBrightness-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            var text = getString(R.string.setting_fail)
                            text += ", error = ${it.message}"
                            hintMessageLongTime(this, text)
                            recordDeviceSettingClickEvent(
                                    mapOf(auto_brightness.name + "__" + brightness.name to seekBar.progress.toString()),
                                    netError
                            )
                        })
        )
    }

    /**
     * Routes arrow taps. Resolution passes the stored value under INTENT_EXTRA_RESOLUTION, storage
     * checks the card first, and reset and authRecord ask for confirmation. Types not listed do
     * nothing.
     */
    fun settingClickType(settingsType: SettingsType) {

        when (settingsType) {
            SettingsType.resolution -> {
                val resolutionsIntent = Intent(this, ResolutionsActivity::class.java)
                resolutionsIntent.putExtra(INTENT_EXTRA_RESOLUTION, resolution)
                startActivity(resolutionsIntent)
            }

            SettingsType.storage -> {
                clickStorageManage()
            }
            SettingsType.about -> {
                val aboutDeviceIntent = Intent(this, AboutDeviceActivity::class.java)
                startActivity(aboutDeviceIntent)
            }

            SettingsType.reset -> {
                showBack2FactorySettingDialog()
            }
            SettingsType.authRecord -> {
                showClearAuthorizationListDialog()
            }

            SettingsType.screen_mode -> {
                startActivity(Intent(this@DeviceSettingsActivity, ScreenModeActivity::class.java))
            }

            SettingsType.obd_bt -> {
                startActivity(Intent(this@DeviceSettingsActivity, ObdActivity::class.java))
            }

            else -> {
            }
        }


    }

    /**
     * Rows per section in display order. This map belongs to this activity and can change:
     * deviceSettingUi removes hideable rows the device does not report, and removed rows do not
     * return while this activity lives.
     */
    private var settingTypes: MutableMap<Section, ArrayList<SettingsType>> = mutableMapOf(
            Section.Video to arrayListOf(SettingsType.resolution, SettingsType.watermark),
            Section.Audio to arrayListOf(SettingsType.speaker_volume, SettingsType.operation_sound, SettingsType.startup_sound, SettingsType.record_voice),
            Section.Screen to arrayListOf(SettingsType.auto_brightness, SettingsType.screen_mode),
            Section.Other to arrayListOf(SettingsType.park_monitor, SettingsType.voice_control, SettingsType.storage, SettingsType.reset, SettingsType.authRecord, SettingsType.about)
    )

    /**
     * Fixes the section order; every entry must also be a key of settingTypes, or the listener's
     * !! throws.
     */
    private var sections = listOf(Section.Video, Section.Audio, Section.Screen, Section.Other)


    companion object {
        // Key under which settingClickType passes the current resolution value to
        // ResolutionsActivity.
        const val INTENT_EXTRA_RESOLUTION = "RESOLUTION"
        private const val TAG = "DeviceSettingsActivity"
    }

    /**
     * Injection must come before the ViewModelProviders call, which reads viewModelFactory;
     * settings are loaded in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_device_settings)

        // The toolbar id comes from a different R class than the layout.
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Scoped to this activity, so the same view model survives configuration changes.
        deviceSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(DeviceSettingsViewModel::class.java)

        setupRecycleView()


        findViewById<AppCompatButton>(R.id.btn_restart_device).setOnClickListener {
            showRestartDialog()
        }
    }

    /**
     * Sends one on/off setting by name, then shows or hides linkViews. folding is !isChecked
     * normally and isChecked when reverseFoldLinkView is set. For example, park monitor switched
     * on gives folding false, so the list is shown; auto brightness switched on gives folding
     * true, so the slider is hidden. The views change only after the device accepts.
     */
    private fun switchClickAction(view: View, linkViews: List<View>, settingName: String, reverseFoldLinkView: Boolean = false) {
        loadingDialog = showLoadingDialog(this)
        val switchView = view as Switch
        // Read once, so both handlers use the value that was sent rather than the switch's later
        // state.
        val isChecked = switchView.isChecked
        val folding = if (reverseFoldLinkView) isChecked else !isChecked
        disposable.add(
                deviceSettingsViewModel.setEnable(settingName, isChecked)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            dismissDialog(loadingDialog)

                            hintMessage(this, R.string.setting_success)
                            recordDeviceSettingClickEvent(
                                    mapOf(settingName to (if (isChecked) "开" else "关")),
                                    null
                            )

                            linkViews.forEach {
                                it.visibility = if (folding) View.GONE else View.VISIBLE
                            }
                        }, {
                            Logger.e(TAG, "setParkMonitor-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            var text = getString(R.string.setting_fail)
                            text += ", error = ${it.message}"
                            hintMessageLongTime(this, text)
                            recordDeviceSettingClickEvent(
                                    mapOf(settingName to (if (isChecked) "开" else "关")),
                                    netError
                            )
                            // Restores the switch and applies the inverse visibility, matching the
                            // unchanged device state.
                            switchView.isChecked = isChecked.not()
                            linkViews.forEach {
                                it.visibility = if (folding.not()) View.GONE else View.VISIBLE
                            }
                        })
        )
    }

    /**
     * Asks before restarting; back cancels the dialog, but an outside touch does not, and only
     * confirm calls restartDevice.
     */
    private fun showRestartDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.confirm_restart)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    restartDevice()
                }
                .show()
    }

    /**
     * Subscribes on the io scheduler and reports on the main thread; failure shows a fixed message
     * without the error text.
     */
    private fun restartDevice() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(
                deviceSettingsViewModel.restartDevice()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            dismissDialog(loadingDialog)
                            hintMessage(this@DeviceSettingsActivity, R.string.device_restarting)
                        }, {
                            Logger.e(TAG, "restartDevice-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            hintMessage(this@DeviceSettingsActivity, R.string.device_restart_failed)
                        })
        )
    }

    /**
     * Fetches on every resume, so values changed in screens opened from here appear when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        getDeviceSettings()
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Confirmation for restoring factory settings; only confirm calls back2FactorySetting.
     */
    private fun showBack2FactorySettingDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.conform_initial_setting)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    back2FactorySetting()
                }
                .show()
    }

    /**
     * Success shows only the generic success message; the list is not reloaded here.
     */
    private fun back2FactorySetting() {
        loadingDialog = showLoadingDialog(this)
        this.disposable.add(deviceSettingsViewModel.factorySettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this@DeviceSettingsActivity, R.string.setting_success)
                }, {
                    Logger.e(TAG, "factorySettings-onError:" + it.message)
                    dismissDialog(loadingDialog)

                    var text = getString(R.string.setting_fail)
                    text += ", error = ${it.message}"
                    hintMessageLongTime(this@DeviceSettingsActivity, text)
                }))
    }

    /**
     * Confirmation before clearing the authorization history; cancel just closes the dialog.
     */
    private fun showClearAuthorizationListDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.conform_clear_authorization_list)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    clearAuthorizationList()
                }
                .show()
    }

    private fun clearAuthorizationList() {
        loadingDialog = showLoadingDialog(this)
        disposable.add(deviceSettingsViewModel.clearAuthorizationHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this@DeviceSettingsActivity, R.string.setting_success)
                }, {
                    Logger.e(TAG, "clearAuthorizationHistory-onError:" + it.message)
                    dismissDialog(loadingDialog)
                    var text = getString(R.string.setting_fail)
                    text += ", error = ${it.message}"
                    hintMessageLongTime(this@DeviceSettingsActivity, text)
                }))
    }

    /**
     * Shows a loading dialog for each fetch. On success the response goes to deviceSettingUi; on
     * failure the current list and deviceSetting stay as they were and the error text is shown.
     */
    private fun getDeviceSettings() {
        loadingDialog = showLoadingDialog(this)
        this.disposable.add(
                deviceSettingsViewModel.getDeviceSettings()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            dismissDialog(loadingDialog)
                            deviceSettingUi(it)
                        }, {
                            Logger.e(TAG, "getDeviceSettings-onError:" + it.message)
                            dismissDialog(loadingDialog)
                            var text = getString(R.string.get_data_fail)
                            text += ", error = ${it.message}"
                            hintMessageLongTime(this@DeviceSettingsActivity, text)
                        })
        )
    }

    /**
     * Stores the response and keeps the previous resolution when the response lacks that setting.
     * It then prunes absent hideable rows and redraws. For example, a type in Other whose
     * canHidden() is true and that has no matching setting loses its row.
     */
    private fun deviceSettingUi(response: SettingsResponse) {
        deviceSetting = response
        resolution = SettingsParser.getSettingByName(response, SettingsType.resolution.name)?.cur_val ?: resolution

        sections.forEach { section ->

            val needRemoved: MutableList<SettingsType> = mutableListOf()

            // Types whose canHidden() is false stay even when the response omits them.
            settingTypes[section].orEmpty().forEach {
                if (it.canHidden()) {
                    val data = SettingsParser.getSettingByName(response, it.name)
                    if (data == null) {
                        needRemoved.add(it)
                    }
                }
            }

            needRemoved.forEach {
                settingTypes[section]?.remove(it)
            }
        }

        // Full redraw, since rows may have been removed and any shown value may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the injected dispatcher that HasAndroidInjector requires.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Start and end times are minutes since midnight; for example, 450 becomes "07:30". cur_val 1
     * is automatic (as ScreenModeActivity sends and reads it) and shows the "auto" label; any other
     * value is manual and shows the stored times.
     */
    private fun screenModeText(response: SettingsResponse): String {

        val settings = SettingsParser.getSettingByName(response, SettingsType.screen_mode.name)
        val startSettings = SettingsParser.getSubSettingByName(settings, SettingsSubType.start_time.name)
        val endSettings = SettingsParser.getSubSettingByName(settings, SettingsSubType.end_time.name)

        // The flag is true exactly when cur_val is not 1; only then are the stored cur_val times
        // formatted and returned.
        val isAutoOpenLight = settings.cur_val != 1

        // Otherwise default_val is read, but the returned text is just the auto label.
        val startMinutes = if(isAutoOpenLight) startSettings.cur_val else startSettings.default_val
        val endMinutes = if (isAutoOpenLight) endSettings.cur_val else endSettings.default_val

        // Hours are minutes / 60 and minutes % 60, zero-padded. For example, 1325 gives "22:05",
        // so a manual range reads like "22:05~06:30".
        val startTime = String.format("%02d:%02d", startMinutes / 60, startMinutes % 60)
        val endTime = String.format("%02d:%02d", endMinutes / 60, endMinutes % 60)

        return if (isAutoOpenLight) "$startTime~$endTime" else getString(R.string.screen_mode_auto)
    }

    /**
     * Returns the name of the option whose val equals cur_val. A missing setting, empty options or
     * no matching option give "". For example, cur_val 2 with options of val 1 and 2 returns the
     * second option's name.
     */
    fun resolutionText(response: SettingsResponse): String {

        val settings = SettingsParser.getSettingByName(response, SettingsType.resolution.name) ?: return ""
        val options = settings.options
        if (ContainerUtil.isEmpty(options)) {
            return ""
        }

        val cur = options.firstOrNull { it.`val` == settings.cur_val }

        return cur?.name ?: ""
    }

    /**
     * Declaration order does not set the display order; the sections list does.
     */
    enum class Section {
        Video,
        Audio,
        Screen,
        Other
        ;

        /**
         * Localized header title for each section.
         */
        fun nameOfSection(context: Context): String {
            val strId = when (this) {
                Video -> R.string.video
                Audio -> R.string.audio
                Screen -> R.string.screen
                Other -> R.string.other
            }

            return context.getString(strId)
        }
    }

    /**
     * One adapter reused for the nested park monitor list; configParkMonitor swaps its listener on
     * each bind.
     */
    private var parkMonitorAdapter = CommonAdapter(this)

    /**
     * Joins the two strings with a tab and styles everything from the end of the first string, tab
     * included, in bg_btn_normal at 13dp. With a 4-character first string, both spans run from
     * index 4 to the end.
     */
    private fun spanString(context: Context, value1: Int, value2: Int): SpannableString {
        val first = context.getString(value1)
        val second = context.getString(value2)
        val full = "$first\t$second"
        val span = SpannableString(full)
        span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_btn_normal)),
                first.length,
                full.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(AbsoluteSizeSpan(13, true), first.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Opens storage management unless DeviceManager reports the card status "absent"; in that case
     * the user is asked to insert a memory card.
     */
    private fun clickStorageManage() {
        if ("absent" == DeviceManager.getInstance().sdcardStatus) {
            showStorageAbsentDialog()
            return
        }

        startActivity(Intent(this, StorageManagementActivity::class.java))

    }

    /**
     * Single-button notice that only closes itself.
     */
    private fun showStorageAbsentDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.insert_memory_card))
                .addAction(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Clearing cancels outstanding requests, so their callbacks no longer touch the dialogs or
     * views of this destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }
}
