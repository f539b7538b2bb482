package cc.evdedor.c1.widget;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerifyCodeViewTest {

    @Test
    public void typedCodeIsReportedCutToCountAndCleared() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppCompat widgets need an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        VerifyCodeView view = new VerifyCodeView(activity);
        List<String> reported = new ArrayList<>();
        view.setOnTextChangedListener(reported::add);

        // Six digits typed while the count is 4: only "1234" is kept.
        view.append("123456");

        assertEquals(4, view.getVcTextCount());
        assertEquals("1234", view.getVcText());
        // The listener's last report is the cut text, not the typed one.
        assertEquals("1234", reported.get(reported.size() - 1));

        view.clearVcText();
        assertEquals("", view.getVcText());
        // Clearing is reported too, as an empty string.
        assertEquals("", reported.get(reported.size() - 1));
    }
}
