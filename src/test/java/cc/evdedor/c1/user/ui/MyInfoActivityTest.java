package cc.evdedor.c1.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.stub.CloudServer;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The profile: nickname, signature, sex, region and avatar changed and kept; logout. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    private static final String PHONE = "13800000002";
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(false);
        stands.cloud.addUser(PHONE, "secret1").nickname = "Driver Two";
        // The profile screen shows the logged-in user, so each test logs in first.
        StandIns.login(PHONE, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    private static MyInfoActivity open() throws Exception {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)).setup().get();
        // The nickname arrives from the cloud later; a non-empty field means the screen has
        // loaded.
        StandIns.await(() -> !StandIns.text(info, R.id.tv_nickname).isEmpty());
        return info;
    }

    /** Runs the child screen MyInfoActivity started for a result and hands its result back. */
    private static <T extends Activity> void child(MyInfoActivity info, Class<T> type, int editId, String text) throws Exception {
        // The click just before this call must have started a screen for a result, or started is
        // null and the call fails.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        T child = Robolectric.buildActivity(type, started.intent).setup().get();
        ((EditText) child.findViewById(editId)).setText(text);
        child.findViewById(R.id.btn_modify).performClick();
        StandIns.await(child::isFinishing);
        // Robolectric hands no result back by itself; this delivers the child's code and intent to
        // MyInfoActivity.
        shadowOf(info).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void profileChangedAndKept() throws Exception {
        MyInfoActivity info = open();
        assertEquals("Driver Two", StandIns.text(info, R.id.tv_nickname));
        assertEquals("", StandIns.text(info, R.id.tv_region).trim()); // no region chosen yet

        info.findViewById(R.id.rl_nickname).performClick();
        child(info, ModifyNicknameActivity.class, R.id.et_nickname, "New Name");
        info.findViewById(R.id.rl_signature).performClick();
        child(info, ModifySignatureActivity.class, R.id.et_signature, "Drive safe");

        info.findViewById(R.id.rl_sex).performClick();
        StandIns.tap(info.getString(R.string.female));
        CloudServer.User user = stands.cloud.user(PHONE);
        // Female is kept on the cloud as sex 2.
        StandIns.await(() -> user.sex == 2);

        info.findViewById(R.id.rl_region).performClick();
        ShadowActivity.IntentForResult region = shadowOf(info).getNextStartedActivityForResult();
        CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class, region.intent).setup().get();
        // The list id comes from the youtu R class, not the app's own R.
        androidx.recyclerview.widget.RecyclerView list = countries.findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        // More than one row is needed, since a first row of China gives way to the second.
        StandIns.await(() -> list.getChildCount() > 1);
        // China's name in the default locale, as the list shows it.
        String china = java.util.Locale.CHINA.getDisplayCountry();
        String first = ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString();
        String country = first.equals(china) // China goes on to the provinces
                ? ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv)).getText().toString() : first;
        StandIns.tap(list, country);
        shadowOf(info).receiveResult(region.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // The chosen country must reach the cloud's user record.
        StandIns.await(() -> country.equals(user.country));

        // A fresh screen loads the profile again, so the values must have been kept, not only
        // shown.
        MyInfoActivity again = open();
        assertEquals("New Name", StandIns.text(again, R.id.tv_nickname));
        assertEquals("Drive safe", StandIns.text(again, R.id.tv_signature));
        assertEquals(info.getString(R.string.female), StandIns.text(again, R.id.tv_sex));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop reads real pixels and matrices
    public void avatarCroppedAndUploaded() throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // 120 by 80 pixels: not square, so a square upload proves the crop ran.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // Picking from the album needs this permission before the picker starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MyInfoActivity info = open();

        info.findViewById(R.id.iv_portrait).performClick();
        // The picker is a bottom sheet dialog; the tap looks for the album text in its root view.
        StandIns.tap(((QMUIBottomSheet) ShadowDialog.getLatestDialog()).getRootView(), info.getString(R.string.from_album));
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // No gallery runs here; the file's uri is handed back as the picked picture.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        com.yalantis.ucrop.UCropActivity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
        com.yalantis.ucrop.view.UCropView view = cropper.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // The crop menu item only works once the picture is loaded into the crop view.
        StandIns.await(() -> view.getCropImageView().getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        StandIns.await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the upload starts 500 ms later

        CloudServer.User user = stands.cloud.user(PHONE);
        // headimgurl set means the upload reached the cloud.
        StandIns.await(() -> user.headimgurl != null);
        // The first upload of this test is the avatar.
        java.awt.image.BufferedImage avatar = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(stands.cloud.uploads().get(0).data));
        // 120 by 80 in, equal sides out.
        assertEquals(avatar.getHeight(), avatar.getWidth());
    }

    @Test
    public void logoutWipesProfile() throws Exception {
        MyInfoActivity info = open();
        info.findViewById(R.id.btn_logout).performClick();
        StandIns.await(info::isFinishing);
        // After logout the user is no longer logged in.
        assertEquals(false, cc.evdedor.c1.user.util.UserManager.getInstance(info).isLogin());
        cc.evdedor.c1.ui.MainActivity main = Robolectric.buildActivity(cc.evdedor.c1.ui.MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        // Lets the work posted to the main thread run before the Me tab is read.
        ShadowLooper.idleMainLooper();
        // Logged out, the Me tab shows the my_center text where the nickname was.
        assertEquals(info.getString(R.string.my_center), StandIns.text(main, R.id.tv_nickname));
    }
}
