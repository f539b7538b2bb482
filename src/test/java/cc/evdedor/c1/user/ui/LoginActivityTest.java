package cc.evdedor.c1.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;
import cc.evdedor.c1.net.RxJavaHttp400Handler;
import cc.evdedor.c1.ui.MainActivity;
import cc.evdedor.c1.user.util.UserManager;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;

/** Login by SMS code and by password against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits; a number one digit shorter keeps the code button disabled.
     */
    private static final String PHONE = "13800000001";
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(false);
        stands.cloud.addUser(PHONE, "secret1").nickname = "Driver One";
        // The UserManager singleton outlives a test, so a login left by an earlier one is cleared
        // first.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @Test
    public void smsCodeLoginShowsProfileOnMeTab() throws Exception {
        LoginActivity login = open();
        EditText phone = login.findViewById(R.id.et_phone);
        phone.setText("1380000000"); // ten digits: no code can be asked for
        assertFalse(login.findViewById(R.id.btn_get_auth).isEnabled());
        phone.setText(PHONE);
        login.findViewById(R.id.btn_get_auth).performClick();
        // Once the code is asked for, the button stays disabled for the countdown; waiting on that
        // means the request went out.
        StandIns.await(() -> !login.findViewById(R.id.btn_get_auth).isEnabled());
        // The countdown shown starts at 60 seconds.
        assertTrue(StandIns.text(login, R.id.tv_auth_code_info).contains("60"));
        String code = stands.cloud.lastCode(PHONE);
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        StandIns.await(login::isFinishing);

        // The Me tab shows the cloud's nickname only if the login stored the profile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        StandIns.await(() -> "Driver One".equals(StandIns.text(main, R.id.tv_nickname)));
    }

    @Test
    public void passwordLogin() throws Exception {
        StandIns.login(PHONE, "secret1");
        // Password login must store the phone it logged in with.
        assertEquals(PHONE, UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserPhone());
    }

    // A 4xx login reply whose body is a web page, not the JSON envelope, gives no server code.
    @Test
    public void htmlErrorPageGivesNoServerCode() {
        ResponseBody page = ResponseBody.create(MediaType.get("text/html"), "<html><body>Bad Request</body></html>");
        assertNull(RxJavaHttp400Handler.handleHttp400(new HttpException(Response.error(400, page))));
    }
}
