/*
 * Lets the user choose a large (suv) or small (sedan) car type, in one of two modes set by the
 * "isAdd" extra. In add mode, click listeners on the two views start AdjustActivity with isAdd and
 * the chosen carType, then close this screen, and back is blocked with a toast. Otherwise the
 * public suv and sedan methods return the carType as an OK result.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.c2_activity_adas_car_type.*

class AdasCarTypeActivity : C2BaseActivity() {

    // Set once from the intent in parseIntent; decides how the two choices respond and whether
    // back is allowed.
    private var isAdd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adas_car_type)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        viewModelInit()

        // Runs after setContentView, because the synthetic suv and sedan views must already be
        // inflated.
        parseIntent()
    }

    private fun parseIntent() {
        isAdd = intent.getBooleanExtra("isAdd", false)
        if  (isAdd){
            suv.setOnClickListener {
                // finish() after starting AdjustActivity removes this screen, so returning from
                // the next step does not land back here.
                val intent = Intent(this, AdjustActivity::class.java)
                intent.putExtra("isAdd", true)
                intent.putExtra("carType", AdasSettingConstant.CarType.LARGE.value)
                startActivity(intent)
                finish()
            }
            sedan.setOnClickListener {
                val intent = Intent(this, AdjustActivity::class.java)
                intent.putExtra("isAdd", true)
                intent.putExtra("carType", AdasSettingConstant.CarType.SMALL.value)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The toolbar home button also goes through onBackPressed, so in add mode both show only
        // the tip toast and stay on this screen.
        if (isAdd) {
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
        } else {
            super.onBackPressed()
        }
    }

    override fun setupStatusBar() {
        // Makes the status bar translucent before the base class does its own status bar setup.
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    private fun viewModelInit() {

    }

    fun suv(view: View) {
        val intent = Intent()
        intent.putExtra("carType", AdasSettingConstant.CarType.LARGE.value)
        // Returns LARGE as the carType in an OK result to whichever activity started this one for
        // a result.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun sedan(view: View) {
        val intent = Intent()
        intent.putExtra("carType", AdasSettingConstant.CarType.SMALL.value)
        // Same as suv, but returns the SMALL car type value.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
