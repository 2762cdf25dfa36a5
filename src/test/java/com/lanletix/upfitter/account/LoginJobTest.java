/*
 * Checks logging in through the login screen against the test server. A wrong password shows the
 * server's message and stores no user; the right one stores the user and starts main. A later
 * launch with a stored user goes straight to main. Also covers the login button's input rules and
 * logging out from the Me tab.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.MessageDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in (and the stored user skipping the form), logging out from Me. */
public class LoginJobTest extends AccountJobCase {

    @Test
    public void wrongPasswordShowsTheServersMessageRightOneOpensMainAndIsRemembered() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edit_login_phone, WORKER);
        type(login, R.id.edit_login_password, "654321");
        click(login, R.id.button_login);
        Dialog dialog = waitForMessageDialog();
        assertEquals("登录失败", text(dialog, R.id.text_dialog_message_title));
        assertEquals("账号或密码错误", text(dialog, R.id.text_dialog_message_info));
        dialog.findViewById(R.id.button_dialog_message_ok).performClick();
        assertFalse(dialog.isShowing());
        // A failed login must leave no user stored, since a stored user makes the next launch skip
        // the form.
        assertNull(SharedPreferencesTool.getUser(RuntimeEnvironment.getApplication()));

        type(login, R.id.edit_login_password, PASSWORD);
        click(login, R.id.button_login);
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        // The stored user must be the one the server returned for WORKER, with uid 101.
        assertEquals(101, SharedPreferencesTool.getUser(RuntimeEnvironment.getApplication()).getUid());

        // The next start skips the form.
        LoginActivity again = launch(LoginActivity.class);
        assertStarted(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginButtonWaitsForAValidPhoneAndPassword() {
        LoginActivity login = launch(LoginActivity.class);
        // A ten-digit phone keeps the button disabled even with the right password, and so does a
        // five-character password with a valid phone.
        type(login, R.id.edit_login_phone, "1380000000");
        type(login, R.id.edit_login_password, PASSWORD);
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        type(login, R.id.edit_login_phone, WORKER);
        type(login, R.id.edit_login_password, "12345");
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        type(login, R.id.edit_login_password, PASSWORD);
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void logOutFromMeForgetsTheUserAndOpensLogin() {
        // signIn stores the worker before the launch, so LoginActivity goes straight on to main,
        // and follow returns that main screen.
        signIn(WORKER);
        Activity main = follow(launch(LoginActivity.class));
        // A worker with its types is not reminded to complete the profile.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // Logging out clears the stored user, asks for the login screen and finishes main.
        click(main, R.id.tab_me_btn);
        click(main, R.id.rel_me_login_out);
        assertNull(SharedPreferencesTool.getUser(RuntimeEnvironment.getApplication()));
        assertStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
