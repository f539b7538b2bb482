package cc.evdedor.c1.deviceNew.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.adas.settings.AdasCarTypeActivity;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.widget.VerifyCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Audio-code authorisation: the camera plays a code; a wrong one is refused, the right one connects. */
@RunWith(RobolectricTestRunner.class)
public class AudioAuthActivityTest {

    @Test
    public void wrongCodeRefusedRightCodeConnects() throws Exception {
        StandIns stands = StandIns.start(false);
        try {
            // Router.startAuthForConnectDevice's intent for the audio mode.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAuthActivity.class);
            AudioAuthActivity activity = Robolectric.buildActivity(AudioAuthActivity.class, intent).setup().get();
            // This waits until the dashcam has issued at least one code. The first code is then
            // the one to enter.
            StandIns.await(() -> !stands.dashcam.audioAuthCodes().isEmpty());
            String code = stands.dashcam.audioAuthCodes().get(0);
            VerifyCodeView input = activity.findViewById(R.id.verifyCodeView);
            View hint = activity.findViewById(R.id.tvHint);
            android.widget.TextView auth = activity.findViewById(R.id.btnAuth); // counts down while the code is valid
            String countdown = activity.getString(R.string.alarm_audio_update_countdown, "#");
            // Digits are replaced with '#' so the text matches whatever seconds remain. A running
            // countdown shows the code is live.
            StandIns.await(() -> countdown.equals(auth.getText().toString().replaceAll("\\d+", "#")));

            // The wrong entry is picked so it always differs from the real code.
            input.setText(code.equals("0000") ? "1111" : "0000");
            StandIns.await(() -> hint.getVisibility() == View.VISIBLE);
            // After a refusal the input is emptied, so the right code can be typed fresh.
            assertEquals("", input.getVcText());
            assertEquals(false, stands.dashcam.isAuthorized(UidHelper.getUid(activity)));

            input.setText(code);
            StandIns.awaitStarted(AdasCarTypeActivity.class);
            assertTrue(stands.dashcam.isAuthorized(UidHelper.getUid(activity)));
            assertTrue(activity.isFinishing());
        } finally {
            stands.shutdown();
        }
    }
}
