/*
 * Main screen with three bottom tabs, each backed by a fragment in one container. A tab click
 * hides every created fragment, then adds the chosen one on first use or shows it again, and
 * finally repaints the tab icons and colors. On creation it starts the app version check and the
 * device firmware check. The dot on the third tab mirrors DeviceVersionManager.hasNewVersion,
 * which is read on every resume and one second after each device version event. Dagger injects the
 * dispatching injector that child fragments can obtain through androidInjector.
 */
package cc.evdedor.c1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.evdedor.base.widget.TabView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.display.DeviceDisplayFragment;
import cc.evdedor.c1.deviceNew.version.DeviceVersionChecker;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.information.ui.ActiveFragment;
import cc.evdedor.c1.user.ui.MyFragment;
import cc.evdedor.c1.version.AppVersionManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements IMainView, View.OnClickListener, HasAndroidInjector {

    private static final String TAG = "MainActivity";

    /**
     * Each fragment stays null until its tab is first selected; after that it lives as long as the
     * activity and is only hidden or shown.
     */
    DeviceDisplayFragment deviceFragment;
    ActiveFragment activeFragment;
    MyFragment myFragment;
    FragmentManager fm;
    /**
     * tab0, tab1 and tab2 correspond to item ids 0, 1 and 2; only tab2 has a dot.
     */
    TabView tab0, tab1;
    DotTabView tab2;

    /**
     * Runs the delayed version rechecks; its pending callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills dispatchingAndroidInjector before the first fragment is added below, and
        // that fragment can request it through androidInjector.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_main);

        tab0 = findViewById(R.id.tab0);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        fm = getSupportFragmentManager();
        // The device tab, id 1, is the one shown first.
        showFragmentAndItem(1);

        startCheckAppVersionService();
        startCheckDevicesVersion();
    }


    @Override
    protected void setupStatusBar() {
        // Makes the status bar translucent before the base class applies its own setup.
        QMUIStatusBarHelper.translucent(this);
        super.setupStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkDeviceVersionInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued rechecks so none of them touches tab2 after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void showFragmentAndItem(int itemId) {
        // Hiding happens in its own transaction, committed before the showing one; the commits are
        // applied in that order.
        hindAllFragment();
        showFragment(itemId);
        setAllTableItemUnselected();
        setTabItemSelected(itemId);
    }

    private void hindAllFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        // Null checks skip fragments whose tab was never opened.
        if (activeFragment != null)
            transaction.hide(activeFragment);
        if (deviceFragment != null)
            transaction.hide(deviceFragment);
        if (myFragment != null)
            transaction.hide(myFragment);

        transaction.commit();
    }

    private void showFragment(int itemId) {
        FragmentTransaction transaction = fm.beginTransaction();
        switch (itemId) {
            case 0:
                // The first selection adds the fragment with a tag; later selections show the same
                // instance, which keeps its state. An id outside 0 to 2 commits an empty
                // transaction.
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                    transaction.add(R.id.fragment_container, activeFragment, "activeFragment");
                } else {
                    transaction.show(activeFragment);
                }
                break;
            case 1:
                if (deviceFragment == null) {
                    deviceFragment = new DeviceDisplayFragment();
                    transaction.add(R.id.fragment_container, deviceFragment, "deviceFragment");
                } else {
                    transaction.show(deviceFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fragment_container, myFragment, "myFragment");
                } else {
                    transaction.show(myFragment);
                }
                break;
        }

        transaction.commit();
    }

    private void setAllTableItemUnselected() {
        // Every tab is reset to its light, unselected look, and then setTabItemSelected repaints
        // only the chosen one; for item 2, tab0 and tab1 stay light while tab2 gets the selected
        // icon and dark text.
        tab0.setResource(R.drawable.ic_home_unselect, R.string.trends, R.color.text_color_light);
        tab1.setResource(R.drawable.ic_device_unselect, R.string.device, R.color.text_color_light);
        tab2.setResource(R.drawable.ic_my_unselect, R.string.me, R.color.text_color_light);
    }

    private void setTabItemSelected(int itemId) {
        switch (itemId) {
            case 0:
                tab0.setResource(R.drawable.ic_home_select, R.string.trends, R.color.text_color_dark);
                break;
            case 1:
                tab1.setResource(R.drawable.ic_device_select, R.string.device, R.color.text_color_dark);
                break;
            case 2:
                tab2.setResource(R.drawable.ic_my_select, R.string.me, R.color.text_color_dark);
                break;
        }
    }

    /**
     * 开启应用版本检测服务
     */
    private void startCheckAppVersionService() {
        AppVersionManager.getInstance(this).checkAppVersion();
    }

    /**
     * 开启设备最新固件检测
     */
    private void startCheckDevicesVersion() {
        DeviceVersionChecker.getInstance(this).getDeviceLatestVersion(this);
    }


    @Override
    public void onClick(View v) {
        // Compares view references, so only the three tab views switch tabs.
        if (v == tab0)
            showFragmentAndItem(0);
        else if (v == tab1)
            showFragmentAndItem(1);
        else if (v == tab2)
            showFragmentAndItem(2);
    }

    private void checkDeviceVersionInfo() {
        DeviceVersionManager manager = DeviceVersionManager.getInstance(this);
        // A true result shows the dot on tab2, and false hides it.
        showDeviceVersionUi(manager.hasNewVersion());
    }

    private void delayCheckDeviceVersionInfo() {
        // Waits 1000 ms; each event posts its own callback, so three events in a row cause three
        // checks.
        handler.postDelayed(() -> checkDeviceVersionInfo(), 1000);
    }

    /**
     * Set by MainActivity_MembersInjector; it is package-visible so that class can assign it
     * directly.
     */
    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    /**
     * Each event override keeps the base class handling first, then schedules the delayed dot
     * refresh.
     */
    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
        super.onFoundDeviceLatestVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        super.onFoundOneDeviceNewVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        super.onFoundOneDeviceIsNewestVersionEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        super.onDeviceNewVersionStatusChangedEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        super.onDeleteDeviceVersionInfoEvent(event);
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void showDeviceVersionUi(boolean hasNewVersion) {
        tab2.setDotVisibility(hasNewVersion);
    }

}
