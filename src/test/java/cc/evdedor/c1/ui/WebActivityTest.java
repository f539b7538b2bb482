package cc.evdedor.c1.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.information.ui.HelpAndFeedbackActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The help questions open as a web page on the cloud's address, in WebActivity with its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class WebActivityTest {

    /**
     * The help screen starts WebActivity through an intent; Robolectric only records it, so the
     * test builds WebActivity itself from that intent.
     */
    @Test
    public void helpPageOpensInWebActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new Intent(app, HelpAndFeedbackActivity.class)).setup().get();
        help.findViewById(R.id.help_question).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the recorded intent, so whatever the help screen put into it reaches
        // WebActivity.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(StandIns.current.cloud.baseUrl() + "/argus-client/pages/manual/list-key/qa-c2l/en_GB", url);
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code());
        assertEquals(app.getString(R.string.help_questions),
                ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
