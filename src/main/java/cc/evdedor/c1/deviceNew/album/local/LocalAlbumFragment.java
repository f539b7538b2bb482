/*
 * Shows either ADAS videos or snapshots from local storage in a three-column grid with full-width
 * header rows, depending on the type passed to the constructor. onViewCreated builds the grid and
 * adapter, then attaches observers to the AlbumViewModel before asking it to load, so results
 * arrive through LiveData and replace the adapter's data. A tap on a media item does one of two
 * things. In the adapter's checked mode it toggles the item's selection and updates the host
 * activity's delete and share buttons. Otherwise it opens AlbumViewerActivity on a media-only list
 * at the tapped item's place.
 */
package cc.evdedor.c1.deviceNew.album.local;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.deviceNew.album.AlbumViewModel;
import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumFragment extends BaseFragment {
    public static final int TYPE_ADAS = 1;
    public static final int TYPE_MY_VP = 2;
    private static final String TAG = "LocalAlbumFragment";
    LocalAlbumAdapter adapter;
    RecyclerView recyclerView;
    AlbumViewModel viewModel;
    /**
     * Picks both the data source in getFiles and the viewer title; it is fixed once the
     * constructor runs.
     */
    private int type = TYPE_ADAS;

    public LocalAlbumFragment(int type) {
        this.type = type;
    }

    @Override protected int getContentId() {
        return cc.evdedor.c1.R.layout.fragment_local_album;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layout = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layout);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Header rows fill all 3 columns so each group of media starts on a new row; media
                // items take 1.
                return adapter.getItemViewType(position) == LocalAlbumTitle.TYPE_TITLE ? 3 : 1;
            }
        });

        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(getContext(), 3.0F)));
        recyclerView.setAdapter(adapter = new LocalAlbumAdapter(getContext()));
        adapter.setItemClickListener((itemView, position, data) -> {
            int itemType = data.getItemType();
            // Type 1 marks a media item, which the cast below treats as LocalAlbumData; header
            // rows fall through and do nothing.
            if (itemType == 1) {
                LocalAlbumData albumData = (LocalAlbumData) data;

                //如果调用short按钮，就不进行视频播放
                if (adapter.isCheckedStatus()) {
                    // The host must be a LocalAlbumActivity for the casts below; both buttons are
                    // enabled only while at least one item is checked.
                    adapter.changeItemCheckedStatus(position, albumData);
                    //是否有条目被选中
                    int checkedLocalAlbumCount = adapter.getCheckedLocalAlbumCount();
                    ((LocalAlbumActivity) getActivity()).showDeleteEnableUi(checkedLocalAlbumCount > 0);
                    ((LocalAlbumActivity) getActivity()).showShareEnableUi(checkedLocalAlbumCount > 0);
                } else {
                    // The viewer receives only media items, so the adapter position must be
                    // shifted down by the number of headers before it. With data [T, A, B, T, C]
                    // and a tap at position 4, two headers come first, so realPosition becomes 2,
                    // which is C in [A, B, C].
                    List<ILocalAlbumType> allData = adapter.getData();
                    List<ILocalAlbumType> list = new ArrayList<>();
                    int index = 0;
                    int realPosition = position;
                    // collect media items only; position among them skips preceding titles
                    for (ILocalAlbumType albumType : allData) {
                        if (albumType.getItemType() == 1) {
                            list.add(albumType);
                        } else if (albumType.getItemType() == LocalAlbumTitle.TYPE_TITLE && index < position) {
                            realPosition--;
                        }
                        index++;
                    }
                    // TYPE_MY_VP gets the snapshot title; any other type gets the ADAS title.
                    int pageTitle = type == TYPE_MY_VP ? cc.evdedor.c1.R.string.snapshot : cc.evdedor.c1.R.string.adas_video;
                    AlbumViewerActivity.startPlay(getContext(), list, realPosition, pageTitle, false);
                }
            }
        });
        //请求数据
        viewModelInit();
        // The observers are set up first so the result of this request has somewhere to go.
        getFiles();
    }

    private void viewModelInit() {
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        //设置回调，并在里面获得数据
        viewModel.getAdasVideoLiveData().observe(this, result -> parseAdasVideos(result));
        // Both streams feed the same adapter; this fragment only ever requests the one that
        // matches its type.
        viewModel.getSnapshotVideoLiveData().observe(this, result -> parseSnapshotVideoVideos(result));
    }

    /**
     * TYPE_ADAS loads ADAS videos; any other value loads snapshots.
     */
    public void getFiles() {
        if (type == TYPE_ADAS) {
            getAdasVideos();
        } else {
            getMyVp();
        }
    }

    private void getAdasVideos() {
        viewModel.getAdasVideos(getContext());
    }

    public void getMyVp() {
        viewModel.getSnapshot(getContext());
    }


    /**
     * A null or failed result leaves the grid as it was; a successful one replaces all rows,
     * headers included.
     */
    public void parseAdasVideos(LoadDataResult<List<ILocalAlbumType>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            adapter.setData(result.getResult());
        }
    }

    public void parseSnapshotVideoVideos(LoadDataResult<List<ILocalAlbumType>> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            adapter.setData(result.getResult());
        }
    }

    public LocalAlbumAdapter getAdapter() {
        return adapter;
    }
}
