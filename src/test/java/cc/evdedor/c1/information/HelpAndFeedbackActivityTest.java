package cc.evdedor.c1.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.BaseRvAdapter;
import cc.evdedor.c1.MMKVHelper;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.device.ui.IssueActivity;
import cc.evdedor.c1.information.ui.FeedbackActivity;
import cc.evdedor.c1.information.ui.HelpAndFeedbackActivity;
import cc.evdedor.c1.information.bean.net.IssueItem;
import cc.evdedor.c1.user.bean.net.AuthCodeLoginReq;
import cc.evdedor.c1.user.bean.net.SendCodeReq;
import cc.evdedor.c1.user.net.UserObservables;
import cc.evdedor.c1.user.util.UserManager;
import cc.evdedor.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Help and feedback against the cloud stand-in, through the app's own start (settings read in
 * App.onCreate): the helpline from the about answer, a request missing its description refused, a
 * full one sent (after a sign-in by SMS code, as the login screen does it) and listed in
 * IssueActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.ConsentedApp.class)
public class HelpAndFeedbackActivityTest {

    @Test
    public void helplineFeedbackAndIssueList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = StandIns.current.cloud;
        // Sign in before any screen opens, so the screens below find a stored user profile.
        signIn(app, cloud, "13800000001");
        // No about answer cached by an earlier run: the screen reads this cloud's.
        new MMKVHelper(app, "aaa").remove(InfoConstant.about_cache_key);

        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new Intent(app, HelpAndFeedbackActivity.class)).setup().get();
        TextView hotline = help.findViewById(R.id.service_tle);
        // The helpline comes back asynchronously from the about answer and may follow a label, so
        // the test waits for a suffix, not equal text.
        StandIns.await(() -> hotline.getText().toString().endsWith(StandIns.HELPLINE));

        help.findViewById(R.id.help_sale_service).performClick();
        // Robolectric only records the started intent, so the next screen is built from it by
        // hand.
        Intent next = shadowOf(help).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_contact_name)).setText("Li");
        ((EditText) feedback.findViewById(R.id.et_contact_phone)).setText("13800000001");
        // Name and phone without a description: the content hint is toasted and nothing reaches
        // the cloud.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.feedback_content_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.issues().isEmpty());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("Screen stays dark");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the send is done, so the cloud's list is read only after that.
        StandIns.await(feedback::isFinishing);
        assertEquals(1, cloud.issues().size());
        assertEquals("Screen stays dark", cloud.issues().get(0).content);
        assertEquals("Li", cloud.issues().get(0).contactName);

        help.findViewById(R.id.sale_service_record).performClick();
        next = shadowOf(help).getNextStartedActivity();
        // Check where the click leads before building it, so a wrong target fails here and not in
        // a view lookup.
        assertEquals(IssueActivity.class.getName(), next.getComponent().getClassName());
        IssueActivity issues = Robolectric.buildActivity(IssueActivity.class, next).setup().get();
        // The list's id comes from the cc.evdedor.c1.youtu R class, not from this app's R.
        RecyclerView list = issues.findViewById(cc.evdedor.c1.youtu.R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseRvAdapter<IssueItem, ?, ?> adapter = (BaseRvAdapter<IssueItem, ?, ?>) list.getAdapter();
        // The adapter fills after the cloud answers and its data may be null until then.
        StandIns.await(() -> adapter.getData() != null && !adapter.getData().isEmpty());
        IssueItem item = adapter.getData().get(0);
        assertEquals("Screen stays dark", item.content);
        assertEquals("13800000001", item.contact_phone);
    }

    // An about answer without a helpline leaves the screen open with its other entries shown.
    @Test
    public void aboutWithoutHelpline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = StandIns.current.cloud;
        // An about answer with a null helpline and every other field set.
        cloud.setAbout(null, "service@example.com", "dashcam", "dashcam", "https://weibo.example/dashcam");
        new MMKVHelper(app, "aaa").remove(InfoConstant.about_cache_key);
        // The cloud is shared through StandIns.current, so the finally restores the helpline and
        // drops the cache for later tests.
        try {
            HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                    new Intent(app, HelpAndFeedbackActivity.class)).setup().get();
            InfoViewModel model = ViewModelProviders.of(help).get(InfoViewModel.class);
            // With no helpline text to wait on, wait for the view model's about value instead.
            StandIns.await(() -> model.getAboutLiveData().getValue() != null);
            assertFalse(help.isFinishing());
            assertEquals(View.VISIBLE, help.findViewById(R.id.help_question).getVisibility());
            assertEquals(View.VISIBLE, help.findViewById(R.id.help_sale_service).getVisibility());
            assertEquals(View.VISIBLE, help.findViewById(R.id.help_checkup).getVisibility());
        } finally {
            cloud.setAbout(StandIns.HELPLINE, "service@example.com", "dashcam", "dashcam", "https://weibo.example/dashcam");
            new MMKVHelper(app, "aaa").remove(InfoConstant.about_cache_key);
        }
    }

    /** The sign-in by SMS code as the login screen makes it: code, sign-in, profile stored. */
    private static void signIn(Application app, CloudServer cloud, String phone) {
        // The code must be sent first: lastCode reads the code the cloud issued for this phone.
        UserObservables.sendCode(new SendCodeReq("phone", phone, "signin")).blockingFirst();
        String token = UserObservables.authCodeLogin(new AuthCodeLoginReq("phone", phone, cloud.lastCode(phone)))
                .blockingFirst().data.token;
        UserManager.getInstance(app).saveUserProfile(UserObservables.getMyProfile(token, 4).blockingFirst().data);
    }
}
