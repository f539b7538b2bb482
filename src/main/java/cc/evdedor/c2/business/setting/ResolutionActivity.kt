/*
 * Shows six video resolutions, marks the one passed in through the CURR_RES extra, and returns the
 * tapped choice to the caller as the SELECT_RES extra with RESULT_OK. A tap goes through
 * clickItem, which stores the matching SelectResolution in selectRes, redraws the six dot icons
 * through changeSelectStatus and then calls submit. On the C2L model, submit sends the three
 * highest resolutions through a confirmation dialog first, and every other case finishes at once.
 * The current device's model is read from DeviceManager both for the hint texts and for that
 * check.
 */
package cc.evdedor.c2.business.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import cc.evdedor.c1.R
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class ResolutionActivity : C2BaseActivity() {

    /**
     * Last tapped resolution. It is null until clickItem matches a row, and it is the only value
     * sent back in SELECT_RES.
     */
    private var selectRes: SelectResolution? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_resolution)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        // The title is hidden and only the up arrow is shown; its clicks reach
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewInit()
    }

    private fun viewInit() {
        // Both sides are lowercased, so the match ignores case: "1080p30fps" and "1080P30FPS" both
        // select the 1080 dot. A missing extra gives null and matches no branch.
        val curRes = intent.getStringExtra("CURR_RES")?.lowercase()

        // Only the dot of the incoming resolution is switched to the selected icon, and the others
        // keep their layout image. selectRes is not set here, so the current value is not sent
        // back unless its row is tapped.
        when (curRes) {
            SelectResolution.RES_2160P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }

            SelectResolution.RES_1944P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }

            SelectResolution.RES_1600P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }

            SelectResolution.RES_1440P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }

            SelectResolution.RES_1080P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }
            SelectResolution.RES_720P.value.lowercase() -> {
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }
        }

        // On the C2M model, the 1440 and 1080 rows get model-specific hint strings in place of the
        // layout's texts.
        if (DeviceManager.getInstance().currentDevice.deviceModel == "C2M") {
            findViewById<AppCompatTextView>(R.id.tv1440Hint).text = getString(R.string.c2_size_2_2g)
            findViewById<AppCompatTextView>(R.id.tv1080Hint).text = getString(R.string.c2_size_1_7g)
        }
    }

    /**
     * Asks the user to confirm a high resolution. Cancel only closes the dialog, leaving the
     * activity open with the new dot still drawn. Confirm returns selectRes the same way submit's
     * direct path does. Tapping outside does not close the dialog, while the back key does.
     */
    private fun showAlarmDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.resolution_set_hint)
            .addAction(
                R.string.cancel
            ) { dialog, _ ->
                dialog.dismiss()
            }.addAction(R.string.confirm) { dialog, _ ->
                val i = Intent()
                // SelectResolution is an enum and therefore Serializable, so the Serializable
                // putExtra overload is used. The caller reads it back under SELECT_RES.
                i.putExtra("SELECT_RES", selectRes)
                setResult(Activity.RESULT_OK, i)
                dialog.dismiss()
                finish()
            }.show()
    }

    /**
     * Codes 1 to 6 stand for 2160, 1944, 1600, 1440, 1080 and 720 in that order. Each branch sets
     * all six dots so exactly one shows the selected icon; for example, 4 selects only
     * imageDot1440. Any other code changes nothing.
     */
    private fun changeSelectStatus(type: Int) {
        when (type) {
            //2160P
            1 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_default)
            }
            //1944P
            2 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_default)
            }
            //1600p
            3 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_default)
            }
            //1440p
            4 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_default)
            }
            //1080p
            5 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_default)
            }
            //720p
            6 -> {
                findViewById<AppCompatImageView>(R.id.imageDot2160)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1944)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1600)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1440)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot1080)
                    .setImageResource(R.drawable.equipment_icon_del_default)
                findViewById<AppCompatImageView>(R.id.imageDot720)
                    .setImageResource(R.drawable.equipment_icon_del_selected)
            }
        }
    }

    /**
     * Finds the tapped row by comparing the view with each row layout looked up by id, then
     * records the choice and redraws the dots before submitting. selectRes must be set before
     * submit runs, because submit reads it.
     */
    fun clickItem(view: View) {
        if (view == findViewById<ConstraintLayout>(R.id.res2160p)) {
            selectRes = SelectResolution.RES_2160P
            changeSelectStatus(1)
        } else if (view == findViewById<ConstraintLayout>(R.id.res1944p)) {
            selectRes = SelectResolution.RES_1944P
            changeSelectStatus(2)
        } else if (view == findViewById<ConstraintLayout>(R.id.res1600p)) {
            selectRes = SelectResolution.RES_1600P
            changeSelectStatus(3)
        } else if (view == findViewById<ConstraintLayout>(R.id.res1440p)) {
            selectRes = SelectResolution.RES_1440P
            changeSelectStatus(4)
        } else if (view == findViewById<ConstraintLayout>(R.id.res1080p)) {
            selectRes = SelectResolution.RES_1080P
            changeSelectStatus(5)
        } else if (view == findViewById<ConstraintLayout>(R.id.res720p)) {
            selectRes = SelectResolution.RES_720P
            changeSelectStatus(6)
        }
        // Runs even when the view matches no row. selectRes then keeps its earlier value, which is
        // null on a first tap, and that value is what gets returned.
        submit()
    }

    /**
     * Decides whether the choice needs confirmation. Only the C2L model with 2160, 1944 or 1600
     * selected opens the dialog. For example, C2L with 1440, or any other model with 2160, returns
     * at once with RESULT_OK and closes the activity.
     */
    private fun submit() {
        if (DeviceManager.getInstance().currentDevice.deviceModel == "C2L") {
            if (selectRes == SelectResolution.RES_2160P
                || selectRes == SelectResolution.RES_1944P
                || selectRes == SelectResolution.RES_1600P
            ) {
                showAlarmDialog()
            } else {
                val i = Intent()
                i.putExtra("SELECT_RES", selectRes)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        } else {
            val i = Intent()
            i.putExtra("SELECT_RES", selectRes)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, acts like back and closes the screen without
     * calling setResult here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
