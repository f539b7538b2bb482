package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.album.AlbumViewModel;
import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent;
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * 相册文件下载列表: the manual album downloads, unfinished first, then finished. A tap on an entry
 * pauses or resumes it, a long press deletes it; the toolbar button pauses or starts all.
 */
public class AlbumFileDownloadActivity extends DeviceBaseActivity implements IAlbumFileDownloadView {

    private AlbumViewModel viewModel;
    private DownloadAdapter adapter;
    private TextView allView;
    /**
     * Created with the activity, so its posts run on the main thread; the download event handlers
     * post list refreshes through it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_file_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.album_download_list);

        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);

        allView = findViewById(R.id.tv_all);
        // The view model changes every entry at once; refresh then rebuilds the rows and the
        // button's label.
        allView.setOnClickListener(v -> {
            viewModel.alterAllDownloadItemStatus(this);
            refresh();
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter();
        adapter.setItemClickListener((view, position, item) -> {
            if (item instanceof AlbumFileDownloadContent) {
                viewModel.alterDownloadItemStatus(this, ((AlbumFileDownloadContent) item).downloadItem);
                refresh();
            }
        });
        adapter.setItemLongClickListener((view, position, item) -> {
            if (item instanceof AlbumFileDownloadContent) {
                showDeleteUi((AlbumFileDownloadContent) item);
                return true;
            }
            return false;
        });
        recyclerView.setAdapter(adapter);

        // Paired with the unregister in onDestroy.
        super.registerAlbumDownloadEventListener();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Listening stops before the queue is cleared, so no refresh can be posted after the clear
        // and run on a destroyed screen.
        super.unregisterAlbumDownloadEventListener();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every row from the view model. The all button is hidden only for a null list; an
     * empty list keeps it, labelled start all.
     */
    private void refresh() {
        List<IAlbumFileDownloadType> list = viewModel.getDownloadList(this);
        adapter.setData(list);
        // Status 1 of the manager is "downloading": the button then pauses all.
        boolean downloading = false;
        if (list != null) {
            for (IAlbumFileDownloadType type : list) {
                if (type instanceof AlbumFileDownloadContent && ((AlbumFileDownloadContent) type).downloadItem.status == 1) {
                    downloading = true;
                }
            }
        }
        allView.setVisibility(list == null ? View.GONE : View.VISIBLE);
        allView.setText(downloading ? R.string.album_pause_all : R.string.album_start_all);
    }

    @Override
    public void downloadFinishUi() {
        refresh();
    }

    @Override
    public void showDeleteUi(AlbumFileDownloadContent data) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(R.string.album_delete_download_hint)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    viewModel.deleteDownloadAlbumFile(this, data.downloadItem);
                    refresh();
                })
                .show();
    }

    @Override
    public void onAlbumStartDownloadEvent(AlbumStartDownloadEvent event) {
        super.onAlbumStartDownloadEvent(event);
        // Events of downloadType 1 leave this list untouched; the same test guards all five
        // handlers.
        if (event.downloadType == 1) return;
        handler.post(this::refresh);
    }

    @Override
    public void onAlbumDownloadingEvent(AlbumDownloadingEvent event) {
        super.onAlbumDownloadingEvent(event);
        if (event.downloadType == 1) return;
        // Only the matching rows are redrawn, not the whole list reloaded.
        adapter.setProgress(event.url, event.deviceId, event.progressPre, event.speed);
    }

    @Override
    public void onAlbumDownloadFinishEvent(AlbumDownloadFinishEvent event) {
        super.onAlbumDownloadFinishEvent(event);
        if (event.downloadType == 1) return;
        handler.post(this::downloadFinishUi);
    }

    @Override
    public void onAlbumDownloadFailureEvent(AlbumDownloadFailureEvent event) {
        super.onAlbumDownloadFailureEvent(event);
        if (event.downloadType == 1) return;
        handler.post(this::refresh);
    }

    @Override
    public void onAlbumDownloadCancelEvent(AlbumDownloadCancelEvent event) {
        super.onAlbumDownloadCancelEvent(event);
        if (event.downloadType == 1) return;
        handler.post(this::refresh);
    }

    class DownloadAdapter extends EasyRvAdapter<IAlbumFileDownloadType> {

        /**
         * A row matches on both url and device id, so the same file from two devices stays two
         * rows. A null deviceId matches only a null one. Every matching row is updated, not just
         * the first. An empty url updates nothing.
         */
        void setProgress(String url, String deviceId, double progressPre, String speed) {
            if (mData == null || TextUtils.isEmpty(url)) return;
            for (int i = 0; i < mData.size(); i++) {
                IAlbumFileDownloadType type = mData.get(i);
                if (type instanceof AlbumFileDownloadContent) {
                    AlbumFileDownloadContent content = (AlbumFileDownloadContent) type;
                    if (url.equals(content.downloadItem.url) && TextUtils.equals(deviceId, content.downloadItem.deviceId)) {
                        content.progressPre = progressPre;
                        content.speed = speed;
                        // A progress event implies the entry is downloading, so its row shows the
                        // speed even if the status was stale.
                        content.downloadItem.status = 1;
                        notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        protected int getItemViewType(IAlbumFileDownloadType item, int position) {
            // A null row is drawn as a title.
            return item == null ? IAlbumFileDownloadType.TYPE_TITLE : item.getItemType();
        }

        @Override
        protected int getLayoutIdByViewType(int viewType) {
            return viewType == IAlbumFileDownloadType.TYPE_TITLE ? R.layout.adapter_album_file_download_title : R.layout.adapter_album_file_download;
        }

        @Override
        protected void bindData(RvViewHolder holder, int position, int viewType, IAlbumFileDownloadType item) {
            if (viewType == IAlbumFileDownloadType.TYPE_TITLE) {
                AlbumFileDownloadTitle title = (AlbumFileDownloadTitle) item;
                TextView titleView = holder.findViewById(R.id.tv_title);
                titleView.setText(title.title);
                // Only the finished section's title offers clearing.
                TextView clearView = holder.findViewById(R.id.tv_clear);
                clearView.setVisibility(title.isFinishedTitle ? View.VISIBLE : View.GONE);
                // The listener is set on every bind because holders are reused between titles.
                clearView.setOnClickListener(v -> {
                    viewModel.clearFinishedRecord(AlbumFileDownloadActivity.this);
                    refresh();
                });
                return;
            }
            AlbumFileDownloadContent content = (AlbumFileDownloadContent) item;
            DownloadItem downloadItem = content.downloadItem;
            TextView nameView = holder.findViewById(R.id.tv_album_name);
            nameView.setText(FileUtil.getSimpleNetFileName(downloadItem.url));
            TextView sizeView = holder.findViewById(R.id.tv_file_size);
            sizeView.setText(FileUtil.bytes2kBsOrMBs(downloadItem.size, true));
            ProgressBar progressBar = holder.findViewById(R.id.progressBar);
            // progressPre is a fraction: 0.37 shows as 37.
            progressBar.setProgress((int) (content.progressPre * 100));
            TextView statusView = holder.findViewById(R.id.tv_progress);
            // 1 shows the speed, 2 finished, 3 failed, 4 paused; any other status shows waiting.
            switch (downloadItem.status) {
                case 1:
                    statusView.setText(content.speed == null ? "" : content.speed);
                    break;
                case 2:
                    // A finished entry shows a full bar whatever progressPre holds.
                    progressBar.setProgress(100);
                    statusView.setText(R.string.album_download_finished);
                    break;
                case 3:
                    statusView.setText(R.string.album_download_failed);
                    break;
                case 4:
                    statusView.setText(R.string.album_download_paused);
                    break;
                default:
                    statusView.setText(R.string.album_download_waiting);
                    break;
            }
        }
    }
}
