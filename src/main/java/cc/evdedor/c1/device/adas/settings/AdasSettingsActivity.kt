/*
 * Shows a device's ADAS settings as a sectioned list and sends each change through
 * AdasSettingsViewModel. onCreate injects dependencies, attaches the outer list, then loads the
 * settings. On success the response goes into adasSettings, warning types the device does not
 * report are pruned from warningTypes, and the list is redrawn. Every bind reads adasSettings, so
 * each success callback either replaces it with the server reply or patches it locally before the
 * next redraw. Warning rows nest two more levels of CommonAdapter lists. Sub-settings are picked
 * in a bottom sheet, and car type and install position return from child activities through
 * onActivityResult.
 */
package cc.evdedor.c1.device.adas.settings

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView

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
import cc.evdedor.c1.device.settings.AdasType
import cc.evdedor.c1.device.settings.SettingsParser
import cc.evdedor.c1.device.settings.SettingsResponse
import cc.evdedor.c1.device.settings.SettingsSubType
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.deviceNew.adas.calibration.ImuCalibrationActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import cc.evdedor.c1.guide.GuideManager
import cc.evdedor.c1.ui.CommonAdapter

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Acts as the CommonAdapter data source for three nested list levels. It also owns every request
 * subscription in one CompositeDisposable, which onDestroy clears so callbacks stop once the
 * screen is gone.
 */
class AdasSettingsActivity : DeviceBaseActivity(), IView, HasAndroidInjector {

    /**
     * Tag passed to every Logger call in this class.
     */
    val TAG = AdasSettingsActivity::class.java.simpleName

    // 设置标题
    enum class Section {
        Volume,
        Warning,
        Other;

        /**
         * Gives the header title that bindSectionData draws above each section's rows.
         */
        fun nameOfSection(context: Context): String {
            return when (this) {
                Volume -> context.getString(R.string.volume_settings)
                Warning -> context.getString(R.string.alarm_sensitivity_setting)
                Other -> context.getString(R.string.other_param)
            }
        }
    }

    /**
     * Stays null until getAdasSettings succeeds. While it is null, bindCellDataAt draws only
     * titles and icons and returns before values or click handlers. Later it is either replaced by
     * a server reply or patched through AdasSettingsParser.updateSetting/updateSubSetting.
     */
    var adasSettings: SettingsResponse? = null

    /**
     * Row order for each outer section. The adapter callbacks index these lists by row, so list
     * order is display order. The Warning list has two rows, and configCustomRecyclerView turns
     * each row index into a WarningSection (row 0 is All, row 1 is Custom), so this list must stay
     * aligned with that enum's order.
     */
    private val settingTypes = mutableMapOf(
        Section.Volume to arrayListOf(
            AdasType.adas_volume
        ),
        Section.Warning to arrayListOf(
            AdasType.onekey_modify, AdasType.custom
        ),
        Section.Other to arrayListOf(
            AdasType.view_adjust,
            AdasType.car_type,
            AdasType.device_position
        )
    )
    /**
     * Mutable because getAdasSettings removes hideable types the device does not report. The order
     * of the Custom list is the order of the nested alarm rows.
     */
    val warningTypes = mutableMapOf(
        WarningSection.All to arrayListOf(AdasType.onekey_modify),
        WarningSection.Custom to arrayListOf(
            AdasType.fcw,
            AdasType.ufcw,
            AdasType.pcw,
            AdasType.ldw,
            AdasType.sag,
            AdasType.haw_hcw_hdw,
            AdasType.ecw,
            AdasType.hmw
        )
    )
    private var loadingDialog: Dialog? = null

    /**
     * Maps the adapter's section index to a Section, so index 0 is Volume, 1 is Warning and 2 is
     * Other.
     */
    private val sections = listOf(Section.Volume, Section.Warning, Section.Other)
    private val adapter = CommonAdapter(this)
    /**
     * Called from onCreate, after construction, so listener is already initialized when it is
     * handed to the adapter.
     */
    private fun setupRecycleView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        adapter.setListener(listener)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
    /**
     * Answers the outer list's layout questions from sections and settingTypes, and binds each row
     * from adasSettings.
     */
    private val listener = object : CommonAdapter.CommonAdapterListener {
        override fun numberOfSection(): Int {
            return sections.size
        }

        override fun numberOfRowAtSection(section: Int): Int {
            // The !! requires every entry in sections to have a list in settingTypes.
            val settings = settingTypes[sections[section]]!!
            return settings.size
        }

        // Warning rows use the folding layout so each one can hold a nested list. Volume and Other
        // rows use the plain cell.
        override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
            val section = sections[indexPath.section]
            val adasType = settingTypes[section]!![indexPath.row]

            if (section == Section.Warning) {
                return R.layout.adapter_folding
            } else {
                return R.layout.adapter_common
            }
        }

        // Turns the layout id used as the view type into its holder. The adapter_common_section
        // layout gets the SectionViewHolder that bindSectionData fills, and any unknown id gets a
        // bare holder that no bind step touches.
        override fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
            return when (type) {
                R.layout.adapter_common_section -> CommonAdapter.SectionViewHolder(itemView)
                R.layout.adapter_common -> CommonAdapter.CellViewHolder(itemView)
                R.layout.adapter_folding -> CommonAdapter.FoldingViewHolder(itemView)
                else -> object : RecyclerView.ViewHolder(itemView) {}
            }
        }

        override fun bindSectionData(section: Int, holder: RecyclerView.ViewHolder) {
            if (holder is CommonAdapter.SectionViewHolder) {
                holder.setTitle(sections[section].nameOfSection(this@AdasSettingsActivity))
            }
        }

        // Binds the static parts first: title, icon, which controls are visible, and the divider
        // inset. Values and handlers come only once adasSettings is loaded. Holders are recycled,
        // so each branch below also resets state a previous row may have left.
        override fun bindCellDataAt(
            indexPath: CommonAdapter.IndexPath,
            holder: RecyclerView.ViewHolder
        ) {
            val section = sections[indexPath.section]
            val adasType = settingTypes[section]?.get(indexPath.row)

            if (holder is CommonAdapter.CellViewHolder && adasType != null) {
                holder.setTitle(adasType.localizedName(this@AdasSettingsActivity))
                holder.text.setTextColor(
                    ContextCompat.getColor(
                        this@AdasSettingsActivity,
                        R.color.first_color
                    )
                )
                holder.setLeftImage(getDrawable(adasType.imageId()))
                holder.isShowSwitch(adasType.isShowSwitch())
                holder.isShowRightImage(adasType.isShowRightArrow())
                holder.isShowSlider(adasType.isShowSlider())
                // Insets the divider 50dp. The params are assigned back so the view picks up the
                // new margin.
                var layoutParams = holder.divider.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin = DisplayUtil.dip2px(this@AdasSettingsActivity, 50f) // 边距

                holder.divider.layoutParams = layoutParams

                // Before the first successful load, rows show only static content and cannot be
                // tapped.
                if (adasSettings == null) return

                if (adasType == AdasType.view_adjust) {
                    // A dot marks the camera-adjust row whenever DeviceManager reports that an
                    // adjustment is needed.
                    holder.isShowDot(DeviceManager.getInstance().needsCameraAdjust())
                }
                // Only arrow rows open a child screen. Other rows are set non-clickable because a
                // recycled holder may have been made clickable by an earlier arrow row.
                if (adasType.isShowRightArrow()) {
                    holder.itemView.setOnClickListener { _ ->
                        when (adasType) {
                            AdasType.view_adjust -> startActivity(
                                Intent(
                                    this@AdasSettingsActivity,
                                    ImuCalibrationActivity::class.java
                                )
                            )
                            AdasType.car_type -> {
                                toCarTypeActivity()
                            }
                            AdasType.device_position -> {
                                toInstallPositionActivity()
                            }
                            else -> {}
                        }
                    }
                } else {
                    holder.itemView.isClickable = false
                }
                // Only car_type and device_position show a value on the right. Every other row
                // gets an empty string, which clears text left from a recycled binding.
                holder.setRightText(
                    when (adasType) {
                        AdasType.car_type ->
                            carTypeText()
                        AdasType.device_position -> {
                            installPositionText()
                        }
                        else -> ""
                    }
                )
                // Passes the row index so configCustomRecyclerView can pick All or Custom.
                if (section == Section.Warning) {
                    configCustomRecyclerView(
                        indexPath,
                        holder as CommonAdapter.FoldingViewHolder
                    )
                } else if (adasType.isShowSlider() && adasType == AdasType.adas_volume) {
                    // The volume is sent only in onStopTrackingTouch, so one drag causes one
                    // request rather than one per progress tick.
                    holder.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar,
                            volume: Int,
                            fromUser: Boolean
                        ) {
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            if (adasType == AdasType.adas_volume) {
                                disposable.add(adasSettingsViewModel
                                    .setVolume(seekBar.progress)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        {
                                            recordAdasSettingClickEvent(
                                                mapOf(adasType.name to seekBar.progress.toString()),
                                                null
                                            )
                                            // Patches the local copy so later redraws show the new
                                            // volume without reloading.
                                            adasSettings = AdasSettingsParser.updateSetting(
                                                adasSettings,
                                                adasType.name,
                                                seekBar.progress
                                            )
                                        },
                                        {
                                            // On failure the slider keeps the user's position. The
                                            // error is shown and the event is recorded with
                                            // netError.
                                            Logger.e(TAG, "setVolume-error:" + it.message)
                                            hintMessageLongTime(
                                                this@AdasSettingsActivity,
                                                getString(R.string.setting_fail) + ", error = " + it.message
                                            )
                                            recordAdasSettingClickEvent(
                                                mapOf(adasType.name to seekBar.progress.toString()),
                                                netError
                                            )
                                        }
                                    )
                                )
                            }
                        }
                    })
                    // The slider range comes from the device's max_val and its position from
                    // cur_val. If the device reports no volume setting, the bind stops here.
                    val setting = SettingsParser.getSettingByName(adasSettings, adasType.name)
                        ?: return
                    holder.seekBar.max = setting.max_val
                    holder.seekBar.progress = setting.cur_val
                }
            }
        }
    }

    // Warning type
    enum class WarningSection {
        /**
         * The position of each constant in values() must match the row index in
         * settingTypes[Section.Warning]: All is 0 and Custom is 1.
         */
        All,
        Custom;

        fun nameOfSection(context: Context): String {
            return when (this) {
                All -> context.getString(R.string.fast_setting)
                Custom -> context.getString(R.string.customSettings)
            }
        }
    }

    /**
     * Recomputed on every Warning-row bind. It is true only when onekey_modify exists with cur_val
     * 0. A cur_val of 1, or a missing setting, makes it false.
     */
    var isCustomWarning = true
    /**
     * Configures one of the two Warning rows as a radio-style choice between quick mode (All) and
     * per-alarm mode (Custom), then fills its nested list from warningTypes. It is reached only
     * after adasSettings is non-null.
     */
    fun configCustomRecyclerView(
        indexPath: CommonAdapter.IndexPath,
        holder: CommonAdapter.FoldingViewHolder
    ) {
        val section = WarningSection.values()[indexPath.row]
        val settings = warningTypes[section]

        holder.isShowRightImage(false)
        holder.isShowDivider(false)

        holder.setTitle(section.nameOfSection(this))

        isCustomWarning =
            (AdasSettingsParser.getSettingByName(adasSettings, AdasType.onekey_modify.name)?.cur_val == 0)
        // Only the row matching the current mode gets the selected icon. For example, cur_val 0
        // selects Custom and leaves All at the default icon; cur_val 1 does the reverse.
        holder.setLeftImage(
            getDrawable(
                if (if (section == WarningSection.Custom) isCustomWarning else !isCustomWarning)
                    R.drawable.equipment_icon_del_selected
                else R.drawable.equipment_icon_del_default
            )
        )
        // All is never folded. Custom is folded whenever quick mode is active.
        holder.setIsFolding(section != WarningSection.All && !isCustomWarning)
        // Tapping Custom sends onekey_modify off. Tapping All opens the sensitivity picker for
        // onekey_modify rather than sending a value directly.
        holder.header.setOnClickListener { _ ->
            if (section == WarningSection.Custom) {
                setOneKeyModify(false)
            } else {
                showSettingDialog(AdasType.onekey_modify.name)
            }
        }
        holder.recyclerView.layoutManager = LinearLayoutManager(this)
        // A fresh adapter is built on every bind of this row, so its callbacks capture the current
        // section and settings.
        val warningAdapter = CommonAdapter(this)
        warningAdapter.setListener(
            object : CommonAdapter.CommonAdapterListener {
                override fun numberOfRowAtSection(section: Int): Int {
                    // Uses the pruned warningTypes list for this section, or 1 if the section has
                    // no entry.
                    return settings?.size ?: 1
                }

                // All's children are plain cells. Custom's children are folding cells so each
                // alarm can host its sub-settings list.
                override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
                    return if (section == WarningSection.All) {
                        R.layout.adapter_common
                    } else {
                        R.layout.adapter_folding
                    }
                }

                override fun viewHolderWithType(
                    type: Int,
                    itemView: View
                ): RecyclerView.ViewHolder {
                    return when (type) {
                        R.layout.adapter_common -> CommonAdapter.CellViewHolder(itemView)
                        R.layout.adapter_folding -> CommonAdapter.FoldingViewHolder(itemView)
                        else -> object : RecyclerView.ViewHolder(itemView) {}
                    }
                }

                override fun bindCellDataAt(
                    indexPath: CommonAdapter.IndexPath,
                    holder: RecyclerView.ViewHolder
                ) {
                    // Reads warningTypes on each bind, so types pruned by getAdasSettings never
                    // appear here.
                    val type = warningTypes[section]!![indexPath.row]

                    if (holder is CommonAdapter.CellViewHolder) {
                        holder.setTitle(type.localizedName(this@AdasSettingsActivity))
                        holder.setLeftImage(getDrawable(type.imageId()))
                        holder.isShowSwitch(type.isShowSwitch())
                        holder.isShowDivider(false)
                        holder.setIndent(DisplayUtil.dip2px(this@AdasSettingsActivity, 23f))
                        holder.isShowRightImage(type.isShowRightArrow())
                        holder.text.setTextColor(
                            ContextCompat.getColor(
                                this@AdasSettingsActivity,
                                R.color.second_color
                            )
                        )

                        // The quick-mode cell shows the name of the current sensitivity option and
                        // opens the picker for it on tap.
                        if (type == AdasType.onekey_modify) {
                            holder.setRightText(
                                subValueNameOf(
                                    type.name,
                                    SettingsSubType.sensitivity.name
                                )
                            )

                            holder.itemView.setOnClickListener { _ ->
                                showSettingDialog(type.name)
                            }
                        }

                        if (holder is CommonAdapter.FoldingViewHolder) {
                            holder.itemView.isClickable = false

                            // These three types get an extra colored tag after their name, built
                            // by spanString.
                            if (type == AdasType.haw_hcw_hdw // 预览功能
                                || type == AdasType.sag
                                || type == AdasType.hmw) {
                                holder.text.text =
                                    spanString(this@AdasSettingsActivity, type.localizedName(this@AdasSettingsActivity),
                                        getString(R.string.early_adopter))
                            }

                            // Alarm types the device does not report stop here, before the help
                            // icon, switch and sub-list are set up.
                            val setting = SettingsParser.getSettingByName(this@AdasSettingsActivity.adasSettings, type.name) ?: return
                            // A help icon appears on the title. It shows the disabled variant once
                            // GuideManager has recorded that this type's intro was viewed, which
                            // showIntroView does.
                            if (type.isShowSwitch()) {
                                // 帮助
                                val isGuide = GuideManager.getInstance(this@AdasSettingsActivity).getIsGuide(type.name)
                                holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isGuide) R.drawable.icon_adas_help_disabled else R.drawable.icon_adas_help, 0)
                                holder.text.setOnClickListener { it ->
                                    showIntroView(type, it as TextView)
                                }

                                // 开关
                                holder.rightSwitch.isChecked = setting.cur_val == 1
                                (holder as CommonAdapter.FoldingViewHolder).setIsFolding(!holder.rightSwitch.isChecked)
                                // The switch is checked when cur_val is 1, and the row folds while
                                // it is off. Tapping passes the nested list to switchAlarm, which
                                // shows or hides it once the request settles.
                                holder.rightSwitch.setOnClickListener { v ->
                                    switchAlarm(
                                        type.name,
                                        v as Switch,
                                        listOf(holder.recyclerView)
                                    )
                                }
                            } else {
                                // Reset text
                                holder.text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                                // Clears the help icon, its click and the switch listener that a
                                // recycled holder may still carry.
                                holder.text.isClickable = false
                                holder.rightSwitch.setOnClickListener (null)
                            }
                            // Fills this alarm's sub-settings list, then sets the bottom divider
                            // inset.
                            setupCustomSubRecycleView(holder, setting, type)
                            setupIndent(holder)
                        }
                    }
                }
            })
        holder.recyclerView.adapter = warningAdapter
    }

    /**
     * Insets the bottom divider of a nested folding row by 40dp, compared with 50dp for outer
     * rows.
     */
    fun setupIndent(holder: CommonAdapter.FoldingViewHolder) {
        var layoutParams = holder.bottomDivider.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = DisplayUtil.dip2px(this@AdasSettingsActivity, 40f)
        holder.bottomDivider.layoutParams = layoutParams
    }

    /**
     * Builds the innermost list, with one row per sub-setting of the given alarm. The
     * onekey_modify type is capped at one row.
     */
    fun setupCustomSubRecycleView(holder: CommonAdapter.FoldingViewHolder, setting: SettingsResponse.Setting, subType: AdasType) {
        holder.recyclerView.layoutManager = LinearLayoutManager(this)
        val subTypesAdapter = CommonAdapter(this)
        subTypesAdapter.setListener(
            object : CommonAdapter.CommonAdapterListener {
                override fun numberOfRowAtSection(section: Int): Int {
                    return if (subType == AdasType.onekey_modify) {
                        1
                    } else {
                        setting.subsettings.size
                    }
                }

                override fun viewTypeOfCellAt(indexPath: CommonAdapter.IndexPath): Int {
                    return R.layout.adapter_common
                }

                override fun viewHolderWithType(
                    type: Int,
                    itemView: View
                ): RecyclerView.ViewHolder {
                    return when (type) {
                        R.layout.adapter_common -> CommonAdapter.CellViewHolder(itemView)
                        R.layout.adapter_folding -> CommonAdapter.FoldingViewHolder(itemView)
                        else -> object : RecyclerView.ViewHolder(itemView) {}
                    }
                }

                override fun bindCellDataAt(
                    indexPath: CommonAdapter.IndexPath,
                    holder: RecyclerView.ViewHolder
                ) {
                    val subName = setting.subsettings[indexPath.row].name
                    // The sub-setting's name must equal a SettingsSubType constant name, because
                    // it is resolved through valueOf.
                    val theSubType = SettingsSubType.valueOf(subName) ?: return

                    val context = this@AdasSettingsActivity
                    if (holder is CommonAdapter.CellViewHolder) {
                        holder.text.setTextColor(ContextCompat.getColor(context, R.color.third_color))
                        // Converts 14dp to pixels and applies it in pixel units, so the size
                        // follows screen density.
                        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(context, 14f).toFloat())

                        holder.isShowLeftImage(false)
                        holder.isShowRightImage(true)
                        holder.isShowDivider(false)
                        holder.setTitle(theSubType.localizedName(context))
                        holder.setRightText(subValueNameOf(subType.name, theSubType.name))
                        holder.setIndent(DisplayUtil.dip2px(context, 23f))
                        // Removes the top padding so the sub-rows sit tight under their parent
                        // alarm.
                        holder.content.setPadding(holder.content.paddingLeft, DisplayUtil.dip2px(context, 0f), holder.content.paddingRight, holder.content.paddingBottom)
                        // Opens the option picker for this exact alarm and sub-setting pair.
                        holder.itemView.setOnClickListener {
                            showSettingDialog(subType.name, theSubType.name);
                        }
                    }
                }
            })
        holder.recyclerView.adapter = subTypesAdapter
    }

    /**
     * Returns the install position as a number, or the unset text when the setting is missing or
     * out of range. For example, with min -50 and max 50, cur_val 12 gives "12" and cur_val 60
     * gives the unset text.
     */
    fun installPositionText() : String {
        val setting = SettingsParser.getSettingByName(adasSettings, AdasType.device_position.name)
            ?: return getString(R.string.unset_install_position)
        return if (setting.cur_val > setting.max_val || setting.cur_val < setting.min_val) {
            getString(R.string.unset_install_position)
        } else "" + setting.cur_val
    }

    /**
     * Checks sources in order: the name returned by the car picker, then brand and series
     * descriptions from adasSettings, then the car_type option value (1 gives the SUV string, 2
     * the sedan string). Otherwise it returns an empty string. For example, cur_val 2 with an
     * option of val 2 gives the sedan string.
     */
    fun carTypeText() : String {
        if (carType != null) {
            return carType!!;
        }
        val setting = SettingsParser.getSettingByName(adasSettings, AdasType.car_type.name)
        val brandName = AdasSettingsParser.getCarBrandSubSetting(adasSettings)?.desc
        val seriesName = AdasSettingsParser.getCarSeriesSubSetting(adasSettings)?.desc
        if (!TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(seriesName)) {
            return getString(R.string.car_name, brandName, seriesName)
        }
        val name = setting?.options?.firstOrNull { it.`val` == setting!!.cur_val }?.`val`?.let {
            when (it) {
                1 -> getString(R.string.suv)
                2 -> getString(R.string.sedan)
                else -> null
            }
        }
        return name ?: ""
    }

    /**
     * Collects every request subscription in this class. It is cleared in onDestroy so no callback
     * touches views after the activity is destroyed.
     */
    private val disposable = CompositeDisposable()
    /**
     * Assigned in onCreate after injection. Any use before that throws, because the property is
     * lateinit.
     */
    lateinit var adasSettingsViewModel: AdasSettingsViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Set only from the car picker's result. Once set, carTypeText uses it ahead of anything in
     * adasSettings.
     */
    var carType: String? = null

    /**
     * Order matters here. Injection must finish before viewModelFactory is used, and the adapter
     * must be attached before getAdasSettings so the first result has a list to redraw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_adas_settings)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        setupRecycleView()

        adasSettingsViewModel =
            ViewModelProviders.of(this, viewModelFactory)[AdasSettingsViewModel::class.java]
        getAdasSettings()
    }

    /**
     * These request codes tell onActivityResult which child activity is returning.
     */
    private var install_position_request = 10
    private var car_type_request = 11

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == install_position_request
            && resultCode == Activity.RESULT_OK) {
            println("install_position_request result $resultCode")
            // The new position comes from the "scaleValue" extra, defaulting to 0. This is the
            // same key toInstallPositionActivity uses to send the current value.
            val deg = data!!.getIntExtra("scaleValue", 0)
            AdasSettingsParser.updateSetting(adasSettings, AdasType.device_position.name, deg)
        } else if (requestCode == car_type_request
            || resultCode == Activity.RESULT_OK) {
            println("car_type_request result $resultCode")

            // carType is set only when both extras are present, joined by a space, for example
            // brand "A" and series "B" give "A B".
            data?.getStringExtra("brandName")?.let { brandName ->
                data.getStringExtra("seriesName")?.let { seriesName ->
                    carType = "$brandName $seriesName"
                }
            }
        }

        // Redraws after any result so the right-hand texts reflect the new values.
        adapter.notifyDataSetChanged()
    }

    /**
     * Redraws on return from a child screen, which also refreshes the camera-adjust dot.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    /**
     * Supplies the injected dispatcher, as HasAndroidInjector requires.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Makes the toolbar's up arrow behave like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns false when the sub-setting or its options are missing, and showSettingDialog then
     * shows nothing. Otherwise it wires the cancel button and fills the list with the options. A
     * tap sends the chosen value through setSubSetting and dismisses the sheet without waiting for
     * the reply.
     */
    private fun configSettingView(
        bottomSheetDialog: Dialog,
        view: View,
        settingName: String,
        subName: String
    ): Boolean {
        val subSetting = AdasSettingsParser.getSubSettingByName(adasSettings, settingName, subName)
        if (subSetting?.options == null) {
            Logger.e(TAG, "subSetting is null")
            return false
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this@AdasSettingsActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val _adapter = BottomSheetDeviceSettingAdapter(subSetting)
        _adapter.setClickListener { _, position, data ->
            // callback: v, position, data
            val option = (data as? SettingsResponse.Option)!!
            println("clicked ${option.name} at position $position")
            setSubSetting(option.`val`, option.name, settingName, subName)

            bottomSheetDialog.dismiss()
        }
        recyclerView.adapter = _adapter

        recyclerView.layoutManager = LinearLayoutManager(this@AdasSettingsActivity)
        _adapter.notifyDataSetChanged()
        return true
    }

    /**
     * Maps a level name to a localized label by substring. The first marker contains the second,
     * so it must be tested first or it would match the shorter label. Names with no marker are
     * returned unchanged, and null stays null so subValueNameOf can fall back to "-".
     */
    private fun customLevelName(ctx: Context, name: String?) : String? {
        if (name == null) {
            return null
        }
        if (name.contains("超高")) {
            return ctx.getString(R.string.super_high)
        } else if (name.contains("高")) {
            return ctx.getString(R.string.high)
        } else if (name.contains("中")) {
            return ctx.getString(R.string.medium)
        } else if (name.contains("低")) {
            return ctx.getString(R.string.low)
        }
        return name
    }

    /**
     * Sends one sub-setting value. On success it prefers the settings returned in the reply and
     * patches the local copy only when the reply carries none, then redraws. Events use the key
     * "setting__sub", for example "ldw__sensitivity".
     */
    private fun setSubSetting(value: Int, valueName: String, settingName: String, subName: String) {
        disposable.add(adasSettingsViewModel.setSubSetting(settingName, subName, value)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    recordAdasSettingClickEvent(
                        mapOf(
                            "${settingName}__${subName}" to valueName
                        ),
                        null
                    )
                    adasSettings = if (it.data as SettingsResponse? == null) {
                        AdasSettingsParser.updateSubSetting(adasSettings, settingName, subName, value)
                    } else {
                        it.data as SettingsResponse
                    }

                    adapter.notifyDataSetChanged()
                }, {
                    Logger.e(TAG, "setSensitivity-error:" + it.message)
                    hintMessageLongTime(
                        this@AdasSettingsActivity,
                        getString(R.string.setting_fail) + ", error = " + it.message
                    )
                    recordAdasSettingClickEvent(
                        mapOf(
                            "${settingName}__${subName}" to valueName
                        ),
                        netError
                    )
                }
            )
        )
    }

    /**
     * subName defaults to sensitivity, which is how the quick-mode row and the All header open
     * their picker. The sheet is configured before setContentView and is never shown if
     * configuration fails.
     */
    fun showSettingDialog(settingName: String, subName: String = SettingsSubType.sensitivity.name) {
        val bottomSheetDialog = BottomSheetDialog(this@AdasSettingsActivity)
        val view = LayoutInflater.from(this@AdasSettingsActivity)
                .inflate(R.layout.bottom_sheet_device_setting_option, null)
        if (!configSettingView(bottomSheetDialog, view, settingName, subName)) {
            return
        }
        bottomSheetDialog.setContentView(view)

        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        bottomSheetDialog.show()
    }

    /**
     * Returns "-" whenever the sub-setting, its options, or an option matching cur_val is missing.
     */
    fun subValueNameOf(settingName: String, subName: String): String {
        val subSetting = AdasSettingsParser.getSubSettingByName(adasSettings, settingName, subName)
        if (subSetting == null) { return "-" }
        if (subSetting?.options == null) {
            return "-"
        }
        val option = subSetting?.options?.firstOrNull { it.`val` == subSetting.cur_val }
        return customLevelName(this, option?.name) ?: "-"
    }

    /**
     * Joins the two strings with a tab and styles everything from the tab onward in bg_btn_normal
     * at 13dip. For example, "ABC" and "XY" give "ABC\tXY", and both spans cover indices 3 to 6.
     */
    fun spanString(context: Context, str1: String, str2: String) : SpannableString {
        val spanString = SpannableString("$str1\t$str2")
        spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_btn_normal)),
                str1.length,
                "$str1\t$str2".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanString.setSpan(AbsoluteSizeSpan(13, true),
                str1.length,
                "$str1\t$str2".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanString
    }

    /**
     * Loads all settings once. On success it fills in the LDW speed options, prunes hideable
     * warning types the device lacks, logs the result and redraws. On failure it shows the error
     * and closes the screen, since nothing can be edited without data.
     */
    private fun getAdasSettings() {
        disposable.add(
            adasSettingsViewModel.getAdasSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        adasSettings = fixLDWSpeedOptions(it)
                        for (entry in warningTypes) {
                            // Removals are collected first and applied afterwards, so the list is
                            // not changed while it is being iterated.
                            val removed = arrayListOf<AdasType>()
                            (warningTypes[entry.key] ?: arrayListOf<AdasType>()).forEach {
                                if (it.canHidden() && SettingsParser.getSettingByName(
                                        adasSettings,
                                        it.name
                                    ) == null
                                ) {
                                    removed.add(it)
                                }
                            }
                            removed.forEach {
                                warningTypes[entry.key]?.remove(it)
                            }
                        }

                        Logger.i(TAG, "getAdasSettings" + if (adasSettings == null) null else Gson().toJson(adasSettings))
                        adapter.notifyDataSetChanged()
                    },
                    {
                        Logger.e(TAG, "getAdasSettings-onError:" + it.message)
                        hintMessageLongTime(
                            this@AdasSettingsActivity,
                            getString(R.string.get_data_fail) + ", error = " + it.message
                        )
                        finish()
                    }
                )
        )
    }

    /**
     * Changes the response in place and returns it. Only the first ldw setting is checked, and
     * only its first sub-setting with null options is filled, with three options: val 0 is "60
     * km/h", val 1 is "70 km/h" and val 2 is "80 km/h" (val × 10 + 60).
     */
    private fun fixLDWSpeedOptions(settings: SettingsResponse?): SettingsResponse? {
        if (settings == null || ContainerUtil.isEmpty(settings.settings))
            return settings
        for (setting in settings.settings!!) {
            if (AdasType.ldw.name == setting.name) {
                for (subSetting in setting.subsettings!!) {
                    if (subSetting.options == null) {
                        // 输出用自定义的限速单位
                        val lists: MutableList<SettingsResponse.Option> = arrayListOf()
                        listOf(0, 1, 2).forEach {
                            lists.add(SettingsResponse.Option((it * 10 + 60).toString() + " km/h", it))
                        }
                        subSetting.options = lists
                        break
                    }
                }
                break
            }
        }
        return settings
    }


    /**
     * Opens a looping video intro for an alarm type. Each map entry holds the title, raw video and
     * hint, in that order, and ufcw reuses the fcw video. The type is marked as viewed and its
     * help icon switched to disabled before the dialog opens. A type missing from the map gets a
     * dialog with no text or video.
     */
    fun showIntroView(adasType: AdasType, sender: TextView) {

        val map = mapOf(
            AdasType.fcw to listOf(
                R.string.fcw, R.raw.fcw, R.string.fcw_hint
            ), AdasType.ecw to listOf(
                R.string.ecw, R.raw.ecw, R.string.ecw_hint
            ), AdasType.pcw to listOf(
                R.string.pcw, R.raw.pcw, R.string.pcw_hint
            ), AdasType.ldw to listOf(
                R.string.ldw, R.raw.ldw, R.string.ldw_hint
            ), AdasType.haw_hcw_hdw to listOf(
                R.string.haw_hcw_hdw, R.raw.haw_hcw_hdw, R.string.haw_hcw_hdw_hint
            ), AdasType.sag to listOf(
                R.string.sag, R.raw.sag, R.string.sag_hint
            ), AdasType.ufcw to listOf(
                R.string.ufcw, R.raw.fcw, R.string.ufcw_hint
            ), AdasType.hmw to listOf(
                R.string.hmw, R.raw.hmw, R.string.hmw_hint
            )
        )
        GuideManager.getInstance(this@AdasSettingsActivity).putGuide(true, adasType.name)
        sender.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.icon_adas_help_disabled,
            0
        )

        val builder = QMUIDialog.CustomDialogBuilder(this)
        val dialog = builder.setLayout(R.layout.dialog_adas_video)
            .setCancelable(false)
            .create(R.style.QMUI_Dialog)
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)!!
        // Starts playback once the video is prepared and keeps it looping.
        videoView.setOnPreparedListener {
            it.start()
            //循环播放
            it.isLooping = true
        }
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)!!
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)!!

        val values = map[adasType]
        if (values != null) {
            tvTitle.setText(values[0])
            tvContent.setText(values[2])
            // Builds an android.resource URI from the package name and raw resource id.
            videoView.setVideoURI(Uri.parse("android.resource://$packageName/${values[1]}"))
        }
        // On API 26 and later, playback requests no audio focus, so other audio keeps playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //不请求音频焦点
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        val adaDialog = dialog.findViewById<View>(R.id.dialog_adas_video)!!
        val relative = adaDialog.parent as ViewGroup
        //设置视频播放窗口背景透明
        relative.setBackgroundColor(Color.parseColor("#00FFFFFF"))

        // The dialog is not cancelable, so this close icon is the way to dismiss it.
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        // Stops the video whenever the dialog goes away.
        dialog.setOnDismissListener {
            videoView.stopPlayback()
        }

        videoView.start()
        dialog.show()
    }

    /**
     * Sends onekey_modify on or off. In the code above it is called only with false, when the
     * Custom header is tapped. The !! relies on adasSettings being loaded, which holds because
     * that header is wired only after the null check in bindCellDataAt.
     */
    private fun setOneKeyModify(enable: Boolean) {
        val adasType = AdasType.onekey_modify
        disposable.add(
            adasSettingsViewModel
                .setAlarm(
                    AdasType.onekey_modify.name,
                    enable
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        recordAdasSettingClickEvent(
                            mapOf(adasType.name to if (enable) "开" else "关"),
                            null
                        )

                        // Prefers the settings in the reply and otherwise patches cur_val to 1 or
                        // 0, then redraws so both Warning rows swap their selected icon.
                        adasSettings = if (it.data as SettingsResponse? == null) {
                            AdasSettingsParser.updateSetting(
                                adasSettings!!,
                                adasType.name,
                                if (enable) 1 else 0
                            )
                        } else {
                            it.data as SettingsResponse
                        }
                        adapter.notifyDataSetChanged()
                    }, {
                        Logger.e(TAG, "switchSag-onError:" + it.message)
                        hintMessageLongTime(
                            this@AdasSettingsActivity,
                            getString(R.string.setting_fail) + ", error = " + it.message
                        )
                        recordAdasSettingClickEvent(
                            mapOf(adasType.name to if (enable) "开" else "关"),
                            netError
                        )
                    }
                )
        )
    }

    /**
     * Runs after the click has already toggled the switch, so s.isChecked is the requested state.
     * On success the linked views are shown or hidden to match and the local copy is patched
     * without a redraw. On failure the switch is flipped back and the linked views follow it.
     */
    fun switchAlarm(name: String, s: Switch, linkedView: List<View>) {
        disposable.add(
            adasSettingsViewModel
                .setAlarm(
                    name,
                    s.isChecked
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        recordAdasSettingClickEvent(
                            mapOf(name to if (s.isChecked) "开" else "关"),
                            null
                        )
                        for (view in linkedView) {
                            view.visibility = if (s.isChecked) View.VISIBLE else View.GONE
                        }
                        adasSettings =
                            AdasSettingsParser.updateSetting(
                                adasSettings!!,
                                name,
                                if (s.isChecked) 1 else 0
                            )
                    }, {
                        Logger.e(TAG, "switchSag-onError:" + it.message)
                        hintMessageLongTime(
                            this@AdasSettingsActivity,
                            getString(R.string.setting_fail) + ", error = " + it.message
                        )
                        recordAdasSettingClickEvent(
                            mapOf(name to if (s.isChecked) "开" else "关"),
                            netError
                        )
                        s.isChecked = !s.isChecked
                        for (view in linkedView) {
                            view.visibility = if (s.isChecked) View.VISIBLE else View.GONE
                        }
                    }
                )
        )
    }

    /**
     * The chosen brand and series come back to onActivityResult under car_type_request.
     */
    private fun toCarTypeActivity() {
        startActivityForResult(
            Intent(
                this@AdasSettingsActivity,
                AdasCarBrandActivity::class.java
            ), car_type_request
        )
    }

    /**
     * Passes the current, maximum and minimum positions, defaulting to 0, 50 and -50 when the
     * setting is missing. The result returns under install_position_request.
     */
    private fun toInstallPositionActivity() {
        val setting =
            SettingsParser.getSettingByName(adasSettings, AdasType.device_position.name)

        val intent = Intent(this@AdasSettingsActivity, AdjustActivity::class.java)
        intent.putExtra("scaleValue", setting?.cur_val ?: 0)
        intent.putExtra("maxValue", setting?.max_val ?: 50)
        intent.putExtra("minValue", setting?.min_val ?: -50)
        startActivityForResult(intent, install_position_request)
    }
}
