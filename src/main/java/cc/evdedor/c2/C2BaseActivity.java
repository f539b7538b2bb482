/*
 * Base activity that wraps its context in the app's chosen locale before creation. Once created,
 * it sets light status-bar mode and a white navigation bar.
 */
package cc.evdedor.c2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.c1.R;
import cc.evdedor.c1.setting.util.LanguageContextWrapper;
import cc.evdedor.c1.setting.util.LanguageManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Locale;

public class C2BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = LanguageManager.getInstance(newBase).getAppLocal();
        // A null locale means there is no override, so the incoming context is used unchanged.
        if (locale != null) {
            super.attachBaseContext(LanguageContextWrapper.wrap(newBase, locale));
        } else {
            super.attachBaseContext(newBase);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
    }

    protected void setupStatusBar() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Window.setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
    }
}
