package cc.evdedor.c2.business.adas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c2.C2Stage;

@RunWith(RobolectricTestRunner.class)
@Config(application = C2Stage.class)
public class AdasSettingActivityTest {

    /** ADAS activation: calibration, car type, install position; a sensitivity changed, sent and read back. */
    @Test
    public void activationChainThenSettingsReadBack() {
        C2Stage.connected("3030", "C2M");
        Activity activate = C2Stage.start(new Intent(RuntimeEnvironment.getApplication(), ActivateAdasActivity.class));
        activate.findViewById(R.id.nextStepBtn).performClick();
        Activity calibration = C2Stage.start(shadowOf(activate).getNextStartedActivity());
        calibration.findViewById(R.id.button).performClick();
        C2Stage.await(() -> C2Stage.camera.getProperty("ADAS.Adjust") != null);
        Activity carType = C2Stage.start(shadowOf(calibration).getNextStartedActivity());
        carType.findViewById(R.id.suv).performClick();
        Activity position = C2Stage.start(shadowOf(carType).getNextStartedActivity());
        position.findViewById(R.id.btnConfirm).performClick();
        Activity settings = C2Stage.start(shadowOf(position).getNextStartedActivity());
        assertEquals(settings.getString(R.string.suv), text(settings, R.id.showCarType));

        settings.findViewById(R.id.fcw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.low).performClick();
        String fcw = text(settings, R.id.fcwShowText);
        settings.findViewById(R.id.tvConfirm).performClick();
        C2Stage.await(() -> C2Stage.camera.getProperty("ADAS.config") != null);

        Activity again = C2Stage.start(new Intent(RuntimeEnvironment.getApplication(), AdasSettingActivity.class));
        C2Stage.await(() -> text(again, R.id.showCarType).equals(again.getString(R.string.suv)));
        assertEquals(fcw, text(again, R.id.fcwShowText));
        assertEquals("0cm", text(again, R.id.showInstallPosition));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
