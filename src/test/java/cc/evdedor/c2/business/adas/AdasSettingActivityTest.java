package cc.evdedor.c2.business.adas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class AdasSettingActivityTest {

    /** ADAS activation: calibration, car type, install position; a sensitivity changed, sent and read back. */
    @Test
    public void activationChainThenSettingsReadBack() {
        StandIns.connected("3030", "C2M");
        Activity activate = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), ActivateAdasActivity.class));
        activate.findViewById(R.id.nextStepBtn).performClick();
        Activity calibration = StandIns.open(shadowOf(activate).getNextStartedActivity());
        calibration.findViewById(R.id.button).performClick();
        StandIns.await(() -> StandIns.current.camera.getProperty("ADAS.Adjust") != null);
        Activity carType = StandIns.open(shadowOf(calibration).getNextStartedActivity());
        carType.findViewById(R.id.suv).performClick();
        Activity position = StandIns.open(shadowOf(carType).getNextStartedActivity());
        position.findViewById(R.id.btnConfirm).performClick();
        Activity settings = StandIns.open(shadowOf(position).getNextStartedActivity());
        assertEquals(settings.getString(R.string.suv), StandIns.text(settings, R.id.showCarType));

        settings.findViewById(R.id.fcw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.low).performClick();
        String fcw = StandIns.text(settings, R.id.fcwShowText);
        settings.findViewById(R.id.tvConfirm).performClick();
        StandIns.await(() -> StandIns.current.camera.getProperty("ADAS.config") != null);

        Activity again = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), AdasSettingActivity.class));
        StandIns.await(() -> StandIns.text(again, R.id.showCarType).equals(again.getString(R.string.suv)));
        assertEquals(fcw, StandIns.text(again, R.id.fcwShowText));
        assertEquals("0cm", StandIns.text(again, R.id.showInstallPosition));
    }
}
