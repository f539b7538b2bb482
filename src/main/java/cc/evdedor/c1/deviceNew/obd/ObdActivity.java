package cc.evdedor.c1.deviceNew.obd;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import java.util.List;

/**
 * The device's OBD units: the one it connects or is connected to, the ones connected before and
 * those a scan finds. A tap on a history or found unit connects the device to it.
 */
public class ObdActivity extends DeviceBaseActivity implements View.OnClickListener {
    private static final String TAG = "ObdActivity";

    RecyclerView recyclerView;
    Button btnScanObd;
    TextView tvScanning;
    Dialog loadingDialog;
    ObdAdapter adapter;
    ObdViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd);
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new ObdAdapter());
        adapter.setItemClickListener((view, position, data) -> {
            // Titles, and the row already connecting or connected, ignore taps; only history and
            // found units start a connect.
            if (data instanceof ObdContent && !ObdContent.TAG_CONNECTING_OR_CONNECTED.equals(((ObdContent) data).tag)) {
                connectObd(((ObdContent) data).obdDevice);
            }
        });
        btnScanObd = findViewById(R.id.btn_scan_obd);
        btnScanObd.setOnClickListener(this);
        tvScanning = findViewById(R.id.tv_scanning);
        tvScanning.setVisibility(View.GONE);

        // This assigns viewModel, so it must run before the first request on the next line.
        viewModelInit();
        viewModel.getObdConnectionInfo(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btnScanObd) {
            scanObd();
        }
    }

    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(ObdViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
        viewModel.getConnectionInfoLiveData().observe(this, this::parseConnectionInfo);
        viewModel.getScanObdLiveData().observe(this, this::parseScanObd);
        viewModel.getConnectObdLiveData().observe(this, this::parseConnectObd);
    }

    private void scanObd() {
        // Stays disabled until parseScanObd runs, so this screen starts one scan at a time.
        btnScanObd.setEnabled(false);
        tvScanning.setVisibility(View.VISIBLE);
        viewModel.scanObd(this);
    }

    private void connectObd(ObdDevice obdDevice) {
        viewModel.connectObd(this, obdDevice.id, obdDevice.name);
    }

    private void parseLoadDataStatus(LoadDataStatus status) {
        // Any other status leaves the dialog as it is.
        if (status == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this);
        } else if (status == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    private void parseConnectionInfo(LoadDataResult<HttpResponse<ObdConnectionInfoResp>> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<ObdConnectionInfoResp> response = result.getResult();
        // Code 0 means success. With no response at all, the message shows -1 in place of a code.
        if (response == null || response.code != 0) {
            hintMessage(this, getString(R.string.device_obd_request_fail, response == null ? -1 : response.code));
            return;
        }
        viewModel.setObdConnectionInfoResp(response.data);
        showObdList();
    }

    private void parseScanObd(LoadDataResult<HttpResponse<ObdScanResp>> result) {
        // Re-enabled before any early return, so a failed or empty scan still frees the button and
        // hides the hint.
        btnScanObd.setEnabled(true);
        tvScanning.setVisibility(View.GONE);
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse<ObdScanResp> response = result.getResult();
        // Unlike connection info, a scan also needs data, because its available_list is read next.
        if (response == null || response.code != 0 || response.data == null) {
            hintMessage(this, getString(R.string.device_obd_request_fail, response == null ? -1 : response.code));
            return;
        }
        viewModel.setAvailableObd(response.data.available_list);
        showObdList();
    }

    private void parseConnectObd(LoadDataResult<HttpResponse> result) {
        if (result == null) return;
        if (!result.isLoadSuccess()) {
            hintThrowable(this, result.getThrowable());
            return;
        }
        HttpResponse response = result.getResult();
        if (response == null || response.code != 0) {
            hintMessage(this, getString(R.string.device_obd_request_fail, response == null ? -1 : response.code));
            return;
        }
        // The device has taken the request; its state is read again to show the unit it connects.
        viewModel.getObdConnectionInfo(this);
    }

    /**
     * Both connection info and scan results pass through here; the list is always rebuilt from the
     * state the view model holds.
     */
    private void showObdList() {
        List<IObdType> list = viewModel.convertObdConnectionInfo2IObdType(viewModel.getObdConnectionInfoResp());
        adapter.setData(list);
    }

    /**
     * Section titles and device rows, by IObdType.getItemType.
     */
    static class ObdAdapter extends EasyRvAdapter<IObdType> {

        @Override
        protected void bindData(RvViewHolder holder, int position, int viewType, IObdType item) {
            // Anything that is not a title is cast to ObdContent; any other IObdType would fail
            // here.
            if (item instanceof ObdTitle) {
                TextView tvTitle = holder.findViewById(R.id.tv_obd_title);
                tvTitle.setText(((ObdTitle) item).title);
            } else {
                ObdContent content = (ObdContent) item;
                TextView tvName = holder.findViewById(R.id.tv_obd_name);
                // A row without a device shows an empty name.
                tvName.setText(content.obdDevice == null ? null : content.obdDevice.name);
            }
        }

        @Override
        protected int getItemViewType(IObdType item, int position) {
            return item.getItemType();
        }

        @Override
        protected int getLayoutIdByViewType(int viewType) {
            // Must agree with IObdType: 0 is a title, anything else a device row.
            return viewType == 0 ? R.layout.adapter_obd_title : R.layout.adapter_obd_content;
        }
    }
}
