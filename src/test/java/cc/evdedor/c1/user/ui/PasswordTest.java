/*
 * Tests the password screens against a cloud server that holds one user with a known phone and
 * password. The first test logs in, opens password change from the user info screen, submits old
 * and new passwords and waits for the server to store the new one. The second checks that the eye
 * icon keeps the reset field a text field. The third goes from login to forgot password, takes the
 * SMS code the server issued, resets the password and logs in with it.
 */
package cc.evdedor.c1.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import cc.evdedor.base.widget.PasswordEditText;
import cc.evdedor.c1.R;
import cc.evdedor.c1.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the password when logged in; forgetting it and resetting it by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The phone number is shared by setup, the form fields, the server checks and the phone extra
     * passed between screens.
     */
    private static final String PHONE = "13800000003";
    private StandIns stands;

    @Before
    public void setUp() throws Exception {
        stands = StandIns.start(false);
        stands.cloud.addUser(PHONE, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        stands.shutdown();
    }

    /**
     * The id must point at a PasswordEditText, since the text goes into its inner EditText; plain
     * EditText fields such as the phone and code are set directly instead.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((PasswordEditText) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void changePassword() throws Exception {
        // The user is logged in before the info screen opens, since changing a password here needs
        // the old one.
        StandIns.login(PHONE, "secret1");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)).setup().get();
        info.findViewById(R.id.tv_modify_pwd).performClick();
        // Robolectric only records the intent from the info screen, so the change screen is built
        // from it.
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The old password field is filled only once it is visible.
        StandIns.await(() -> modify.findViewById(R.id.et_old_pwd).getVisibility() == android.view.View.VISIBLE);
        type(modify, R.id.et_old_pwd, "secret1");
        type(modify, R.id.et_new_pwd, "secret2");
        type(modify, R.id.et_confirm_new_pwd, "secret2");
        modify.findViewById(R.id.btn_modify).performClick();
        // Success is judged by the password the server now stores, not by the screen.
        StandIns.await(() -> "secret2".equals(stands.cloud.user(PHONE).password));
        // The change screen closes itself after the server accepts the change.
        StandIns.await(modify::isFinishing);
    }

    // Showing the new password by its eye icon keeps the field a text field the keyboard types into.
    @Test
    public void shownPasswordStaysText() throws Exception {
        // The reset screen is given the phone extra that the forgot password screen normally
        // passes on.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class).putExtra("phone", PHONE))
                .setup().get();
        PasswordEditText pwd = reset.findViewById(R.id.et_pwd);
        pwd.findViewById(R.id.iv).performClick();
        // Only the class bits are compared, so a shown password with a text variation still counts
        // as TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getEditText().getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void forgetAndResetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // The login way is switched before the forgot password link is clicked.
        login.findViewById(R.id.tv_change_login_way).performClick();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone)).setText(PHONE);
        forget.findViewById(R.id.btn_get_auth).performClick();
        // The code is read from the server once it has been sent for this phone.
        StandIns.await(() -> stands.cloud.lastCode(PHONE) != null);
        ((EditText) forget.findViewById(R.id.et_code)).setText(stands.cloud.lastCode(PHONE));
        forget.findViewById(R.id.btn_next).performClick();
        // The forgot password screen closes once the code is accepted, and the reset screen's
        // intent is read after that.
        StandIns.await(forget::isFinishing);

        Intent next = shadowOf(forget).getNextStartedActivity();
        // The phone number travels to the reset screen as the phone extra.
        assertEquals(PHONE, next.getStringExtra("phone"));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_pwd_again, "newpass1");
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        StandIns.await(reset::isFinishing);
        // Logging in with the new password is the last check that the reset took effect.
        StandIns.login(PHONE, "newpass1");
    }
}
