/*
 * Binds each device's firmware update state into RecyclerView rows, and shows a single
 * empty-message row when there is no data. For each row it compares the current and new versions.
 * If an update exists, it maps the item's integer status to a LoadingProgressBar mode and text,
 * plus an optional info or error tip. The public setters find items by download URL or device ID,
 * change status and progress in place, and trigger a redraw. The download-stage setters can change
 * several devices that share one URL. The expand or collapse state of the release notes is kept
 * per device ID in a map, so it survives rebinding.
 */
package cc.evdedor.c1.deviceNew.version;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.widget.LoadingProgressBar;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceVersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceVersionManageAdapter extends EasyRvAdapter<DeviceVersionManage> {
    /**
     * View type used for the placeholder row. Any other value maps to the device row layout in
     * getLayoutIdByViewType.
     */
    private final int VIEW_TYPE_EMPTY = 1001;

    /**
     * Optional. It is checked for null at each click rather than at bind time, so it may be set
     * before or after rows are bound.
     */
    private IProgressAndStatusLayoutClickListener progressAndStatusLayoutClickListener;
    private Context context;
    /**
     * Expand state of the release notes per device ID. Entries are created on first lookup as
     * false and kept for the adapter's life, so a recycled row shows the state its device last
     * had.
     */
    private HashMap<String, Boolean> showMoreStates = new HashMap<>();

    public DeviceVersionManageAdapter(Context context) {
        super();

        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One row is reported when there is no data, so the empty layout is shown instead of an
        // empty list.
        if (isEmptyData()) {
            return 1;
        }
        return getData().size();
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, int position) {
        if (isEmptyData()) {
            // For the placeholder row only the message text is set here. The base class binding
            // still runs afterwards in every case.
            TextView tv_message = holder.findViewById(R.id.tv_message);
            tv_message.setText("没有绑定设备哦！");
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns the stored state for a device. An unseen ID is first recorded as false, so new rows
     * start collapsed.
     */
    private boolean getShowMoreState(String deviceID) {
        Boolean showMore = showMoreStates.get(deviceID);
        if (null == showMore) {
            showMore = false;
            showMoreStates.put(deviceID, showMore);
        }
        return showMore;
    }

    /**
     * Saves the state, then shows the full log when expanded or the short copy when collapsed,
     * with the link text matching. Views are looked up in the given holder, so it must be the
     * holder currently showing that device.
     */
    private void updateShowMoreState(String deviceID, boolean showMore, RvViewHolder holder) {
        TextView tv_new_version_log = holder.findViewById(R.id.tv_new_version_log);
        TextView tv_shot_new_version_log = holder.findViewById(R.id.tv_shot_new_version_log);
        TextView tv_more = holder.findViewById(R.id.tv_more);
        showMoreStates.put(deviceID, showMore);
        tv_more.setText(showMore ? R.string.collapse : R.string.more);
        tv_new_version_log.setVisibility(showMore ? View.VISIBLE : View.GONE);
        tv_shot_new_version_log.setVisibility(showMore ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int realPosition, DeviceVersionManage item) {
        TextView tv_WebSocketConnected = holder.findViewById(R.id.tvWebSocketConnected);
        ImageView iv_device_image = holder.findViewById(R.id.iv_device_image);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_current_version = holder.findViewById(R.id.tv_current_version);
        TextView tv_new_version = holder.findViewById(R.id.tv_new_version);
        TextView tv_info = holder.findViewById(R.id.tv_info);
        TextView tv_error_info = holder.findViewById(R.id.tv_error_info);
        LoadingProgressBar loadingProgressBar = holder.findViewById(R.id.loadingProgressBar);
        TextView tv_new_version_log = holder.findViewById(R.id.tv_new_version_log);
        TextView tv_shot_new_version_log = holder.findViewById(R.id.tv_shot_new_version_log);
        View ll_version_profile = holder.findViewById(R.id.ll_version_profile);
        TextView tv_more = holder.findViewById(R.id.tv_more);
        // The state is read from the map at click time rather than captured at bind, so repeated
        // clicks toggle false, true, false.
        tv_more.setOnClickListener(v -> {
            boolean showMore = getShowMoreState(item.deviceId);
            updateShowMoreState(item.deviceId, !showMore, holder);
        });

        tv_WebSocketConnected.setVisibility(item.isWebSocketConnected ? View.VISIBLE : View.GONE);
        // 设置标题
        if ("C2L".equalsIgnoreCase(item.deviceType)) {
            iv_device_image.setImageResource(R.drawable.device_c2l_about);
            // Every '4' in the device ID is shown as 'x', e.g. "A14B4" becomes "A1xBx". C2M uses
            // the same title string as C2L but its own image.
            String hidden4 = item.deviceId.replace('4', 'x');
            tv_title.setText(context.getString(R.string.c2l_new_version_title, hidden4));
        } else if ("C2M".equalsIgnoreCase(item.deviceType)) {
            iv_device_image.setImageResource(R.drawable.device_c2m_about);
            String hidden4 = item.deviceId.replace('4', 'x');
            tv_title.setText(context.getString(R.string.c2l_new_version_title, hidden4));
        } else {
            // Any other type, including null, shows the generic image and the unchanged ID.
            iv_device_image.setImageResource(R.drawable.icon_upgrade_product);
            tv_title.setText(context.getString(R.string.new_version_title, item.deviceId));
        }

        tv_new_version_log.setText(item.newVersionLog);
        // Both views get the same text; the short view's max-lines limit is what makes it shorter.
        tv_shot_new_version_log.setText(item.newVersionLog);
        // The line count is only valid after layout, so this check is posted to run after the view
        // is measured. The link appears only when the text needs more lines than the short view
        // allows. The saved expand state is then reapplied, because this bind has just reset both
        // texts on a possibly recycled row.
        tv_shot_new_version_log.post(()-> {
            int lineCount = tv_shot_new_version_log.getLineCount();
            boolean beyondMaxLines = tv_shot_new_version_log.getMaxLines() < lineCount;
            tv_more.setVisibility(beyondMaxLines ? View.VISIBLE : View.GONE);

            // 刷新一下展开/折叠状态
            boolean showMore = getShowMoreState(item.deviceId);
            updateShowMoreState(item.deviceId, showMore, holder);

        });

        // Both tips are hidden first so a recycled row doesn't keep a tip from an earlier status.
        // Only statuses 5, 9, 10, 11 and 12 show one again.
        tv_info.setVisibility(View.GONE);
        tv_error_info.setVisibility(View.GONE);
        // A comparison result of zero or more is treated as up to date. The current version is
        // then shown as latest, and the bar and version notes are hidden whatever the status is.
        if (DeviceVersionHelper.compareVersion(item.currentVersion, item.newVersion, -1) >= 0) {
            tv_current_version.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_current_version.setText(R.string.current_is_latest_version);
            tv_new_version.setText(tv_new_version.getContext().getString(R.string.current_version, item.currentVersion));

            loadingProgressBar.setVisibility(View.GONE);
            ll_version_profile.setVisibility(View.GONE);
        } else {
            ll_version_profile.setVisibility(View.VISIBLE);

            tv_current_version.setTextColor(ContextCompat.getColor(context, R.color.third_color));
            tv_current_version.setText(tv_current_version.getContext().getString(R.string.current_version, item.currentVersion));
            tv_new_version.setText(tv_new_version.getContext().getString(R.string.newest_version, item.newVersion));

            // A click reports the bar and this row's item to the listener, which decides what the
            // current status means.
            loadingProgressBar.setOnClickListener(v -> {
                if (null != progressAndStatusLayoutClickListener) {
                    progressAndStatusLayoutClickListener.onClick(loadingProgressBar, item);
                }
            });

            // Status 0 hides the bar. For statuses 1 to 13 the branches below set the mode, text
            // and progress. A value outside these leaves the bar visible with whatever state the
            // recycled view had.
            if (item.status == 0) {
                loadingProgressBar.setVisibility(View.GONE);
            } else {
                loadingProgressBar.setVisibility(View.VISIBLE);
                if (item.status == 1) { // 可以下载固件了
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setStatusText(context.getString(R.string.start_download));
                } else if (item.status == 2) { // 连接服务器中
                    loadingProgressBar.waitingStatus();
                } else if (item.status == 3) {
                    loadingProgressBar.progressStatus();
                    // progressPre is a fraction scaled by the bar's max and truncated. For
                    // example, 0.427 with a max of 100 gives 42, used for both the percent text
                    // and the bar.
                    int downloadProgress = (int) (item.progressPre * loadingProgressBar.getMax());
                    loadingProgressBar.setStatusText(context.getString(R.string.download_progress_per, downloadProgress));
                    int progress = (int) (item.progressPre * loadingProgressBar.getMax());
                    loadingProgressBar.setProgress(progress);
                } else if (item.status == 4) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.upload_firmware));
                } else if (item.status == 5) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.download_fail));

                    // Failure tips pass true, so they appear in the error view rather than the
                    // info view.
                    showTip(R.string.download_fail_tip, true, tv_info, tv_error_info);
                } else if (item.status == 6) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.download_pause));
                } else if (item.status == 7) {
                    loadingProgressBar.waitingStatus();
                } else if (item.status == 8) {
                    loadingProgressBar.progressStatus();
                    // Same scaling as the download case, applied to the upload fraction stored by
                    // setUploadingStatus.
                    int uploadProgress = (int) (item.progressPre * loadingProgressBar.getMax());
                    loadingProgressBar.setStatusText(context.getString(R.string.upload_progress_per, uploadProgress));
                    int progress = (int) (item.progressPre * loadingProgressBar.getMax());
                    loadingProgressBar.setProgress(progress);
                } else if (item.status == 9) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.upload_finish));

                    showTip(R.string.upload_finish_tip, false, tv_info, tv_error_info);
                } else if (item.status == 10) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.re_upload));

                    showTip(R.string.upload_failed_tip, true, tv_info, tv_error_info);
                } else if (item.status == 11) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setStatusText(context.getString(R.string.start_download));

                    showTip(R.string.check_device_version_fail_tip, true, tv_info, tv_error_info);
                } else if (item.status == 12) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    // A count of 1 or less switches the item itself to status 13 during binding,
                    // so later binds show the reconnect text directly. For example, countDown 5
                    // shows the countdown text with 5, while countDown 1 shows the reconnect text.
                    if (item.countDown <= 1) {
                        item.status = 13;
                        loadingProgressBar.setStatusText(context.getString(R.string.reconnect_device));
                    } else {
                        loadingProgressBar.setStatusText(context.getString(R.string.upgrade_reconnect_device, item.countDown));
                    }

                    showTip(R.string.upload_finish_tip, false, tv_info, tv_error_info);
                } else if (item.status == 13) {
                    loadingProgressBar.normalStatus();
                    loadingProgressBar.setProgress(0);
                    loadingProgressBar.setStatusText(context.getString(R.string.reconnect_device));

                }
            }
        }
    }

    /**
     * Writes the same text into both tip views and shows only one: the error view when error is
     * true, the info view otherwise.
     */
    private void showTip(int strId, boolean error, TextView tv_info, TextView tv_error_info) {
        tv_info.setText(strId);
        tv_error_info.setText(strId);
        if (error) {
            tv_info.setVisibility(View.GONE);
            tv_error_info.setVisibility(View.VISIBLE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
            tv_error_info.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemViewType(DeviceVersionManage item, int position) {
        // Every position maps to the empty type when there is no data, otherwise to 0.
        if (isEmptyData()) {
            return VIEW_TYPE_EMPTY;
        }
        return 0;
    }

    /**
     * Only the first item with this device ID changes. Status 0 hides its bar on the next bind.
     */
    public void setUnknownStatus(String deviceId) {
        DeviceVersionManage manage = findDeviceVersionManageByDeviceId(deviceId);
        if (manage == null) {
            return;
        }
        manage.status = 0;
        notifyDataSetChanged();
    }

    /**
     * Download-stage setters match by download URL, so every device sharing one firmware file
     * moves together. A null or empty match list returns without a redraw.
     */
    public void setDownloadAbleStatus(String downloadUrl) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            manage.status = 1;
        }
        notifyDataSetChanged();
    }

    public void setConnectServerToDownloadStatus(String downloadUrl) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            // Devices whose download is reported as background are skipped, so their rows keep
            // their current status.
            if (!DeviceVersionChecker.getInstance(context).getDownloadIsBackground(manage)) {
                manage.status = 2;
            }
        }
        notifyDataSetChanged();
    }

    public void setDownloadingStatus(String downloadUrl, double progressPre) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            // Both the status and the fraction change only for non-background devices.
            if (!DeviceVersionChecker.getInstance(context).getDownloadIsBackground(manage)) {
                manage.status = 3;
                manage.progressPre = progressPre;
            }
        }
        notifyDataSetChanged();
    }

    public void setDownloadFinishStatus(String downloadUrl) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            // Unlike the connect, progress and fail setters, this applies to every matching
            // device, background or not.
            manage.status = 4;
        }
        notifyDataSetChanged();
    }

    public void setDownloadFailStatus(String downloadUrl) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            if (!DeviceVersionChecker.getInstance(context).getDownloadIsBackground(manage)) {
                manage.status = 5;
            }
        }
        notifyDataSetChanged();
    }

    public void setDownloadPauseStatus(String downloadUrl) {
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            // Pausing by URL marks every device sharing the file; the overload below pauses only
            // the given device.
            manage.status = 6;
        }
        notifyDataSetChanged();
    }

    public void setDownloadPauseStatus(DeviceVersionManage item) {
        // Devices are first found by the item's URL and then narrowed to the same ID, so another
        // device downloading the same file keeps its status.
        List<DeviceVersionManage> manages = findDeviceVersionManageByUrl(item.downloadUrl);
        if (ContainerUtil.isEmpty(manages)) {
            return;
        }
        for (DeviceVersionManage manage : manages) {
            if (manage.deviceId.equals(item.deviceId)) {
                manage.status = 6;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Upload-stage setters act on one device only: the first whose ID matches.
     */
    public void setConnectServerToUploadStatus(String deviceId) {
        DeviceVersionManage manage = findDeviceVersionManageByDeviceId(deviceId);
        if (manage == null) {
            return;
        }
        manage.status = 7;
        notifyDataSetChanged();
    }

    public void setUploadingStatus(String deviceId, double progressPre) {
        DeviceVersionManage manage = findDeviceVersionManageByDeviceId(deviceId);
        if (manage == null) {
            return;
        }
        manage.status = 8;
        manage.progressPre = progressPre;
        notifyDataSetChanged();
    }

    public void setUploadFinishStatus(String deviceId) {
        DeviceVersionManage manage = findDeviceVersionManageByDeviceId(deviceId);
        if (manage == null) {
            return;
        }
        manage.status = 9;
        // The fraction is set to full along with the finished status.
        manage.progressPre = 1.0f;
        notifyDataSetChanged();
    }

    /**
     * Each countdown entry sets its device to status 12 with the remaining count and redraws only
     * that row. Entries with an empty ID, or one not in the list, are ignored. bindData later
     * turns a count of 1 or less into status 13.
     */
    public void setPkgUploadCountDownStatus(List<DevicePkgUploadTimer.PkgUploadCountDown> pkgUploadCountDowns) {
        if (ContainerUtil.isEmpty(pkgUploadCountDowns)) {
            return;
        }
        for (int i = 0; i < pkgUploadCountDowns.size(); i++) {
            DevicePkgUploadTimer.PkgUploadCountDown update = pkgUploadCountDowns.get(i);
            int position = getPositionByDeviceId(update.deviceId);
            if (position >= 0) {
                DeviceVersionManage deviceVersionManage = mData.get(position);
                deviceVersionManage.status = 12;
                deviceVersionManage.countDown = update.countDown;
                // 刷新倒计时的UI
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Sets status 13 for each listed device found and redraws only those rows; unknown or empty
     * IDs are skipped.
     */
    public void setReconnectStatus(List<String> deviceIds) {
        if (ContainerUtil.isEmpty(deviceIds)) {
            return;
        }
        for (int i = 0; i < deviceIds.size(); i++) {
            String update = deviceIds.get(i);
            int position = getPositionByDeviceId(update);
            if (position >= 0) {
                DeviceVersionManage deviceVersionManage = mData.get(position);
                deviceVersionManage.status = 13;
                // 刷新该项的UI
                notifyItemChanged(position);
            }
        }
    }

    public void setUploadFailStatus(String deviceId) {
        DeviceVersionManage manage = findDeviceVersionManageByDeviceId(deviceId);
        if (manage == null) {
            return;
        }
        manage.status = 10;
        notifyDataSetChanged();
    }

    /**
     * Collects all items whose downloadUrl equals the argument, in list order. The argument must
     * be non-null, since equals is called on it.
     */
    private List<DeviceVersionManage> findDeviceVersionManageByUrl(String downloadUrl) {
        if (getItemCount() < 1) {
            return null;
        }
        List<DeviceVersionManage> manages = new ArrayList<>();
        for (DeviceVersionManage manage1 : mData) {
            if (downloadUrl.equals(manage1.downloadUrl)) {
                manages.add(manage1);
            }
        }
        return manages;
    }

    /**
     * Returns the first item with an equal device ID, or null when none matches. The argument must
     * be non-null.
     */
    private DeviceVersionManage findDeviceVersionManageByDeviceId(String deviceId) {
        if (getItemCount() < 1) {
            return null;
        }
        DeviceVersionManage manage = null;
        for (DeviceVersionManage manage1 : mData) {
            if (deviceId.equals(manage1.deviceId)) {
                manage = manage1;
                break;
            }
        }
        return manage;
    }

    /**
     * Returns the index of the first item with this ID, or -1 for an empty or null ID or no match.
     * The index is passed to notifyItemChanged.
     */
    private int getPositionByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || getItemCount() < 1) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            DeviceVersionManage manage = mData.get(i);
            if (deviceId.equals(manage.deviceId)) {
                return i;
            }
        }
        return -1;
    }

    public void setProgressAndStatusLayoutClickListener(IProgressAndStatusLayoutClickListener progressAndStatusLayoutClickListener) {
        this.progressAndStatusLayoutClickListener = progressAndStatusLayoutClickListener;
    }

    /**
     * Replaces the first item with the same device ID by the given object at the same position. A
     * null argument returns early, but when no ID matches, the full redraw still happens.
     */
    public void setNewDeviceVersionManage(DeviceVersionManage deviceVersionManage) {
        if (getItemCount() < 1) {
            return;
        }
        if (deviceVersionManage == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            DeviceVersionManage manage = mData.get(i);
            if (manage.deviceId.equals(deviceVersionManage.deviceId)) {
                mData.set(i, deviceVersionManage);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        // The empty type uses the shared empty layout; any other type gets the device row.
        if (viewType == VIEW_TYPE_EMPTY) {
            return R.layout.recycler_empty_layout;
        }
        return R.layout.adapter_device_version_manage;
    }

    /**
     * Callback for clicks on a row's progress bar, given the bar and that row's item.
     */
    public interface IProgressAndStatusLayoutClickListener {
        void onClick(View v, DeviceVersionManage item);
    }
}
