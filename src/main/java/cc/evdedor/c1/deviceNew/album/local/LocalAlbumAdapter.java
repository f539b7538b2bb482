package cc.evdedor.c1.deviceNew.album.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.youtu.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Local album grid: date titles and saved files. In checked status a tap on a file toggles its
 * selection instead of opening it.
 */
public class LocalAlbumAdapter extends EasyRvAdapter<ILocalAlbumType> {
    private final Context context;
    private boolean checkedStatus = false;
    /**
     * LocalAlbumData has no equals override, so membership is by object identity. Insertion order
     * keeps getCheckedLocalAlbums in the order the files were tapped.
     */
    private final Set<LocalAlbumData> checkedLocalAlbums = new LinkedHashSet<>();

    public LocalAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override public synchronized void setData(List<ILocalAlbumType> dataList) {
        // Checked objects from the old list would never match rows of the new one, so the
        // selection is cleared first.
        checkedLocalAlbums.clear();
        super.setData(dataList);
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    /**
     * Entering or leaving checked status clears the selection.
     */
    public void setCheckedStatus(boolean checkedStatus) {
        this.checkedStatus = checkedStatus;
        checkedLocalAlbums.clear();
        notifyDataSetChanged();
    }

    public void changeItemCheckedStatus(int position, LocalAlbumData data) {
        // remove returns false when the file was not checked, so this single call toggles the
        // file.
        if (!checkedLocalAlbums.remove(data)) {
            checkedLocalAlbums.add(data);
        }
        notifyItemChanged(position);
    }

    public int getCheckedLocalAlbumCount() {
        return checkedLocalAlbums.size();
    }

    public List<LocalAlbumData> getCheckedLocalAlbums() {
        // A copy, so callers can keep using it while the set changes.
        return new ArrayList<>(checkedLocalAlbums);
    }

    /**
     * Removes the given files and every date title left without files.
     */
    public synchronized void removeLocalAlbums(List<LocalAlbumData> removed) {
        // An empty list or an empty removal list is a no-op and sends no redraw.
        if (ContainerUtil.isEmpty(mData) || ContainerUtil.isEmpty(removed)) {
            return;
        }
        // removeAll matches by identity here, so only the exact objects from the adapter are
        // removed.
        mData.removeAll(removed);
        checkedLocalAlbums.removeAll(removed);
        List<ILocalAlbumType> result = new ArrayList<>(mData.size());
        for (int i = 0; i < mData.size(); i++) {
            ILocalAlbumType item = mData.get(i);
            // A title is dropped when the next row is another title or when it is the last row.
            // This relies on each title being followed by its files. Example: [T1, a, T2, b, T3,
            // c] minus b and c gives [T1, a, T2, T3], and after this pass only [T1, a] is left.
            boolean emptyTitle = item.getItemType() == LocalAlbumTitle.TYPE_TITLE
                    && (i + 1 >= mData.size() || mData.get(i + 1).getItemType() == LocalAlbumTitle.TYPE_TITLE);
            if (!emptyTitle) {
                result.add(item);
            }
        }
        mData.clear();
        mData.addAll(result);
        notifyDataSetChanged();
    }

    @Override protected int getItemViewType(ILocalAlbumType item, int position) {
        // A null item is given the title view type.
        return item == null ? LocalAlbumTitle.TYPE_TITLE : item.getItemType();
    }

    @Override protected int getLayoutIdByViewType(int viewType) {
        return viewType == LocalAlbumTitle.TYPE_TITLE ? R.layout.adapter_album_file_title : R.layout.adapter_local_album;
    }

    @Override protected void bindData(RvViewHolder holder, int position, int viewType, ILocalAlbumType item) {
        if (viewType == LocalAlbumTitle.TYPE_TITLE) {
            TextView timeView = holder.findViewById(R.id.tv_time);
            timeView.setText(((LocalAlbumTitle) item).time);
            return;
        }
        LocalAlbumData data = (LocalAlbumData) item;
        ImageView imageView = holder.findViewById(R.id.imageView);
        Glide.with(context).load(data.file).placeholder(R.drawable.icon_album_loading_picture).into(imageView);
        TextView durationView = holder.findViewById(R.id.tv_duration);
        durationView.setVisibility(TextUtils.isEmpty(data.videoDuration) ? View.GONE : View.VISIBLE);
        durationView.setText(data.videoDuration);
        ImageView checkView = holder.findViewById(R.id.iv_right);
        // The check mark shows only in checked status. Its image reflects whether this exact
        // object is in the set.
        checkView.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);
        checkView.setImageResource(checkedLocalAlbums.contains(data) ? R.drawable.icon_equ_album_choose : R.drawable.icon_equ_album_choose_normal);
    }
}
