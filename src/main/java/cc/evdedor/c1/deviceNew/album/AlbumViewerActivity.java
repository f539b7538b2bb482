/*
 * Shows a swipeable full-screen pager over a list of album items, either fetched from the device
 * over the network or found on local storage. A caller uses startPlay to put the list, start page,
 * title resource and source flag into the shared AlbumViewerData instance and then launch the
 * activity. onCreate reads that instance, sets up the toolbar and pager, and jumps to the start
 * page. The inner adapter turns each item into an ImageViewerFragment or a VideoViewerFragment,
 * choosing image or video from the item's media type or file path. It also records an analytics
 * event each time it builds a video page.
 */
package cc.evdedor.c1.deviceNew.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.evdedor.base.util.DateUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.widget.rv.IMultipleItemType;
import cc.evdedor.c1.R;
import cc.evdedor.c1.audioManagerTool.AudioManageTool;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumData;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;
import cc.evdedor.c1.mobclick.MobclickEvent;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumViewerActivity extends DeviceBaseActivity {

    TextView toolbar_title;
    ViewPager viewPager;

    AlbumViewerAdapter adapter;

    /**
     * Hands the list, start page, title and source flag to the activity through a single static
     * instance instead of Intent extras. A second startPlay call overwrites it, so an open viewer
     * reads it only in onCreate.
     */
    public static class AlbumViewerData {
        public static AlbumViewerData instance = new AlbumViewerData();
        public  List data;
        public int position;
        public int titleResource;
        public boolean isFromNet;

    }
    /**
     * Synchronized so that two concurrent callers cannot interleave their writes to the shared
     * instance. The list is stored as given, not copied, and the Intent carries no extras.
     */
    public static synchronized void startPlay(Context context, List pos, int position,
                                              @StringRes int titleResource, boolean isFromNet){
        Intent intent = new Intent(context, AlbumViewerActivity.class);
        AlbumViewerData.instance.data = pos;
        AlbumViewerData.instance.position = position;
        AlbumViewerData.instance.titleResource = titleResource;
        AlbumViewerData.instance.isFromNet = isFromNet;
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process restarted by the system has no shared data to show.
        if (AlbumViewerData.instance.data == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_album_viewer);


        // The title is drawn by the separate toolbar_title view, so the action bar's own title is
        // hidden and only the white back arrow is shown.
        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_white_back);

        toolbar_title = findViewById(cc.evdedor.c1.youtu.R.id.toolbar_title);
        toolbar_title.setText(AlbumViewerData.instance.titleResource);


        viewPager = findViewById(cc.evdedor.c1.youtu.R.id.viewPager);
        // Keeps four pages on each side of the current one attached, so their fragments are not
        // rebuilt while the user swipes within that range.
        viewPager.setOffscreenPageLimit(4);
        // setData runs before setAdapter because setAdapter already asks getCount, which needs a
        // non-null list.
        adapter = new AlbumViewerAdapter(getSupportFragmentManager());
        adapter.setData(AlbumViewerData.instance.data);
        viewPager.setAdapter(adapter);

        // An out-of-range position is clamped by ViewPager.
        viewPager.setCurrentItem(AlbumViewerData.instance.position);


    }



    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Makes the status bar translucent so the viewer content can extend behind it.
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases audio focus for this activity once the viewer is gone.
        AudioManageTool.Companion.abandonAudioFocus(this);
    }

    /**
     * Builds one fragment per list item. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page
     * in view reaches onResume, which is where the image and video fragments start loading or
     * playing.
     */
    class AlbumViewerAdapter extends FragmentStatePagerAdapter {
        private static final String TAG = "AlbumViewerAdapter";
        private List<IMultipleItemType> mData;
        // Taken with the data, so a later startPlay for another viewer does not change this one.
        private final boolean isFromNet = AlbumViewerData.instance.isFromNet;

        public AlbumViewerAdapter(FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void setData(List data){
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Requires setData to have run first, because mData starts out null.
            return mData.size();
        }

        @Override
        public Fragment getItem(int position) {

            // In net mode every item must be an AlbumFileContent, and in local mode a
            // LocalAlbumData; any other type throws ClassCastException here.
            if(isFromNet){
                AlbumFileContent model = (AlbumFileContent) mData.get(position);
                AlbumMedia media = model.albumMedia;
                // mediaType 1 is an image, anything else is played as video
                if(media.mediaType == 1){
                    return new ImageViewerFragment(ImageViewerFragment.TYPE_FROM_NET,media.imageURL,model);
                }else {
                    // The analytics event labels the video by its media ID. In net mode
                    // VideoViewerFragment plays by media ID alone and never reads the path
                    // argument.
                    Map<String,String>map=new HashMap<>();
                    map.put("videoNumber",media.mediaID);
                    MobclickEvent.record(AlbumViewerActivity.this.getApplicationContext(),"deviceAlbumVideoPlay",map);
                    return new VideoViewerFragment(VideoViewerFragment.TYPE_NET,media.mediaID,"path");
                }
            }else {
                LocalAlbumData model = (LocalAlbumData) mData.get(position);
                if(FileUtil.isVideoFile(model.file.getAbsolutePath())){
                    Map<String,String>map=new HashMap<>();
                    // Local files have no media ID, so the event labels the video by its creation
                    // time, formatted as year-month-day hours:minutes:seconds.
                    map.put("videoNumber", DateUtil.mills2DateStr(model.fileCreateTimeMs,
                            "yyyy-MM-dd HH:mm:ss"));
                    MobclickEvent.record(AlbumViewerActivity.this.getApplicationContext(),"localAlbumVideoPlay",map);
                    // For TYPE_FILE, VideoViewerFragment reads only the file path, so the mediaID
                    // argument has no effect.
                    return new VideoViewerFragment(VideoViewerFragment.TYPE_FILE,"mediaID",model.file.getAbsolutePath());
                }else {
                    return new ImageViewerFragment(ImageViewerFragment.TYPE_FROM_FILE,model.file.getAbsolutePath(),model);
                }
            }
        }

        /**
         * Overridden only to log the start and end of each batch of page updates around the
         * superclass work.
         */
        @Override
        public void startUpdate(ViewGroup container) {

            super.startUpdate(container);
            Log.d(TAG,"startUpdate");
        }

        @Override
        public void finishUpdate(ViewGroup container) {

            super.finishUpdate(container);
            Log.d(TAG,"finishUpdate");
        }

        @Override
        public Parcelable saveState() {
            // Returning null skips saving the pages' fragment states, so restoreState later
            // receives nothing to reuse.
            return null;
        }


    }
}
