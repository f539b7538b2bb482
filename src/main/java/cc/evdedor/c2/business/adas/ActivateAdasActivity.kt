/*
 * Shows the ADAS activation screen with the up arrow and title hidden. Its next-step button opens
 * ImuCalibrationActivity with isAdd set to true, then finishes this screen so it leaves the back
 * stack.
 */
package cc.evdedor.c2.business.adas

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity

class ActivateAdasActivity : C2BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_activate_adas)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        findViewById<AppCompatButton>(R.id.nextStepBtn).setOnClickListener {
            val intent = Intent(this, ImuCalibrationActivity::class.java).also {
                it.putExtra("isAdd", true)
                startActivity(it)
                finish()
            }
        }
    }

    /**
     * No super call, so Back only shows a hint toast and never closes the screen.
     */
    override fun onBackPressed() {
        ToastUtil.shortToast(this, R.string.c2l_back_tip)
    }
}
