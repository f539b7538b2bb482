/*
 * Shows the device's resolution options in a list and lets the user pick one. Current settings are
 * fetched through the view model on an IO thread and delivered on the main thread. A click sends
 * the new value while a loading dialog steps through progress texts. setResolution, its success
 * callback and the updateTipMessage runnable share setValue, currentIndex, loadingDialog and
 * tipViewWeakRef. The dialog closes only after a response has arrived and every progress text has
 * been shown. onDestroy drops pending subscriptions and handler posts.
 */
package cc.evdedor.c1.device.settings

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import javax.inject.Inject

class ResolutionsActivity: DeviceBaseActivity(), IView, HasAndroidInjector {

    companion object {
        private const val TAG = "ResolutionsActivity"
    }

    /**
     * Returned from androidInjector() so Dagger's Android support can inject objects hosted by
     * this activity.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onCreate and then dereferenced with !!, so it must not be used earlier.
     */
    var adapter: OptionAdapter? = null

    private val disposable = CompositeDisposable()

    private lateinit var deviceSettingsViewModel: DeviceSettingsViewModel

    /**
     * Null until the current request succeeds, then the chosen value; setResolution resets it and
     * the runnable polls it.
     */
    private var setValue:Int? = null

    private var loadingDialog: Dialog?=null

    private var tipViewWeakRef: WeakReference<TextView>? = null

    /**
     * Index of the next progress text to show.
     */
    private var currentIndex = 0

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so
     * updateTipMessage runs on the main thread.
     */
    private val mHandler = Handler()

    /**
     * Example with 3 texts and a response at 1.5 s: at 1 s it shows text 0 and reposts after 1 s;
     * at 2 s it shows text 1 and reposts after 250 ms; at 2.25 s it shows text 2; at 2.5 s it
     * applies the value, shows success and closes.
     */
    private val updateTipMessage = object :Runnable{
        override fun run() {
            val messages = messages()
            if (setValue == null) { //未收到响应，继续延迟
                mHandler.postDelayed(this, 1000)
            } else {//已经收到响应
                if (currentIndex >= messages.size) { //消息已经读取完毕
                    adapter!!.setCurrentOption(setValue!!)
                    hintMessage(loadingDialog?.context, R.string.setting_success)
                    dismissDialog(loadingDialog)
                } else { //未读取完毕=》继续读取
                    mHandler.postDelayed(this, 250)
                }
            }
            // This runs after the branch above, so a text is still shown on a run that reposts; on
            // the finishing run the index is already past the end.
            if (currentIndex < messages.size) { //逐条显示进度文本
                tipViewWeakRef?.get()?.text = messages[currentIndex]
                currentIndex ++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_resolutions)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = OptionAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.setTipMessage(getString(R.string.resolution_tip))
        adapter!!.setItemClickListener { _, _, option ->
            setResolution(option.`val`, option.name)
        }
        deviceSettingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(DeviceSettingsViewModel::class.java)
        getResolutions()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending requests keeps their callbacks from touching a destroyed activity, and
        // removing handler messages stops updateTipMessage.
        disposable.clear()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    private fun getResolutions() {
        val types = SettingsType.resolution
        loadingDialog = showLoadingDialog(this)
        disposable.add(deviceSettingsViewModel.getDeviceSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    // If no setting has this name the list stays unchanged; options are replaced
                    // only when non-empty.
                    SettingsParser.getSettingByName(it, types.name)?.let { setting ->
                        adapter!!.setCurrentOption(setting.cur_val)
                        if (!ContainerUtil.isEmpty(setting.options)) {
                            adapter!!.setData(setting.options)
                        }
                    }
                },{
                    Logger.e(TAG, "getResolutions-onError:${it.message}")
                    dismissDialog(loadingDialog)
                    hintMessage(this, R.string.get_data_fail)
                    // Closes the screen because there is nothing to choose from.
                    finish()
                }))
    }

    /**
     * Re-read from resources on every runnable tick.
     */
    fun messages():List<String> {
        return resources.getStringArray(R.array.set_resolutions_process).toList()
    }

    private fun setResolution(value: Int, name: String) {
        // Reset so the runnable starts at the first text and waits for this request's response.
        currentIndex = 0
        setValue = null

        loadingDialog = showLoadingDialog(this)
        // 找到加载框中的文本控件，用于逐条显示进度
        val contentView = (loadingDialog as? QMUITipDialog)?.findViewById<ViewGroup>(R.id.contentWrap)
        val count = contentView?.childCount ?: 0
        // Keeps the dialog's first TextView; if none is found, tipViewWeakRef keeps its previous
        // value.
        for (i in 0..count) {
            val childView = contentView?.getChildAt(i)
            if (childView is TextView) {
                tipViewWeakRef = WeakReference(childView)
                break
            }
        }
        mHandler.postDelayed(updateTipMessage, 1000)
        disposable.add(deviceSettingsViewModel.setResolution(value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only records the value; the runnable later applies it to the adapter and
                    // closes the dialog.
                    setValue = value
                    recordDeviceSettingClickEvent(mapOf(SettingsType.resolution.name to name), null)
                },{
                    Logger.e(TAG, "setResolution-onError:${it.message}")
                    dismissDialog(loadingDialog)
                    hintMessageLongTime(this, getString(R.string.setting_fail) + ", error = ${it.message}")
                    recordDeviceSettingClickEvent(mapOf(SettingsType.resolution.name to name), netError)
                }))
    }
}
