package cc.evdedor.c1.deviceNew.album.local;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.c1.Constant;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册: the files saved from the dashcam, in two tabs (ADAS videos, snapshots). In selection
 * mode the checked files can be deleted or shared.
 */
public class LocalAlbumActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "type";

    private ViewPager viewPager;
    private TextView chooseView;
    private View bottomLayout;
    private Button deleteButton;
    private Button shareButton;
    /**
     * getItem hands out these same two instances. Index 0 is ADAS and index 1 is snapshots, which
     * must stay in step with getPageTitle and with the index picked in onCreate.
     */
    private final LocalAlbumFragment[] fragments = {
            new LocalAlbumFragment(LocalAlbumFragment.TYPE_ADAS),
            new LocalAlbumFragment(LocalAlbumFragment.TYPE_MY_VP)};

    public static void startAdasAlbum(Context context) {
        start(context, LocalAlbumFragment.TYPE_ADAS);
    }

    public static void startSnapshotAlbum(Context context) {
        start(context, LocalAlbumFragment.TYPE_MY_VP);
    }

    private static void start(Context context, int type) {
        Intent intent = new Intent(context, LocalAlbumActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.local_album);

        chooseView = findViewById(R.id.tv_right);
        // Toggles selection mode on the visible tab only.
        chooseView.setOnClickListener(v -> selectionMode(!getCurrentAdapter().isCheckedStatus()));
        bottomLayout = findViewById(R.id.ll_bottom);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(v -> showDeleteDialog());
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(v -> share());

        viewPager = findViewById(R.id.viewPager);
        // With this behaviour only the shown page reaches the resumed state. The hidden one stops
        // at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull @Override public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override public int getCount() {
                return fragments.length;
            }

            @Override public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.adas_video : R.string.snapshot);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Every tab leaves selection mode on a page change, so no check marks are left behind
            // on the page that just went out of view. The bottom bar and the button states are
            // then reset for the new page.
            @Override public void onPageSelected(int position) {
                for (LocalAlbumFragment fragment : fragments) {
                    if (fragment.getAdapter() != null && fragment.getAdapter().isCheckedStatus()) {
                        fragment.getAdapter().setCheckedStatus(false);
                    }
                }
                selectionMode(false);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // A missing or unknown type falls back to the ADAS tab, index 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, LocalAlbumFragment.TYPE_ADAS);
        viewPager.setCurrentItem(type == LocalAlbumFragment.TYPE_MY_VP ? 1 : 0);
        // This may run before the fragment has built its adapter. selectionMode skips a null
        // adapter and still sets the title text and the bottom bar.
        selectionMode(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private LocalAlbumAdapter getCurrentAdapter() {
        return fragments[viewPager.getCurrentItem()].getAdapter();
    }

    private void selectionMode(boolean enable) {
        LocalAlbumAdapter adapter = getCurrentAdapter();
        // setCheckedStatus clears the selection and redraws the whole list, so it is called only
        // when the mode really changes.
        if (adapter != null && adapter.isCheckedStatus() != enable) {
            adapter.setCheckedStatus(enable);
        }
        chooseView.setText(enable ? R.string.cancel : R.string.album_choose);
        bottomLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Both buttons start disabled in either mode. showDeleteEnableUi and showShareEnableUi
        // switch them on.
        showDeleteEnableUi(false);
        showShareEnableUi(false);
    }

    public void showDeleteEnableUi(boolean enable) {
        deleteButton.setEnabled(enable);
    }

    public void showShareEnableUi(boolean enable) {
        shareButton.setEnabled(enable);
    }

    private void showDeleteDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(R.string.album_delete_local_hint)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    deleteCheckedFiles();
                })
                .show();
    }

    /**
     * Acts on the current tab only. With nothing checked it returns at once and selection mode
     * stays on.
     */
    void deleteCheckedFiles() {
        LocalAlbumAdapter adapter = getCurrentAdapter();
        List<LocalAlbumData> checked = adapter.getCheckedLocalAlbums();
        if (ContainerUtil.isEmpty(checked)) {
            return;
        }
        for (LocalAlbumData data : checked) {
            FileUtil.deleteFile(data.file.getAbsolutePath());
        }
        // Drops the checked rows and any date title left without files under it.
        adapter.removeLocalAlbums(checked);
        selectionMode(false);
    }

    private void share() {
        List<LocalAlbumData> checked = getCurrentAdapter().getCheckedLocalAlbums();
        if (ContainerUtil.isEmpty(checked)) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>(checked.size());
        for (LocalAlbumData data : checked) {
            // Each file goes out as a content URI under FILE_PROVIDER_AUTHORITY, not as a file
            // path.
            uris.add(BaseUtil.fileUri(this, Constant.FILE_PROVIDER_AUTHORITY, data.file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The MIME type comes from the first checked file only and is applied to the whole set.
        intent.setType(FileUtil.getMimeTypeByFilepath(checked.get(0).file.getAbsolutePath()));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this flag the receiving app can't open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.album_share)));
        // Selection mode ends as soon as the chooser opens, whether or not anything is shared.
        selectionMode(false);
    }
}
