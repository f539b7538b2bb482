/*
 * Shows an AdjustView seeded with a scale value from the launching intent and hands the chosen
 * value on. In normal mode confirm returns it as a RESULT_OK result. When the intent sets isAdd,
 * btnConfirm instead opens AdasSettingActivity with carType and the value, and back navigation is
 * blocked with a toast.
 */
package cc.evdedor.c2.business.adas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.device.AdjustView
import cc.evdedor.c2.C2BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class AdjustActivity : C2BaseActivity() {
    /**
     * Read from the intent in parseIntent; it stays false until onCreate reaches that call, so
     * back presses are not blocked before then.
     */
    private var isAdd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_adjust)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val scaleValue = intent.getIntExtra("scaleValue", 0)
        val maxValue = intent.getIntExtra("maxValue", 50)
        val minValue = intent.getIntExtra("minValue", -50)
        // Out-of-range values fall back to 0: with the default bounds -50..50, a scaleValue of 60
        // or -51 shows 0, while 50 is kept.
        if (minValue > scaleValue || scaleValue > maxValue) {
            findViewById<AdjustView>(R.id.adjustView).scaleValue = 0
        } else {
            findViewById<AdjustView>(R.id.adjustView).scaleValue = scaleValue
        }
        viewModelInit()
        parseIntent()
    }

    private fun parseIntent() {
        isAdd = intent.getBooleanExtra("isAdd", false)
        val carType = intent.getStringExtra("carType")
        if (isAdd) {
            // Only in add mode does btnConfirm get this listener, and it reads the view's scale at
            // click time, not the value set in onCreate.
            findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
                val intent = Intent(this, AdasSettingActivity::class.java).apply {
                    putExtra("isFromAdjust", true)
                    putExtra("carType", carType)
                    putExtra("scaleValue", findViewById<AdjustView>(R.id.adjustView).scaleValue)
                }
                startActivity(intent)
                // Finishing drops this screen, so leaving AdasSettingActivity does not return
                // here.
                finish()
            }
        }
    }

    private fun viewModelInit() {

    }

    override fun setupStatusBar() {
        QMUIStatusBarHelper.translucent(this)
        super.setupStatusBar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routing the toolbar up arrow through onBackPressed makes it obey the same isAdd
            // block as the system back key.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (isAdd) {
            ToastUtil.shortToast(this, R.string.c2l_back_tip)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns the current scale under the scaleValue extra, the same key this activity reads on
     * start.
     */
    fun confirm(view: View) {
        val intent = Intent()
        intent.putExtra("scaleValue", findViewById<AdjustView>(R.id.adjustView).scaleValue)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
