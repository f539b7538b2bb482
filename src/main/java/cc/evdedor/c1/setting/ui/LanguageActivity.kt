package cc.evdedor.c1.setting.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import cc.evdedor.c1.R
import cc.evdedor.c1.setting.util.LanguageManager
import cc.evdedor.c1.ui.BaseActivity
import cc.evdedor.c1.ui.MainActivity
import java.util.Locale

/**
 * Picks the app language: the system's, or one of the languages LanguageManager keeps. A new
 * choice is stored and the app's screens are started again from the main screen, so they are
 * created in that language.
 */
class LanguageActivity : BaseActivity() {

    /**
     * Keys are radio button ids. The null value stands for following the system, as a null from
     * getAppLocal does.
     */
    private val languages = linkedMapOf<Int, Locale?>(
        R.id.rb_follow_system to null,
        R.id.rb_chinese to Locale.SIMPLIFIED_CHINESE,
        R.id.rb_english to Locale.ENGLISH,
        R.id.rb_japanese to Locale.JAPANESE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val radioGroup = findViewById<RadioGroup>(R.id.rg_language)
        val current = LanguageManager.getInstance(this).appLocal
        // Checked before the listener is set, so showing the saved choice never restarts the app.
        // first throws if no entry holds the saved locale.
        radioGroup.check(languages.entries.first { it.value == current }.key)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val locale = languages[checkedId]
            // Picking the language already in force stores nothing and skips the restart.
            if (locale != LanguageManager.getInstance(this).appLocal) {
                LanguageManager.getInstance(this).setAppLocal(locale)
                restartApp()
            }
        }
    }

    private fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK finishes every activity of the task, so none is left in the old
        // language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
