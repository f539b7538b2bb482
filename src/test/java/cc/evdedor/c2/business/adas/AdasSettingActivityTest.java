package cc.evdedor.c2.business.adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.evdedor.base.util.Base64Util;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class AdasSettingActivityTest {

    /**
     * ADAS activation: calibration, car type, install position; a sensitivity changed, sent and read
     * back; sent again from a phone set to German, the distances keep a decimal point.
     */
    @Test
    public void activationChainThenSettingsReadBack() {
        // Camera 3030, model C2M, is connected before the activation screens open.
        StandIns.connected("3030", "C2M");
        Activity activate = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), ActivateAdasActivity.class));
        activate.findViewById(R.id.nextStepBtn).performClick();
        // Each step only records the next screen's intent; the test opens it itself.
        Activity calibration = StandIns.open(shadowOf(activate).getNextStartedActivity());
        calibration.findViewById(R.id.button).performClick();
        // Calibration must write ADAS.Adjust to the camera before the car-type screen.
        StandIns.await(() -> StandIns.current.camera.getProperty("ADAS.Adjust") != null);
        Activity carType = StandIns.open(shadowOf(calibration).getNextStartedActivity());
        carType.findViewById(R.id.suv).performClick();
        Activity position = StandIns.open(shadowOf(carType).getNextStartedActivity());
        position.findViewById(R.id.btnConfirm).performClick();
        Activity settings = StandIns.open(shadowOf(position).getNextStartedActivity());
        assertEquals(settings.getString(R.string.suv), StandIns.text(settings, R.id.showCarType));

        settings.findViewById(R.id.fcw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.low).performClick();
        // The shown sensitivity text is kept to compare with what is read back.
        String fcw = StandIns.text(settings, R.id.fcwShowText);
        settings.findViewById(R.id.tvConfirm).performClick();
        StandIns.await(() -> StandIns.current.camera.getProperty("ADAS.config") != null);

        Activity again = StandIns.open(new Intent(RuntimeEnvironment.getApplication(), AdasSettingActivity.class));
        StandIns.await(() -> StandIns.text(again, R.id.showCarType).equals(again.getString(R.string.suv)));
        assertEquals(fcw, StandIns.text(again, R.id.fcwShowText));
        // The install position was confirmed unchanged and reads back as 0cm.
        assertEquals("0cm", StandIns.text(again, R.id.showInstallPosition));

        Locale locale = Locale.getDefault();
        // German writes decimals with a comma; the config sent to the camera must still use a
        // point.
        Locale.setDefault(Locale.GERMANY);
        try {
            again.findViewById(R.id.tvConfirm).performClick();
            AdasSettingViewModel model = new ViewModelProvider((AdasSettingActivity) again).get(AdasSettingViewModel.class);
            // Sending is asynchronous; the locale is restored in finally so later tests keep their
            // own.
            StandIns.await(() -> model.getSetAdasSettingsLiveData().getValue() != null);
        } finally {
            Locale.setDefault(locale);
        }
        // The property holds Base64 with '$' in place of '='; that is undone before decoding.
        String config = new String(Base64Util.decode(StandIns.current.camera.getProperty("ADAS.config").replace('$', '=')));
        assertTrue(config, config.contains("--left_vehicle_edge_dist=0.920\n--right_vehicle_edge_dist=0.930\n"));
    }
}
