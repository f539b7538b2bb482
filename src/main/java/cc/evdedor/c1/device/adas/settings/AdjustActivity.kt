/*
 * Lets the user pick a device position on a scale view and sends it to the device through
 * AdasSettingsViewModel. The intent supplies the starting value, its bounds and an initStart flag.
 * On success, the screen either passes control to the next setup step through InitConnectUiManager
 * or returns the value to the caller as an activity result. During setup, the activity registers
 * itself with InitConnectUiManager in onCreate and unregisters in onDestroy.
 */
package cc.evdedor.c1.device.adas.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.IView
import cc.evdedor.c1.R
import cc.evdedor.c1.device.authorization.InitConnectUiManager
import cc.evdedor.c1.deviceNew.main.NewDeviceMainActivity
import cc.evdedor.c1.ui.BaseActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_adjust.*

class AdjustActivity : BaseActivity(), IView, View.OnClickListener, HasAndroidInjector {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private var loadingDialog: Dialog? = null
    private lateinit var adasSettingsViewModel: AdasSettingsViewModel
    private val disposable = CompositeDisposable()
    // True when the screen is opened as a step of the initial connection flow. It is read once in
    // onCreate and checked again on success and on destroy.
    var initStart:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything reads viewModelFactory, which is used at the end of
        // onCreate.
        AndroidInjection.inject(this)
        initStart = intent.getBooleanExtra("initStart",false)
        if(initStart){
            InitConnectUiManager.getInstance().addStartedActivity(this)
        }
        setContentView(R.layout.activity_adjust)
        // The toolbar id comes from another R class. It must resolve to a view in activity_adjust,
        // or the !! calls below throw.
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        btn_adjust.setOnClickListener(this)

        val scaleValue = intent.getIntExtra("scaleValue", 0)
        // If the caller passes no bounds, the allowed range defaults to -50..50.
        val maxValue = intent.getIntExtra("maxValue", 50)
        val minValue = intent.getIntExtra("minValue", -50)
        // Both bounds are inclusive, and values outside them fall back to 0. With the defaults, a
        // start of 60 shows 0, while -50 is kept.
        if(minValue<= scaleValue && scaleValue <= maxValue){
            adjustView.scaleValue = scaleValue
        } else {
            adjustView.scaleValue = 0
        }

        if (initStart){
            btn_adjust.setText(R.string.next_step)
        } else{
            btn_adjust.setText(R.string.confirm)
        }
        // The view model is set last in onCreate, but adjust() only runs after a click, so it is
        // ready by then.
        adasSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(AdasSettingsViewModel::class.java)
    }

    override fun setupStatusBar() {
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    override fun onDestroy() {
        // Clearing the pending request first keeps its callbacks from running against a destroyed
        // activity.
        disposable.clear()
        super.onDestroy()
        if(initStart){
            InitConnectUiManager.getInstance().removeStartedActivity(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        if (v == btn_adjust) {
            adjust()
        }
    }

    /*校正分值*/
    private fun adjust() {
        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog = showLoadingDialog(this)
        disposable.add(
            adasSettingsViewModel.setDevicePosition(
                adjustView.scaleValue
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(loadingDialog)
                    hintMessage(this@AdjustActivity, R.string.setting_success)
                    // During setup, control moves on to NewDeviceMainActivity. Otherwise, the
                    // chosen value returns under the same scaleValue key it was read from.
                    if(initStart){
                        InitConnectUiManager.getInstance().startNextStepActivity(this@AdjustActivity, AdjustActivity::class.java, NewDeviceMainActivity::class.java);
                    }else{
                        val intent = Intent()
                        intent.putExtra("scaleValue", adjustView.scaleValue)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }, {
                    // On failure the screen stays open, so the user can retry with the same value.
                    Logger.e(TAG, "setDevicePosition-onError:" + it.message)
                    dismissDialog(loadingDialog)
                    hintMessage(this@AdjustActivity, R.string.setting_fail)
                })
        )
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    companion object {
        private const val TAG = "AdjustActivity"
    }
}
