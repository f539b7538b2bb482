/*
 * Shows the signed-in user's profile and lets them edit the avatar, nickname, gender, region and
 * signature, change the password, or log out. Profile data comes from two view models through
 * LiveData observers registered in viewModelInit; each successful response is rendered by
 * setMyInfo. Editing a field either calls a view model directly (gender, region) or opens another
 * screen and reads its result in onActivityResult. The avatar flow runs camera or gallery, then
 * crop, then upload, with each step started from the previous step's result code. Both view models
 * share one tip dialog for loading and failure feedback.
 */
package cc.evdedor.c1.user.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.evdedor.base.util.BaseUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.CropHelper;
import cc.evdedor.c1.FileHelper;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.permission.PermissionHelper;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.bean.net.LogoutResp;
import cc.evdedor.c1.user.bean.net.UploadMyAvatarResp;
import cc.evdedor.c1.user.bean.net.UserProfile;
import cc.evdedor.c1.user.viewmodel.LoadStatus;
import cc.evdedor.c1.user.viewmodel.ModifyMyProfileViewModel;
import cc.evdedor.c1.user.viewmodel.MyInfoViewModel;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyInfoActivity.class.getSimpleName();

    /**
     * FileProvider authority used to expose photo files to the camera and crop apps.
     */
    private static final String AUTHORITY = "cc.evdedor.c1.youtu.fileProvider";

    /**
     * Activity-result request codes; onActivityResult tells the flows apart only by these values,
     * so each must stay distinct from the others and from COMPRESS_REQUEST_CODE.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_MODIFY_NICKNAME = 3;
    private static final int REQUEST_MODIFY_SIGNATURE = 4;
    private static final int REQUEST_CROP = 5;
    private static final int REQUEST_MODIFY_REGION = 6;
    /**
     * Permission request code. It shares the value 1 with REQUEST_IMAGE_CAPTURE, but it is matched
     * only in onRequestPermissionsResult, never in onActivityResult.
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code for the gallery pick started by choiceImage; its result is sent on to
     * cropSelectImage.
     */
    private static final int COMPRESS_REQUEST_CODE = 2;

    /**
     * Created along with the activity on the main thread, so the delayed dialog dismissals and the
     * avatar upload it posts run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Dialog style passed to create() in showSexChoiceDialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    MyInfoViewModel myInfoViewModel;
    ModifyMyProfileViewModel modifyMyProfileViewModel;
    /**
     * Shared by the load-status observers of both view models; each loading state replaces the
     * reference, so a later failure or success acts on the most recent dialog.
     */
    QMUITipDialog tipDialog;
    ImageView iv_portrait;
    RelativeLayout rl_nickname;
    TextView tv_nickname;
    RelativeLayout rl_sex;
    TextView tv_sex;
    RelativeLayout rl_region;
    TextView tv_region;
    RelativeLayout rl_signature;
    TextView tv_signature;
    TextView tv_modify_pwd;
    Button btn_logout;

    /**
     * Last gender code taken from a profile in setSex (1 male, 2 female, 0 before any choice). It
     * is forwarded to the nickname and signature editors, to modifyRegion, and used to preselect
     * the gender dialog.
     */
    int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        Toolbar toolbar = findViewById(cc.evdedor.c1.youtu.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_region = (RelativeLayout) findViewById(R.id.rl_region);
        tv_region = (TextView) findViewById(R.id.tv_region);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        iv_portrait.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_region.setOnClickListener(this);
        rl_signature.setOnClickListener(this);
        tv_modify_pwd.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        // Must run before the next line, because it assigns myInfoViewModel and registers the
        // observer that renders the profile response.
        viewModelInit();

        myInfoViewModel.getMyProfile(4);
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
    public void onClick(View view) {
        // Matches by identity against the views stored in onCreate, so every view registered with
        // this listener needs a branch here.
        if (view == iv_portrait) {
            showPortraitChoiceDialog();
        } else if (view == rl_nickname) {
            toModifyNicknameAty();
        } else if (view == rl_sex) {
            showSexChoiceDialog();
        } else if (view == rl_region) {
            toModifyRegion();
        } else if (view == rl_signature) {
            toModifyMottoAty();
        } else if (view == tv_modify_pwd) {
            startActivity(new Intent(MyInfoActivity.this, ModifyPwdActivity.class));
        } else if (view == btn_logout) {
            logout();
        }
    }

    /***************************** 修改昵称 ************************************/
    private void toModifyNicknameAty() {
        // Sends the current gender and trimmed nickname; the edited value returns in the "data"
        // extra under REQUEST_MODIFY_NICKNAME.
        Intent intent = new Intent(this, ModifyNicknameActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("nickname", tv_nickname.getText().toString().trim());
        startActivityForResult(intent, REQUEST_MODIFY_NICKNAME);
    }

    /***************************** 修改个性签名 ***********************************/
    private void toModifyMottoAty() {
        // Same contract as the nickname editor: the current motto goes out, and the new one comes
        // back in the "data" extra under REQUEST_MODIFY_SIGNATURE.
        Intent intent = new Intent(this, ModifySignatureActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("motto", tv_signature.getText().toString().trim());
        startActivityForResult(intent, REQUEST_MODIFY_SIGNATURE);

    }

    private void viewModelInit() {
        myInfoViewModel = ViewModelProviders.of(this).get(MyInfoViewModel.class);
        myInfoViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) return;

                // Each loading state builds and shows a fresh spinner and overwrites tipDialog.
                if (loadStatus.status == LoadStatus.STATUS_LOADING) {
                    tipDialog = new QMUITipDialog.Builder(MyInfoActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_FAIL) {
                    // The failure tip appears only while the loading spinner is still visible;
                    // otherwise a failure changes nothing on screen.
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                        tipDialog = new QMUITipDialog.Builder(MyInfoActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getString(R.string.get_data_fail))
                                .create();
                        tipDialog.show();
                        //等待View显示完毕后dismiss
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            }
        });
        myInfoViewModel.getGetMyProfileLiveData().observe(this, new Observer<HttpResponse<UserProfile>>() {
            @Override
            public void onChanged(HttpResponse<UserProfile> userProfile) {
                if (userProfile == null) return;
                // Only code 0 with a non-null body updates the screen; other codes are ignored
                // here, and the load-status observer reports failures.
                if (userProfile.code == 0) {
                    UserProfile profile = userProfile.data;
                    if (profile == null) return;

                    setMyInfo(profile);
                }
            }
        });
        myInfoViewModel.getUploadMyAvatarLiveData().observe(this, new Observer<HttpResponse<UploadMyAvatarResp>>() {
            @Override
            public void onChanged(HttpResponse<UploadMyAvatarResp> data) {
                if (data == null) return;
                // A successful upload shows the returned URL at once, without fetching the profile
                // again.
                if (data.code == 0) {
                    Logger.i(TAG, "head-url:" + data.data.url);
                    MyImageLoader.loadCircleImage(data.data.url, iv_portrait, 200, 200);
                }
            }
        });

        modifyMyProfileViewModel = ViewModelProviders.of(this).get(ModifyMyProfileViewModel.class);
        // Same dialog logic as myInfoViewModel's status observer, writing to the same tipDialog
        // field.
        modifyMyProfileViewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(LoadStatus loadStatus) {
                if (loadStatus == null) return;

                if (loadStatus.status == LoadStatus.STATUS_LOADING) {
                    tipDialog = new QMUITipDialog.Builder(MyInfoActivity.this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.loading))
                            .create();
                    tipDialog.show();
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_FAIL) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                        tipDialog = new QMUITipDialog.Builder(MyInfoActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                                .setTipWord(getString(R.string.get_data_fail))
                                .create();
                        tipDialog.show();
                        //等待View显示完毕后dismiss
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else if (loadStatus.status == LoadStatus.STATUS_LOAD_SUCCESS) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            }
        });
        modifyMyProfileViewModel.getModifyMyProfileRespLiveData().observe(this, new Observer<HttpResponse<UserProfile>>() {
            @Override
            public void onChanged(HttpResponse<UserProfile> userProfile) {
                if (userProfile == null) return;
                // Gender and region edits return the full profile, so the whole screen is redrawn
                // from it.
                if (userProfile.code == 0) {
                    UserProfile profile = userProfile.data;
                    if (profile == null) return;

                    setMyInfo(profile);
                }
            }
        });

        myInfoViewModel.getLogoutLiveData().observe(this, new Observer<HttpResponse<LogoutResp>>() {
            @Override
            public void onChanged(HttpResponse<LogoutResp> logoutRespHttpResponse) {
                if (logoutRespHttpResponse == null) return;
                // Only code 0 closes the screen; any other code leaves the user here.
                if (logoutRespHttpResponse.code == 0) {
                    finish();
                }
            }
        });
    }

    private void setMyInfo(UserProfile profile) {
        // Each setter except setPortrait reads profile fields directly, so the callers' null check
        // on the profile has to happen before this call.
        setPortrait(profile);
        setNickname(profile);
        setSex(profile);
        setRegion(profile);
        setSignature(profile);
    }

    private void setPortrait(UserProfile profile) {
        // With no avatar URL, the launcher icon is shown at the same 200x200 circle size.
        if (profile != null && !TextUtils.isEmpty(profile.headimgurl)) {
            MyImageLoader.loadCircleImage(profile.headimgurl, iv_portrait, 200, 200);
        } else {
            MyImageLoader.loadCircleImage(R.mipmap.ic_launcher, iv_portrait, 200, 200);
        }
    }

    private void setNickname(UserProfile profile) {
        tv_nickname.setText(profile.nickname);
    }

    private void setSex(UserProfile profile) {
        // The code is stored even when it is neither 1 nor 2; in that case the label keeps its
        // previous text.
        sex = profile.sex;
        if (profile.sex == 2) {
            tv_sex.setText(R.string.female);
        } else if (profile.sex == 1) {
            tv_sex.setText(R.string.male);
        }
    }

    private void setRegion(UserProfile profile) {
        // Country, province and city fill the three format arguments of the user_region string in
        // that order.
        tv_region.setText(getString(R.string.user_region, profile.country, profile.province, profile.city));
    }

    private void setSignature(UserProfile profile) {
        tv_signature.setText(profile.motto);
    }

    /**************************** 选择头像 ************************************/
    private void showPortraitChoiceDialog() {
        QMUIBottomSheet.BottomListSheetBuilder builder =
                new QMUIBottomSheet.BottomListSheetBuilder(this)
                        .addItem(getString(R.string.photograph))
                        .addItem(getString(R.string.from_album))
                        .addItem(getString(R.string.cancel))
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                dialog.dismiss();
                                // Position 0 is the camera and 1 is the gallery; position 2
                                // (cancel) only dismisses the sheet.
                                if (position == 0) {
                                    dispatchTakePictureIntent();
                                } else if (position == 1) {
                                    checkReadExternalStorage();
                                }
                            }
                        });
        builder.build().show();
    }

    private void dispatchTakePictureIntent() {
        // The camera writes to takePhotoDir/userPortraitFilename, and cropCaptureImage later reads
        // that exact path, so the two names must stay in step.
        BaseUtil.startCameraAppTakePicture(MyInfoActivity.this, AUTHORITY, REQUEST_IMAGE_CAPTURE,
                new File(FileHelper.takePhotoDir(this), FileHelper.userPortraitFilename()));
    }


    private void checkReadExternalStorage() {
        List<String> list = PermissionHelper.checkWithoutPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty list means nothing is missing, so the gallery opens at once; otherwise only the
        // missing permissions are requested.
        if (ContainerUtil.isEmpty(list)) {
            choiceImage();
        } else {
            PermissionHelper.requestPermissions(this, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                    ContainerUtil.listToArray(String.class, list));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag starts true and clears at the first non-granted entry, after the denial dialog
        // is shown. If requestCode does not match, or grantResults is empty, the flag stays true
        // and the picker opens.
        boolean isAllGranted = true;
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PermissionChecker.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.read_external_storage_permission_reason));
                    isAllGranted = false;
                    break;
                }
            }
        }

        if (isAllGranted) {
            choiceImage();
        }
    }

    private void choiceImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*"), COMPRESS_REQUEST_CODE);
    }

    private void startUcrop() {
        String sourceFileName = "evdedor_c1.png";
        // Reads a fixed file name from the external cache directory and crops to a 1:1 ratio into
        // evdedor_c1_crop.png in that same directory.
        File sourceFile = new File(getExternalCacheDir(), sourceFileName);
        Uri sourceUri = BaseUtil.fileUri(this, AUTHORITY, sourceFile);
        String destinationFileName = "evdedor_c1_crop.png";
        Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), destinationFileName));
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        uCrop.withOptions(options);
        uCrop.start(MyInfoActivity.this, REQUEST_CROP);
    }

    private void startUcrop(String imagePath) {
        File sourceFile = new File(imagePath);
        Uri sourceUri = BaseUtil.fileUri(this, AUTHORITY, sourceFile);
        String destinationFileName = "evdedor_c1_crop.png";
        Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), destinationFileName));
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        // Unlike the no-argument version, this one crops the given path, sets the toolbar color
        // and hides the bottom controls; the 1:1 ratio and output file are the same.
        options.setToolbarColor(Color.parseColor("#ff0000"));
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.start(MyInfoActivity.this, REQUEST_CROP);
    }

    private void cropCaptureImage() {
        // Crops the camera output into takePhotoDir/userPortraitCropFilename, the path that the
        // REQUEST_CROP branch uploads.
        CropHelper.startCropForResult(this, REQUEST_CROP,
                new File(FileHelper.takePhotoDir(this), FileHelper.userPortraitFilename()).getAbsolutePath(),
                new File(FileHelper.takePhotoDir(this), FileHelper.userPortraitCropFilename()).getAbsolutePath());
    }

    private void cropSelectImage(Uri sourceUri) {
        // Crops a gallery URI into the same crop file used after a camera capture, so both sources
        // finish on one upload path.
        CropHelper.startCropForResult(this, REQUEST_CROP,
                sourceUri,
                new File(FileHelper.takePhotoDir(this), FileHelper.userPortraitCropFilename()).getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request code are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                cropCaptureImage();
            } else if (requestCode == COMPRESS_REQUEST_CODE) {
                Uri sourceUri = data.getData();
                cropSelectImage(sourceUri);
            } else if (requestCode == REQUEST_MODIFY_NICKNAME) {
                String nickname = data.getStringExtra("data");
                tv_nickname.setText(nickname);
            } else if (requestCode == REQUEST_MODIFY_SIGNATURE) {
                String signature = data.getStringExtra("data");
                tv_signature.setText(signature);
            } else if (requestCode == REQUEST_CROP) {
                // The crop file path is rebuilt from FileHelper rather than read from the result
                // Intent, so it has to match the destination given to CropHelper.
                File file = new File(FileHelper.takePhotoDir(this), FileHelper.userPortraitCropFilename());
                final String cropFilePath = file.getAbsolutePath();
                // The upload starts 500 ms after the crop result, on the main-thread handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "cropFilePath:" + cropFilePath);
                        myInfoViewModel.uploadMyAvatar(cropFilePath);
                    }
                }, 500);
            }
            else if (requestCode == REQUEST_MODIFY_REGION) {
                String country = data.getStringExtra("country");
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                Logger.d(TAG, "country:" + country + ",province:" + province + ",city:" + city);
                // Empty province or city values are replaced with a single space before being
                // sent; for example, country "X" with no province is sent as ("X", " ", " ", sex).
                if (TextUtils.isEmpty(province)) {
                    province = " ";
                }
                if (TextUtils.isEmpty(city)) {
                    city = " ";
                }

                // 修改地区需要把性别传过去。
                modifyMyProfileViewModel.modifyRegion(country, province, city, sex);
            }
        }
    }

    /**************************** 修改性别开始 ************************************/
    private void showSexChoiceDialog() {
        String[] items = new String[]{
                getString(R.string.male),
                getString(R.string.female),
        };
        int checkedIndex;
        // Maps the gender code to a dialog index: 0 or 1 selects index 0 (male) and 2 selects
        // index 1 (female).
        if (sex == 0) {
            checkedIndex = 0;
        } else {
            checkedIndex = sex - 1;
        }
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(checkedIndex)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reverses the index mapping: index 0 sends 1 (male) and index 1 sends 2
                        // (female). The label updates only when the modify-profile response
                        // arrives.
                        modifyMyProfileViewModel.modifySex(which + 1);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**************************** 修改地区 ************************************/
    private void toModifyRegion() {
        Intent intent = new Intent(this, CountriesActivity.class);
        // The picked country, province and city come back as separate extras under
        // REQUEST_MODIFY_REGION.
        startActivityForResult(intent, REQUEST_MODIFY_REGION);
    }

    /**************************** 退出登录 ************************************/
    private void logout() {
        // The screen closes only when the logout observer sees code 0.
        myInfoViewModel.logout();
    }
}
