package cc.evdedor.c1.deviceNew.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.DeviceMemoryCardService;
import cc.evdedor.c1.device.UploadDevicePkgService;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.connection.DeviceConnViewModel;
import cc.evdedor.c1.deviceNew.connection.WifiConnGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceVersionManageActivityTest {
    private StandIns stands;
    /**
     * The same bytes are published in the cloud release and compared with what the dashcam
     * receives.
     */
    private final byte[] pkg = "C1 firmware 1.3.6".getBytes();

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(true);
        // The last part of a version is its package id (mpk id): 1.2.5 to 1.3.6.
        stands.dashcam.setDevice("C1A20240001", "C1", "1.2.5");
        stands.cloud.addDeviceRelease("C1", "1.3.6", "faster start", pkg);
        stands.connect();
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    private DeviceVersionManageActivity open() throws Exception {
        DeviceVersionManageActivity activity = Robolectric.buildActivity(DeviceVersionManageActivity.class,
                new Intent(stands.app, DeviceVersionManageActivity.class)).setup().get();
        // The list fills asynchronously, so open() returns only once it has at least one row.
        StandIns.await(() -> adapter(activity).getData() != null && !adapter(activity).getData().isEmpty());
        return activity;
    }

    private static DeviceVersionManageAdapter adapter(DeviceVersionManageActivity activity) {
        return (DeviceVersionManageAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static View rowButton(DeviceVersionManageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Laid out at a fixed size so that the first row exists. Its loadingProgressBar view is
        // the button the tests click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.loadingProgressBar);
    }

    /** Each saved dashcam with its current version and the cloud's newest. */
    @Test
    public void firmwareList() throws Exception {
        DeviceVersionManage row = adapter(open()).getData().get(0);
        assertEquals(stands.dashcam.deviceId(), row.deviceId);
        assertEquals("1.2.5", row.currentVersion);
        assertEquals("1.3.6", row.newVersion);
    }

    /** The package is downloaded, then uploaded to the dashcam through the connection guide's join. */
    @Test
    public void downloadAndUpload() throws Exception {
        DeviceVersionManageActivity activity = open();
        rowButton(activity).performClick();
        // The first click downloads the package, and status 4 is awaited before the same button is
        // clicked again.
        StandIns.await(() -> adapter(activity).getData().get(0).status == 4);
        rowButton(activity).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConnGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Start reason 3 here, against 2 when a saved device is tapped on the devices tab.
        assertEquals(3, guide.getIntExtra("start_reason", 0));

        // The guide itself is not run; its join is done here by calling uploadDevicePkg with the
        // guide's own extras.
        new DeviceConnViewModel(stands.app).uploadDevicePkg(stands.app, guide.getStringExtra("connect_device_id"),
                guide.getStringExtra("new_version"), guide.getStringExtra("device_pkg_url"));
        // The upload service is only requested, so it is built from the captured intent and given
        // one start command.
        StandIns.await(() -> shadowOf(stands.app).peekNextStartedService() != null);
        Intent upload = shadowOf(stands.app).getNextStartedService();
        assertEquals(UploadDevicePkgService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadDevicePkgService.class, upload).create().startCommand(0, 1);
        StandIns.await(() -> stands.dashcam.firmwarePackages().size() == 1);
        assertArrayEquals(pkg, stands.dashcam.firmwarePackages().get(0).data);
    }

    /** A card that needs formatting is offered the format before the upload; the format runs in DeviceMemoryCardService. */
    @Test
    public void sdcardFormatOfferedBeforeUpload() throws Exception {
        DeviceVersionManageActivity activity = open();
        rowButton(activity).performClick();
        StandIns.await(() -> adapter(activity).getData().get(0).status == 4);
        stands.dashcam.setSdcardStatus("unformatted");
        // The card status has to reach DeviceManager before the click, because the format offer
        // depends on it.
        StandIns.await(() -> "unformatted".equals(DeviceManager.getInstance().getSdcardStatus()));
        // Robolectric binds no real service, so this instance's binder is registered for any bind
        // to DeviceMemoryCardService.
        DeviceMemoryCardService service = Robolectric.buildService(DeviceMemoryCardService.class).create().get();
        shadowOf(stands.app).setComponentNameAndServiceForBindService(
                new ComponentName(stands.app, DeviceMemoryCardService.class), service.onBind(null));

        rowButton(activity).performClick();
        ArrayList<View> offer = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(offer,
                activity.getString(R.string.please_format_sdcard), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the latest dialog shows the format offer.
        assertEquals(1, offer.size());
        StandIns.tap(activity.getString(R.string.init_sdcard));
        StandIns.await(() -> "format_ok".equals(stands.dashcam.sdcardStatus()));
        // After the format, the upload waits as an event that carries the new version.
        StandIns.await(() -> DeviceVersionManager.getInstance(stands.app).getUploadDevicePkgAfterSdcardFormatSuccessEvent() != null);
        assertEquals("1.3.6", DeviceVersionManager.getInstance(stands.app).getUploadDevicePkgAfterSdcardFormatSuccessEvent().newVersion);
    }
}
