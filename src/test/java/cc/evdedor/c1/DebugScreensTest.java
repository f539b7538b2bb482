/*
 * Builds an explicit intent for each class name in a fixed list, checks that the app's package
 * manager resolves it, then drives the activity through Robolectric's startup and asserts that it
 * is still running, has reached RESUMED and has put views into its content frame. The trimmer's
 * intent also carries the four extras it reads. The dialog screen gets one more step: its button
 * is clicked and the URI of the VideoView in the newest dialog is compared with a raw resource.
 */
package cc.evdedor.c1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The debug screens that no screen of the app starts: each is started by its explicit intent (the
 * trimmer by the intent of its own startVideoTrim), resolves through the manifest and opens with
 * its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Full class names, used both for the intent's component and for Class.forName, so renaming or
     * moving a screen means updating its entry here.
     */
    private static final String[] SCREENS = {
            "cc.evdedor.c1.TestDialogActivity",
            "cc.evdedor.c1.download.DownloadTestActivity",
            "cc.evdedor.c1.user.net.TestUserActivity",
            "cc.evdedor.c2.TestPlayTsVideoActivity",
            "cc.evdedor.c2.business.version.TestVersionActivity",
            "cc.evdedor.c2.VideoViewActivity",
            "cc.evdedor.c1.deviceNew.adas.carInfo.CarInfoTestActivity",
            "cc.evdedor.c1.deviceNew.VideoPlayScaleActivity",
            "cc.evdedor.c1.videoTrim.VideoTrimActivity",
            "cc.evdedor.c1.device.ui.DeviceWifiSearchActivity",
    };

    @Test
    public void eachDebugScreenOpensByItsIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : SCREENS) {
            // setClassName with a Context takes the package from the app, so a name resolves only
            // if the app's manifest declares that exact class.
            Intent intent = new Intent().setClassName(context, name);
            // endsWith picks out only the trimmer; its file path points into the app's files
            // directory, where this test writes nothing.
            if (name.endsWith("VideoTrimActivity")) {
                intent.putExtra("filepath", context.getFilesDir() + "/trim.mp4")
                        .putExtra("isTrim", true).putExtra("isCompress", false).putExtra("isNeedBack", false);
            }
            // resolveActivity returns null when no manifest entry matches, so a screen that is not
            // declared fails here, before its class is loaded.
            assertNotNull(name + " not in the manifest", context.getPackageManager().resolveActivity(intent, 0));
            // The cast is unchecked, so a listed class that is not an Activity fails later, in
            // buildActivity, and not on this line.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work that was posted during startup, so a screen that finishes itself from a
            // posted task shows up as finishing in the next assert.
            ShadowLooper.idleMainLooper();
            assertFalse(name + " finished", activity.isFinishing());
            // The cast requires each screen to be a LifecycleOwner; a plain Activity would throw
            // ClassCastException here instead of failing the assert.
            assertTrue(name + " not resumed",
                    ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // android.R.id.content is the frame that setContentView fills, so zero children means
            // no layout was set.
            assertTrue(name + " shows no layout", content.getChildCount() > 0);
            if (name.endsWith("TestDialogActivity")) { // its dialog plays the FCW video
                activity.findViewById(R.id.btn).performClick();
                VideoView video = ShadowDialog.getLatestDialog().findViewById(R.id.videoView);
                assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.fcw, shadowOf(video).getVideoURIString());
            }
        }
    }
}
