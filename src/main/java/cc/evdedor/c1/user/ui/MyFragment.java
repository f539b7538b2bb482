/*
 * Runs the "my" screen. It binds the profile avatar, nickname and signature to a ViewModel's
 * LiveData, sends taps to the login, profile, album, settings or help screens, and shows a red dot
 * on the settings entry when a device new version is flagged. On resume it registers as a
 * device-version listener, re-requests the user profile and reads the current new-version flag; on
 * pause it unregisters. Version events that can change the flag do not touch the dot directly:
 * they schedule a re-read one second later. Profile data goes from initUserInfo through the
 * ViewModel to the observer, while a logged-out state is applied directly as null.
 */
package cc.evdedor.c1.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity;
import cc.evdedor.c1.deviceNew.version.DeviceVersionEventHandlerFactory;
import cc.evdedor.c1.deviceNew.version.DeviceVersionManager;
import cc.evdedor.c1.deviceNew.version.IDeviceVersionEventListener;
import cc.evdedor.c1.deviceNew.version.IDeviceVersionEventReceiver;
import cc.evdedor.c1.deviceNew.version.event.DeleteDeviceVersionInfoEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgDownloadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFailEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadFinishEvent;
import cc.evdedor.c1.deviceNew.version.event.DevicePkgUploadingEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceIsLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.FoundOneDeviceNewVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.NewVersionStatusChangeEvent;
import cc.evdedor.c1.deviceNew.version.event.PromptDeviceLatestVersionEvent;
import cc.evdedor.c1.deviceNew.version.event.StartUploadDevicePkgEvent;
import cc.evdedor.c1.deviceNew.version.event.UploadDevicePkgAfterSdcardOkEvent;
import cc.evdedor.c1.imageLoader.GlideCircleBorderTransform;
import cc.evdedor.c1.information.ui.HelpAndFeedbackActivity;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.setting.ui.AppSettingsActivity;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.c1.user.viewmodel.MyViewModel;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的主界面
 */
public class MyFragment extends BaseFragment implements IMyView, View.OnClickListener, IDeviceVersionEventListener {
    private static final String TAG = "MyFragment";
    private MyViewModel myViewModel;
    /**
     * Created lazily on the first resume and kept across pauses, so the same receiver is
     * re-registered each time.
     */
    private IDeviceVersionEventReceiver deviceVersionEventReceiver;

    ImageView iv_head;
    TextView tv_nickname;
    TextView tv_signature;
    TextView tv_album;
    View settingLayout;
    TextView tv_help_and_feedback;
    Button btnToC2;
    ImageView ivSettingRedDot;

    LinearLayout ll_content;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment, and delayed checks run on that thread.
     */
    private Handler handler = new Handler();
    @Override
    protected int getContentId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_head = view.findViewById(R.id.iv_head);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_signature = view.findViewById(R.id.tv_signature);
        tv_album = view.findViewById(R.id.tv_album);
        settingLayout = view.findViewById(R.id.settingLayout);
        ivSettingRedDot = view.findViewById(R.id.ivSettingRedDot);
        tv_help_and_feedback = view.findViewById(R.id.tv_help_and_feedback);
        btnToC2 = view.findViewById(R.id.btnToC2);
        ll_content = view.findViewById(R.id.ll_content);
        // Pushes the content down by the status bar height so the header is not drawn beneath it.
        ll_content.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);

        iv_head.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        tv_help_and_feedback.setOnClickListener(this);
        btnToC2.setOnClickListener(this);
        // Must run here, because onResume's initUserInfo calls into myViewModel and onViewCreated
        // always precedes onResume.
        viewModelInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the flag is read means that any version event arriving afterwards
        // still schedules a fresh check.
        registerDeviceVersionEventReceiver();
        // Re-requested on every resume, so the header reflects the latest login state each time
        // the screen returns.
        initUserInfo();
        checkDeviceVersionInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDeviceVersionEventReceiver();
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view identity against the stored references; a view with no matching
        // branch is ignored.
        if (view == iv_head) {
            if (isLogin()) {
                startActivity(MyInfoActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (view == tv_album) {
            clickTvAlbum();
        } else if (view == settingLayout) {
            startActivity(AppSettingsActivity.class);
        } else if (view == tv_help_and_feedback) {
            startActivity(HelpAndFeedbackActivity.class);
        }
    }

    private void viewModelInit() {
        // Scoped to this fragment, so the same ViewModel instance survives configuration changes.
        myViewModel = ViewModelProviders.of(this).get(MyViewModel.class);
        // Registered with the fragment as lifecycle owner, so updates are only delivered while the
        // fragment is at least started.
        myViewModel.getGetMyProfileLiveData().observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                Logger.i(TAG, "getGetMyProfileLiveData : " + (userProfile == null ? null : userProfile.toString()));
                // A null profile is passed straight through, and each setter then falls back to
                // its default display.
                MyFragment.this.setHead(userProfile);
                MyFragment.this.setNickname(userProfile);
                MyFragment.this.setSignature(userProfile);
            }
        });
    }

    private void registerDeviceVersionEventReceiver() {
        if (deviceVersionEventReceiver == null) {
            deviceVersionEventReceiver = DeviceVersionEventHandlerFactory.eventReceiver(getContext());
        }
        deviceVersionEventReceiver.registerEventReceiver(this);
    }

    private void unregisterDeviceVersionEventReceiver() {
        // Only unregisters; the receiver reference is kept for reuse on the next resume.
        if (deviceVersionEventReceiver != null) {
            deviceVersionEventReceiver.unregisterEventReceiver();
        }
    }

    private void checkDeviceVersionInfo() {
        // Reads the cached flag from the singleton manager instead of querying any device, so the
        // call is cheap enough to run on every resume.
        boolean hasNewVersion = DeviceVersionManager.getInstance(getContext()).hasNewVersion();
        showDeviceVersionUi(hasNewVersion);
    }

    private void delayCheckDeviceVersionInfo() {
        // Each event posts its own runnable, so three events in quick succession trigger three
        // re-reads, each about 1000 ms after its event.
        handler.postDelayed(() -> checkDeviceVersionInfo(), 1000);
    }

    private void setHead(UserProfile userProfile) {
        // A missing profile or an empty URL loads the bundled default avatar. Both branches share
        // the same placeholder and error image, crop, full disk caching and circular border of
        // width 3f in semi-transparent white.
        if (userProfile == null || TextUtils.isEmpty(userProfile.headimgurl)) {
            Glide.with(iv_head)
                    .load(R.drawable.ic_user_header_default)// 个人中心头像
                    .apply(new RequestOptions().error(R.drawable.placeholder))
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleBorderTransform(3f, Color.parseColor("#ccffffff")))
                    .into(iv_head);
        } else {
            // If loading the remote URL fails, the placeholder drawable is shown instead.
            Glide.with(iv_head)
                    .load(userProfile.headimgurl)
                    .apply(new RequestOptions().error(R.drawable.placeholder))
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleBorderTransform(3f, Color.parseColor("#ccffffff")))
                    .into(iv_head);
        }
    }

    private void setNickname(UserProfile userProfile) {
        if (userProfile == null) {
            // Logged-out users see the generic title resource instead of a name.
            tv_nickname.setText(R.string.my_center);
        } else {
            // A null nickname from the server results in empty text rather than the default title.
            tv_nickname.setText(userProfile.nickname);
        }
    }

    private void setSignature(UserProfile userProfile) {
        if (userProfile == null) {
            // Logged-out users see the not-logged-in string in place of a motto.
            tv_signature.setText(R.string.not_login);
        } else {
            tv_signature.setText(userProfile.motto);
        }
    }

    /**
     * 初始化用户信息显示
     */
    private void initUserInfo() {
        UserManager userManager = UserManager.getInstance(getContext());
        // The value -1 means no user is stored, which is treated as logged out.
        int userId = userManager.getUserId();
        if (userId != -1) {
            // Asynchronous: the result arrives later through the LiveData observer set up in
            // viewModelInit.
            myViewModel.getMyProfile(userId);
        } else {
            // Bypasses the ViewModel and resets all three views to their defaults at once.
            setHead(null);
            setNickname(null);
            setSignature(null);
        }
    }

    private boolean isLogin() {
        // Asks the UserManager singleton; this is separate from initUserInfo's userId check.
        return UserManager.getInstance(getContext()).isLogin();
    }

    /**
     * 点击我的相册
     */
    private void clickTvAlbum() {
        // Records an analytics event whose enterRoute value tags the entry point before
        // navigating, so the event is logged even if the album fails to open.
        Map<String, Object> map = new HashMap<>();
        map.put("enterRoute", "我页面"); //事件路径
        MobclickEvent.record(getContext(), "enterLocalAlbum", map);

        toLocalAlbum();
    }

    /**
     * 跳转本地相册
     */
    private void toLocalAlbum() {
        startActivity(LocalAlbumActivity.class);
    }

    /**
     * Upload progress events have no effect on this screen.
     */
    @Override
    public void onDevicePkgUploadingEvent(DevicePkgUploadingEvent event) {
    }

    @Override
    public void onDevicePkgUploadFinishEvent(DevicePkgUploadFinishEvent event) {
    }

    @Override
    public void onDevicePkgUploadFailEvent(DevicePkgUploadFailEvent event) {
    }

    /**
     * Prompt events are ignored here; only events that can change the new-version flag trigger a
     * check.
     */
    @Override
    public void onPromptDeviceLatestVersionEvent(PromptDeviceLatestVersionEvent event) {
    }

    @Override
    public void onFoundDeviceLatestVersionEvent(FoundDeviceLatestVersionEvent event) {
        // Defers to the delayed re-read rather than trusting the event payload, so the dot always
        // reflects the manager's stored flag.
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceNewVersionEvent(FoundOneDeviceNewVersionEvent event) {
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onFoundOneDeviceIsNewestVersionEvent(FoundDeviceIsLatestVersionEvent event) {
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onDeleteDeviceVersionInfoEvent(DeleteDeviceVersionInfoEvent event) {
        // Deleting version info may clear the flag, so the dot is re-evaluated.
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void showDeviceVersionUi(boolean hasNewVerison) {
        // GONE rather than INVISIBLE, so a hidden dot takes up no layout space.
        ivSettingRedDot.setVisibility(hasNewVerison ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceNewVersionStatusChangedEvent(NewVersionStatusChangeEvent event) {
        // Any status change is handled the same way, with a delayed re-read.
        delayCheckDeviceVersionInfo();
    }

    @Override
    public void onPromptDevicePkgDownloadFinishEvent(DevicePkgDownloadFinishEvent event) {
    }

    @Override
    public void onClearUploadDevicePkgEvent() {
    }

    @Override
    public void onStartUploadDevicePkgEvent(StartUploadDevicePkgEvent event) {
    }

    @Override
    public void onUploadDevicePkgAfterSdcardOkEvent(UploadDevicePkgAfterSdcardOkEvent event) {
    }


}
