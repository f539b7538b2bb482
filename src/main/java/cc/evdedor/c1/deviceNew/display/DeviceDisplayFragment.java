/*
 * Shows the devices stored on the phone and lets the user connect to one, add one, or delete some.
 * On each resume it registers for web-socket and device events and asks the view model to load the
 * device list from the database. LiveData observers then route the loading status, the loaded list
 * and the delete results back into the UI. One stored device is drawn as a single large card;
 * several are drawn in a RecyclerView whose adapter also runs a multi-select delete mode.
 * Deletions first remove entries from memory, then the view model removes them from the database.
 */
package cc.evdedor.c1.deviceNew.display;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceEventHandlerFactory;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.common.IDeviceEventListener;
import cc.evdedor.c1.deviceNew.common.IDeviceEventReceiver;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;
import cc.evdedor.c1.deviceNew.connection.Router;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c1.youtu.R;
import cc.evdedor.c2.business.connection.C2ConnRouter;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own view, click listener and event listener; of the event callbacks, only the socket
 * close and fail, device-connected, sdcard and screen-status ones contain code.
 */
public class DeviceDisplayFragment extends BaseFragment implements IDeviceDisplayView, View.OnClickListener, IWebSocketEventListener, IDeviceEventListener {

    private static final String TAG = "DeviceDisplayFragment";
    LinearLayout ll_empty;
    RecyclerView recyclerView;
    Button btn_add_device;
    TextView tv_title_cancel;
    ImageView iv_title_add;
    ImageView iv_title_edit;
    RelativeLayout rl_delete;
    CheckBox checkbox_all;
    Button btn_delete;
    LinearLayout ll_devices;
    DeviceDisplayAdapter adapter;
    LinearLayout ll_single;
    LinearLayout ll_device_title;
    TextView tv_device_learn_more;
    TextView tv_single_device_status;
    TextView tv_single_device_title;
    ImageView iv_single_device;

    private DeviceDisplayViewModel viewModel;
    Dialog loadingDialog;
    /**
     * Both receivers are created on the first resume and kept afterwards, so later resumes
     * register this fragment again on the same objects.
     */
    IWebSocketEventReceiver webSocketEventReceiver;
    IDeviceEventReceiver deviceEventReceiver;
    /**
     * The last list loaded from the database, null until the first successful load; deletions trim
     * it in place so the single card, the delete dialog and redraws all see the current devices.
     */
    private List<DeviceEntity> deviceEntityList = null;
    /**
     * Blocks a second screen-error dialog while one is open; it is set when the dialog is shown
     * and cleared when its confirm button is pressed.
     */
    boolean isShowScreenAlert = false;

    @Override
    protected int getContentId() {
        return cc.evdedor.c1.R.layout.fragment_device_display;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Top padding equal to the status bar height keeps the content below the status bar.
        int paddingTop = CommonUtil.getStatusBarHeight(getContext());
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        MarginDecoration decoration = new MarginDecoration(DisplayUtil.dip2px(getContext(), 2.0F));
        recyclerView.addItemDecoration(decoration);
        adapter = new DeviceDisplayAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // In delete mode a tap only toggles that row's check; otherwise the model string picks the
        // guide: "C2L" and "C2M" go to the C2 connection router, and every other model goes to the
        // default router.
        adapter.setItemClickListener((view1, position, display) -> {
            if (adapter.isCheckedStatus()) {
                adapter.toggleCheck(position, display);
            } else {
                if (display.deviceEntity.deviceModel.equals("C2L") ||
                        display.deviceEntity.deviceModel.equals("C2M")) {
                    connectDeviceC2(display.deviceEntity.deviceID);
                } else {
                    connectDevice(display.deviceEntity.deviceID);
                }
            }
        });
        // The adapter calls back after each check change, so the delete button and the select-all
        // box follow the checked rows.
        adapter.setItemCheckChangeCallback(this::itemCheckedChangeUi);

        ll_empty = (LinearLayout) view.findViewById(cc.evdedor.c1.R.id.ll_empty);
        btn_add_device = (Button) view.findViewById(cc.evdedor.c1.R.id.btn_add_device);
        ll_devices = (LinearLayout) view.findViewById(cc.evdedor.c1.R.id.ll_devices);
        tv_title_cancel = (TextView) view.findViewById(cc.evdedor.c1.R.id.tv_title_cancel);
        iv_title_add = (ImageView) view.findViewById(cc.evdedor.c1.R.id.iv_title_add);
        iv_title_edit = (ImageView) view.findViewById(cc.evdedor.c1.R.id.iv_title_edit);
        rl_delete = (RelativeLayout) view.findViewById(cc.evdedor.c1.R.id.rl_delete);
        checkbox_all = (CheckBox) view.findViewById(cc.evdedor.c1.R.id.checkbox_all);
        btn_delete = (Button) view.findViewById(R.id.btn_delete);
        tv_device_learn_more = (TextView) view.findViewById(cc.evdedor.c1.R.id.tv_device_learn_more);
        ll_single = (LinearLayout) view.findViewById(cc.evdedor.c1.R.id.ll_single);
        ll_device_title = (LinearLayout) view.findViewById(cc.evdedor.c1.R.id.ll_device_title);
        tv_single_device_status = (TextView) view.findViewById(cc.evdedor.c1.R.id.tv_device_status);
        tv_single_device_title = (TextView) view.findViewById(cc.evdedor.c1.R.id.tv_single_device_title);
        iv_single_device = (ImageView) view.findViewById(cc.evdedor.c1.R.id.iv_single_device);

        btn_add_device.setOnClickListener(this);
        tv_title_cancel.setOnClickListener(this);
        iv_title_add.setOnClickListener(this);
        iv_title_edit.setOnClickListener(this);
        checkbox_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        tv_device_learn_more.setOnClickListener(this);
        tv_single_device_title.setOnClickListener(this);
        iv_single_device.setOnClickListener(this);

        // Observers are attached only after every view is found, because their callbacks write to
        // those views.
        viewModelInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between resume and pause limits events to the time the fragment is
        // visible; reloading on every resume picks up devices added or removed elsewhere, such as
        // through the add flow.
        registerEventListener();
        getLocalDevice();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventListener();
    }

    private void registerEventListener() {
        if (webSocketEventReceiver == null) {
            webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(getContext());
        }
        webSocketEventReceiver.registerEventReceiver(this);

        if (deviceEventReceiver == null) {
            deviceEventReceiver = DeviceEventHandlerFactory.eventReceiver(getContext());
        }
        deviceEventReceiver.registerEventReceiver(this);
    }

    private void unregisterEventListener() {
        if (webSocketEventReceiver != null) {
            // The receivers are not discarded, so the next resume reuses them.
            webSocketEventReceiver.unregisterEventReceiver();
        }

        if (deviceEventReceiver != null) {
            deviceEventReceiver.unregisterEventReceiver();
        }
    }

    private void viewModelInit() {
        // The provider scopes the view model to this fragment, so a reload started before a
        // configuration change still reports to the new view.
        viewModel = ViewModelProviders.of(this).get(DeviceDisplayViewModel.class);

        // Observing with the view lifecycle as owner keeps these observers only while the view
        // exists.
        viewModel.getLoadDataStatusLiveData().observe(getViewLifecycleOwner(), status -> parseLoadDataStatus(status));
        viewModel.getLocalDeviceLiveData().observe(getViewLifecycleOwner(), result -> parseLocalDevice(result));
        viewModel.getDeleteDeviceLiveData().observe(getViewLifecycleOwner(), result -> parseDeleteDevice(result));
    }

    private void getLocalDevice() {
        viewModel.getLocalDevice(getContext());
    }


    /**
     * The view model emits loading before each database operation and unloading when it ends, on
     * success or error.
     */
    private void parseLoadDataStatus(LoadDataStatus status) {
        if (status == null) {
            return;
        }

        if (status == LoadDataStatus.loading) {
            // The dialog reference is stored so the matching unloading status can dismiss it.
            loadingDialog = showLoadingDialog(getContext());
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseLocalDevice(LoadDataResult<List<DeviceEntity>> result) {
        if (result == null) {
            return;
        }

        // On success the list is stored, drawn and given connection marks; on failure the error is
        // hinted and the empty state is shown instead of the device area.
        if (result.isLoadSuccess()) {
            deviceEntityList = result.getResult();
            showDeviceUi(deviceEntityList);
            // Runs after showDeviceUi has given the adapter its rows, so the connected mark is
            // applied to the fresh data.
            setWebSocketConnectStatus();
        } else {
            fragmentHintThrowable(this, result.getThrowable());
            ll_empty.setVisibility(View.VISIBLE);
            ll_devices.setVisibility(View.GONE);
        }
    }

    private void parseDeleteDevice(LoadDataResult result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            // Leaving delete mode also redraws from deviceEntityList, which the delete already
            // trimmed.
            dismissDeleteUi();
        } else {
            fragmentHintThrowable(this, result.getThrowable());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references; the add button and the
        // title add icon share one action.
        if (v == btn_add_device || v == iv_title_add) {
            addDevice();
        } else if (v == tv_title_cancel) {
            clickCancel();
        } else if (v == iv_title_edit) {
            clickEdit();
        } else if (v == checkbox_all) {
            clickCheckAll();
        } else if (v == btn_delete) {
            deleteDevice();
        } else if (v == tv_device_learn_more) {
            learnMoreAction();
        } else if (v == tv_single_device_title || v == iv_single_device) {
            // The single card always represents the first entry of the list; the click does
            // nothing if no list has loaded or it is empty.
            if (ContainerUtil.isEmpty(deviceEntityList)) {
                return;
            }
            if (deviceEntityList.get(0).deviceModel.equals("C2L") ||
                    deviceEntityList.get(0).deviceModel.equals("C2M")) {
                connectDeviceC2(deviceEntityList.get(0).deviceID);
            } else {
                String deviceID = deviceEntityList.get(0).deviceID;
                Logger.d(TAG, "single device " + deviceID + " start connect");
                connectDevice(deviceID);
            }
        }
    }

    private void learnMoreAction() {
        WebActivity.startActivity(getContext(), "https://product.example", null);
    }

    private void addDevice() {
        // The picker with "isAdd" leads to the C1 or the C2 connection guide.
        Intent intent = new Intent(getContext(), SelectDeviceTypeActivity.class);
        // The picker reads this flag to tell that the user is adding a new device.
        intent.putExtra("isAdd", true);
        startActivity(intent);
    }

    /**
     * Opens the default connection guide for an already stored device.
     */
    private void connectDevice(String deviceID) {
        Router.startConnGuideForConnectDevice(getContext(), deviceID);
    }

    /**
     * Opens the C2 connection guide for an already stored "C2L" or "C2M" device.
     */
    private void connectDeviceC2(String deviceID) {
        C2ConnRouter.startConnGuideForConnectDevice(getContext(), deviceID);
    }

    /**
     * Cancel leaves delete mode and clears every check, which also disables the delete button and
     * unchecks select-all.
     */
    private void clickCancel() {
        dismissDeleteUi();
        allCheckedUi(false);
    }

    private void clickEdit() {
        showDeleteUi();
    }

    private void clickCheckAll() {
        // The checkbox has already toggled when its click arrives, so its new state is applied to
        // all rows.
        boolean checked = checkbox_all.isChecked();
        allCheckedUi(checked);
    }

    /**
     * Only rows checked in the adapter are deleted; with none checked, nothing happens and the
     * view model is not called.
     */
    private void deleteDevice() {
        List<DeviceDisplay> checkedDevices = adapter.getCheckedDevice();
        if (ContainerUtil.isEmpty(checkedDevices)) {
            return;
        }

        List<DeviceEntity> deviceEntities = new ArrayList<>(checkedDevices.size());
        for (DeviceDisplay data : checkedDevices) {
            deviceEntities.add(data.deviceEntity);
        }
        //先从内存中移除数据，数据库删除放后台处理
        adapter.removeData(checkedDevices);
        // Keeps the stored list in step with the adapter; removeAll matches entries through
        // DeviceEntity equality.
        deviceEntityList.removeAll(deviceEntities);
        // The view model's delete result later calls dismissDeleteUi, which redraws from the
        // trimmed list: deleting two of three devices leaves one, and the layout switches to the
        // single card.
        viewModel.deleteLocalDevice(getContext(), deviceEntities);
    }

    /**
     * Used by the confirm dialog when exactly one device is stored; it trims the list and redraws
     * at once instead of waiting for the delete result.
     */
    void deleteSingleDevice(DeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            return;
        }

        List<DeviceEntity> deviceEntities = new ArrayList<>();
        deviceEntities.add(deviceEntity);

        deviceEntityList.remove(deviceEntity);
        viewModel.deleteLocalDevice(getContext(), deviceEntities);
        // With the only device removed the list is empty, so this shows the empty state straight
        // away.
        showDeviceUi(deviceEntityList);
    }

    /**
     * When the socket is up, marks the current device as connected, and leaves the marks as they
     * are if there is no current device; when the socket is down, clears every mark.
     */
    private void setWebSocketConnectStatus() {
        DeviceWebSocketManager webSocketManager = DeviceWebSocketManager.getInstance(getContext());
        if (webSocketManager.isWebSocketConnected()) {
            DeviceEntity currentDevice = DeviceManager.getInstance().getCurrentDevice();
            if (currentDevice == null) {
                return;
            }

            String deviceID = currentDevice.deviceID;
            adapter.setDeviceConnect(true, deviceID);
        } else {
            adapter.setDeviceConnect(false, null);
        }
    }


    @Override
    public void showDeviceUi(List<DeviceEntity> deviceEntities) {
        if (ContainerUtil.isEmpty(deviceEntities)) {
            showNoDeviceUi();
            return;
        }

        ll_empty.setVisibility(View.GONE);
        ll_devices.setVisibility(View.VISIBLE);

        // The single-card layout hides both the list and the list title row.
        if (deviceEntities.size() == 1) {
            DeviceEntity deviceEntity = deviceEntities.get(0);
            recyclerView.setVisibility(View.GONE);
            ll_single.setVisibility(View.VISIBLE);
            ll_device_title.setVisibility(View.GONE);
            if (deviceEntity.deviceModel.equals("C2L")) {
                if (deviceEntity == null || deviceEntity.version == null) {
                    iv_single_device.setImageResource(cc.evdedor.c1.R.drawable.device_c2l_youtu_big);
                } else if (deviceEntity.version.endsWith("5.2") || deviceEntity.version.endsWith("5.1")) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(45));
                    Glide.with(this).load(getResources().getDrawable(cc.evdedor.c1.R.drawable.device_c2l_custom)).apply(options).into(iv_single_device);
                } else {
                    iv_single_device.setImageResource(cc.evdedor.c1.R.drawable.device_c2l_youtu_big);
                }
                // Each '4' in the ID is shown as 'x', so an ID "A41" is displayed as "Ax1"; the
                // stored ID is not changed.
                String deviceID = deviceEntity.deviceID.replace('4', 'x');
                tv_single_device_status.setText(getString(cc.evdedor.c1.R.string.click_device_to_connect) + "\n\n" + deviceID);
                tv_single_device_title.setText(cc.evdedor.c1.R.string.c2l_device);
            } else if (deviceEntity.deviceModel.equals("C2M")) {
                iv_single_device.setImageResource(cc.evdedor.c1.R.drawable.device_c2m_youtu_big);
                String deviceID = deviceEntity.deviceID.replace('4', 'x');
                tv_single_device_status.setText(getString(cc.evdedor.c1.R.string.click_device_to_connect) + "\n\n" + deviceID);
                tv_single_device_title.setText(cc.evdedor.c1.R.string.c2m_device);
            } else {
                // For models other than "C2L" and "C2M", the text says connected only when the
                // socket is up and this device is the current one.
                DeviceWebSocketManager wsManager = DeviceWebSocketManager.getInstance(getContext());
                boolean isWsConnect = wsManager.isWebSocketConnected();
                String currentDeviceId = DeviceManager.getInstance().getCurrentDeviceId();

                int hintStrId;
                if (isWsConnect && deviceEntity.deviceID.equals(currentDeviceId)) {
                    hintStrId = cc.evdedor.c1.R.string.device_connected;
                } else {
                    hintStrId = cc.evdedor.c1.R.string.device_not_connect;
                }
                // The chosen string resource takes the device ID as its format argument.
                tv_single_device_status.setText(getString(hintStrId, deviceEntity.deviceID));
                iv_single_device.setImageResource(cc.evdedor.c1.R.drawable.equipment_bg_connect);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            ll_single.setVisibility(View.GONE);
            ll_device_title.setVisibility(View.VISIBLE);

            // Each entity is wrapped in a DeviceDisplay row, in list order, before being handed to
            // the adapter.
            List<DeviceDisplay> displays = new ArrayList<>(deviceEntities.size());
            for (DeviceEntity data : deviceEntities) {
                displays.add(new DeviceDisplay(data));
            }
            adapter.setData(displays);
        }
    }

    @Override
    public void showNoDeviceUi() {
        ll_empty.setVisibility(View.VISIBLE);
        ll_devices.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteUi() {
        // Nothing happens if no devices have been loaded.
        if (ContainerUtil.isEmpty(deviceEntityList)) {
            return;
        }

        // One device has no list to check, so a confirm dialog deletes it directly; with two or
        // more, the title bar switches to cancel and the adapter enters checked mode.
        if (deviceEntityList.size() == 1) {
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(cc.evdedor.c1.R.string.ensure_delete_devices)
                    .addAction(cc.evdedor.c1.R.string.cancel, (dialog1, index) -> dialog1.dismiss())
                    .addAction(cc.evdedor.c1.R.string.confirm, (dialog1, index) -> {
                        dialog1.dismiss();
                        deleteSingleDevice(deviceEntityList.get(0));
                    }).show();
        } else {
            iv_title_edit.setVisibility(View.GONE);
            iv_title_add.setVisibility(View.GONE);
            tv_title_cancel.setVisibility(View.VISIBLE);
            rl_delete.setVisibility(View.VISIBLE);
            adapter.setCheckedStatus(true);
        }
    }

    @Override
    public void dismissDeleteUi() {
        // Restores the title icons, hides the delete bar, leaves checked mode and redraws, which
        // is how a deletion switches layouts.
        tv_title_cancel.setVisibility(View.GONE);
        iv_title_edit.setVisibility(View.VISIBLE);
        iv_title_add.setVisibility(View.VISIBLE);
        rl_delete.setVisibility(View.GONE);
        adapter.setCheckedStatus(false);

        showDeviceUi(deviceEntityList);
    }

    @Override
    public void allCheckedUi(boolean allChecked) {
        adapter.setAllItemChecked(allChecked);
        // Selecting all enables delete and clearing all disables it; per-row changes go through
        // itemCheckedChangeUi instead.
        btn_delete.setEnabled(allChecked);
        checkbox_all.setChecked(allChecked);
    }

    //条目点击事件，只有在处于多选状态才该会响应，用来刷新删除按钮和全选按钮
    @Override
    public void itemCheckedChangeUi() {
        List<DeviceDisplay> checkedDevice = adapter.getCheckedDevice();
        // Delete is enabled while at least one row is checked; select-all shows checked only when
        // the adapter reports that every row is checked.
        btn_delete.setEnabled(!ContainerUtil.isEmpty(checkedDevice));
        checkbox_all.setChecked(adapter.isAllItemChecked());
    }

    @Override
    public void onWsClosedEvent(WsDisconnectedEvent event) {
        if (event == null) {
            return;
        }

        // Passing a null ID clears the connected mark on every row.
        adapter.setDeviceConnect(false, null);
    }

    @Override
    public void onWsFailedEvent(WsFailedEvent wsFailedEvent) {
        if (wsFailedEvent == null) {
            return;
        }

        // A failed socket clears the marks the same way a closed one does.
        adapter.setDeviceConnect(false, null);
    }

    @Override
    public void onWsConnectedEvent(WsConnectedEvent event) {

    }

    @Override
    public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {

    }

    @Override
    public void onPromptWsFailedEvent(PromptWsFailedEvent event) {

    }

    @Override
    public void onDeviceConnectedEvent(DeviceConnectedEvent deviceConnectedEvent) {
        // Events without a device entity are ignored.
        if (deviceConnectedEvent == null ||
                deviceConnectedEvent.deviceEntity == null) {
            return;
        }

        DeviceWebSocketManager wsManager = DeviceWebSocketManager.getInstance(getContext());
        boolean connLive = wsManager.isWebSocketConnected();
        // A row is marked only while the socket is up and the event carries a non-empty device ID.
        if (connLive) {
            String deviceID = deviceConnectedEvent.deviceEntity.deviceID;
            if (!TextUtils.isEmpty(deviceID)) {
                adapter.setDeviceConnect(true, deviceID);
            }
        }
    }

    @Override
    public void onCalibrationStatusEvent(CalibrationStatusEvent event) {

    }

    @Override
    public void onAutoCalibratingEvent(AutoCalibratingEvent event) {

    }

    @Override
    public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {

    }

    @Override
    public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {

    }

    @Override
    public void onGpsStatusEvent(GpsStatusEvent event) {

    }

    @Override
    public void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event) {

    }

    @Override
    public void onSdcardStatusEvent(SdcardStatusEvent event) {
        // Events with an empty sdcard status return at once.
        if (TextUtils.isEmpty(event.sdcardStatus)) {
            return;
        }

        DeviceWebSocketManager wsManager = DeviceWebSocketManager.getInstance(getContext());
        wsManager.isWebSocketConnected();
    }

    @Override
    public void onScreenStatusEvent(ScreenStatusEvent screenStatusEvent) {
        Log.e(TAG, "onScreenStatusEvent" + screenStatusEvent);
        // A dialog appears only when the screen status is false and no screen alert is already
        // open.
        if (!screenStatusEvent.screenStatus && !isShowScreenAlert) {
            isShowScreenAlert = true;
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setMessage(cc.evdedor.c1.R.string.screen_error_tip)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .addAction(cc.evdedor.c1.R.string.confirm, (dialog1, index) -> {
                        dialog1.dismiss();
                        // Clearing the flag on confirm lets the next false screen status show a
                        // new alert.
                        isShowScreenAlert = false;
                    }).show();
        }
    }

}
