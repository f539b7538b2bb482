/*
 * Runs a step-by-step device diagnosis screen. Pressing the button clears the result list, starts
 * two animations and asks the view model to connect. Each LiveData result adds a numbered row (001
 * to 004) to the adapter and, on success, starts the next step: connect, create log, download log,
 * upload log. Any failure shows a toast, sets the button label to connect_device, which opens
 * Wi-Fi settings when pressed, and stops the animations. The button's text also serves as the
 * screen state: onClick and onResume both choose what to do by reading it.
 */
package cc.evdedor.c2.business.diagnose

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.base.util.AnimatorUtil
import cc.evdedor.base.util.DisplayUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

import com.google.gson.Gson
import com.liulishuo.okdownload.core.cause.EndCause
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Only btn_diagnose is registered with this listener, so onClick checks for that button alone.
 */
class DiagnoseActivity : C2BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: DiagnoseViewModel
    private lateinit var adapter: DiagnoseAdapter

    /**
     * Set to true only after a successful upload and never reset here, so onResume leaves the
     * finished label in place for the rest of this activity's life.
     */
    private var isDiagnoseSuccess = false

    /**
     * Replaced with a new animator on every start; stopRotateAnim checks isInitialized because a
     * stop can happen before any start.
     */
    private lateinit var rotateAnimator: Animator
    private lateinit var animationY: ObjectAnimator

    companion object {
        const val TAG = "DiagnoseActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_diagnose)
        val toolbar = findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar just above means supportActionBar is non-null here, so the !! does
        // not throw.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        // Observers are registered before the button gets its listener, so no step result can
        // arrive before it is observed.
        viewModelInit()
        findViewById<AppCompatButton>(R.id.btn_diagnose).setOnClickListener(this)
        // onClick starts a run only when the label equals start_diagnose, so this label is what
        // makes the button start a run at first.
        updateBtnDiagnose(R.string.start_diagnose, true)
        adapter = DiagnoseAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun viewModelInit() {
        viewModel = ViewModelProvider(this).get(DiagnoseViewModel::class.java)
        viewModel.connDeviceLiveData.observe(this, {
            parseConnDeviceLiveData(it)
        })
        viewModel.createLogLiveData.observe(this, {
            parseCreateLogLiveData(it)
        })
        viewModel.deleteLogLiveData.observe(this, {
            parseDeleteLogLiveData(it)
        })
        viewModel.downloadLogLiveData.observe(this, {
            parseDownloadLogLiveData(it)
        })
        viewModel.uploadLogLiveData.observe(this, {
            parseUploadLogLiveData(it)
        })
    }

    /**
     * Clearing first means a retry shows only the rows of the new run. The diagnosing label
     * matches no onClick branch, so taps are ignored while a run is in progress.
     */
    private fun getDeviceInfo() {
        adapter.clear()
        updateBtnDiagnose(R.string.diagnosing, false)
        startDiagnoseAnim()
        viewModel.connDevice()
    }

    private fun createLog() {
        viewModel.createLog()
    }

    private fun downloadLog() {
        viewModel.downloadLog(this)
    }

    private fun uploadLog() {
        viewModel.uploadLog(this)
    }

    private fun deleteLog() {
        viewModel.deleteLog(this)
    }

    override fun onResume() {
        super.onResume()
        // Once an upload has succeeded the "diagnose_finish" label stays after returning from
        // Wi-Fi settings or other screens; otherwise the button is reset so a new run can start,
        // unless one is still in progress.
        if (!isDiagnoseSuccess &&
            findViewById<AppCompatButton>(R.id.btn_diagnose).text != getString(R.string.diagnosing)
        ) {
            updateBtnDiagnose(R.string.start_diagnose, true)
        }
    }

    /**
     * Labels must come from string resources because onClick and onResume compare the text with
     * getString of the same ids.
     */
    private fun updateBtnDiagnose(resId: Int, isClickable: Boolean) {
        findViewById<AppCompatButton>(R.id.btn_diagnose).setText(resId)
        findViewById<AppCompatButton>(R.id.btn_diagnose).isClickable = isClickable
    }

    /**
     * Step 001. On failure the chain stops here. On success the label is set to diagnosing again
     * and log creation begins, which reports through parseCreateLogLiveData.
     */
    private fun parseConnDeviceLiveData(b: Boolean) {
        if (!b) {
            ToastUtil.longToast(this, R.string.get_data_failed_retry)
            updateBtnDiagnose(R.string.connect_device, true)
            adapter.addData(
                DiagnoseItem(
                    "001",
                    getString(R.string.get_device_base_info),
                    false
                )
            )
            stopDiagnoseAnim()
        } else {
            updateBtnDiagnose(R.string.diagnosing, false)
            adapter.addData(
                DiagnoseItem(
                    "001",
                    getString(R.string.get_device_base_info),
                    true
                )
            )
            createLog()
        }
    }

    /**
     * Step 002. Success goes on to the download, whose result arrives in parseDownloadLogLiveData.
     */
    private fun parseCreateLogLiveData(b: Boolean) {
        if (b) {
            adapter.addData(
                DiagnoseItem(
                    "002",
                    getString(R.string.create_device_log),
                    true
                )
            )
            downloadLog()
        } else {
            adapter.addData(
                DiagnoseItem(
                    "002",
                    getString(R.string.create_device_log),
                    false
                )
            )
            ToastUtil.shortToast(
                this,
                getString(R.string.diagnose_failure_retry)
            )
            updateBtnDiagnose(R.string.connect_device, true)
            stopDiagnoseAnim()
        }
    }

    /**
     * Only COMPLETED counts as success. Any other cause, including null, takes the failure branch.
     */
    private fun parseDownloadLogLiveData(cause: EndCause?) {
        when (cause) {
            EndCause.COMPLETED -> {
                adapter.addData(
                    DiagnoseItem(
                        "003",
                        getString(R.string.download_device_data),
                        true
                    )
                )
                uploadLog()
            }
            else -> {
                adapter.addData(
                    DiagnoseItem(
                        "003",
                        getString(R.string.download_device_data),
                        false
                    )
                )
                ToastUtil.shortToast(
                    this,
                    getString(R.string.download_failure_retry)
                )
                updateBtnDiagnose(R.string.connect_device, true)
                stopDiagnoseAnim()
            }
        }
    }

    /**
     * Step 004 and the end of the chain. A null response returns early and so skips the finally
     * block below, which is why deleteLog and stopDiagnoseAnim are called directly in that branch.
     */
    private fun parseUploadLogLiveData(response: Response<ResponseBody>?) {
        if (response == null) {
            adapter.addData(
                DiagnoseItem(
                    "004",
                    getString(R.string.upload_to_server),
                    false
                )
            )
            ToastUtil.shortToast(
                this,
                getString(R.string.upload_failure_retry)
            )
            updateBtnDiagnose(R.string.connect_device, true)
            deleteLog()
            stopDiagnoseAnim()
            return
        }

        // Any exception thrown while logging or checking the response goes to the catch block and
        // is shown as a failed upload row.
        try {
            Logger.i(
                TAG,
                "parseUploadLogLiveData: result: ${
                    Gson().toJson(
                        response.body()
                    )
                }"
            )
            if (response.isSuccessful) {
                adapter.addData(
                    DiagnoseItem(
                        "004",
                        getString(R.string.upload_to_server),
                        true
                    )
                )
                // Neither diagnose_finish nor the non-clickable state matches an onClick branch,
                // so a finished run cannot be started again from this button.
                updateBtnDiagnose(R.string.diagnose_finish, false)
                isDiagnoseSuccess = true
            } else {
                adapter.addData(
                    DiagnoseItem(
                        "004",
                        getString(R.string.upload_to_server),
                        false
                    )
                )
                ToastUtil.shortToast(
                    this,
                    getString(R.string.upload_failure_retry)
                )
                updateBtnDiagnose(R.string.connect_device, true)
            }
        } catch (e: Exception) {
            adapter.addData(
                DiagnoseItem(
                    "004",
                    getString(R.string.upload_to_server),
                    false
                )
            )
            ToastUtil.shortToast(
                this,
                getString(R.string.upload_failure_retry)
            )
            updateBtnDiagnose(R.string.connect_device, true)
        } finally {
            // Runs for a successful upload, an unsuccessful response and an exception alike, so
            // the log is deleted and the animations stop after every non-null upload result.
            deleteLog()
            stopDiagnoseAnim()
        }
    }

    private fun parseDeleteLogLiveData(b: Boolean) {
    }

    private fun startDiagnoseAnim() {
        startRotateAnim()
        startCenterCubeAnimation()
    }

    private fun stopDiagnoseAnim() {
        stopRotateAnim()
        stopCenterCubeAnimation()
    }

    /**
     * Each call builds a fresh animator for iv_diagnosing_rotate from
     * R.animator.diagnosing_rotation. The listener below calls start again in onAnimationEnd, so
     * the rotation keeps looping until stopRotateAnim runs.
     */
    private fun startRotateAnim() {
        rotateAnimator = AnimatorUtil.createAnimator(
            this,
            findViewById<AppCompatImageView>(R.id.iv_diagnosing_rotate),
            R.animator.diagnosing_rotation
        )
        // restart on end so the rotation keeps looping until stopped
        rotateAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animation.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        rotateAnimator.start()
    }

    private fun stopRotateAnim() {
        if (this::rotateAnimator.isInitialized) {
            // Listeners must be removed before end(), because end() fires onAnimationEnd and the
            // restart listener would otherwise start the rotation again.
            rotateAnimator.removeAllListeners()
            rotateAnimator.end()
        }
    }

    /**
     * Moves the cube between the pixel values that dip2px returns for -5 and 5, taking 1000 ms
     * each way. It repeats without end in REVERSE mode, so it runs until stopCenterCubeAnimation
     * ends it.
     */
    private fun startCenterCubeAnimation() {
        animationY = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.iv_center_cube),
            "translationY",
            DisplayUtil.dip2px(this, -5f).toFloat(),
            DisplayUtil.dip2px(this, 5f).toFloat()
        ).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopCenterCubeAnimation() {
        if (this::animationY.isInitialized) {
            animationY.removeAllListeners()
            // With infinite reverse repeats, end() does not leave the cube at a known offset, so
            // translationY is reset to 0 on the next line to put it back in the centre.
            animationY.end()
            findViewById<AppCompatImageView>(R.id.iv_center_cube).translationY = 0f
        }
    }

    /**
     * Reached only when the button shows connect_device, which is the label set by every failure
     * branch.
     */
    private fun openWiFiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivity(intent)
    }

    // implement status bar translucent
    override fun setupStatusBar() {
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    /**
     * The home item is the up arrow turned on in onCreate and acts as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Taps are handled by comparing the current label text. connect_device opens Wi-Fi settings
     * and start_diagnose starts a run. Any other label, such as diagnosing or diagnose_finish,
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<AppCompatButton>(R.id.btn_diagnose) -> {
                when (findViewById<AppCompatButton>(R.id.btn_diagnose).text) {
                    getString(R.string.connect_device) -> {
                        openWiFiSettings()
                    }
                    getString(R.string.start_diagnose) -> {
                        getDeviceInfo()
                    }
                }
            }
        }
    }
}
