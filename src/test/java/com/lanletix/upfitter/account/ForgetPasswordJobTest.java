/*
 * Walks through the forgot-password screen opened from login. One test gets an SMS code, resets to
 * a new password and logs in with it on the same login activity. The other checks the dialog for
 * mismatched passwords and then the dialog for a wrong code. The reset screen uses the register
 * layout's ids, and the recommendation code field holds the repeated password.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.home.MainActivity;

import org.junit.Test;

/** Resetting a forgotten password with the SMS code, then logging in with the new one. */
public class ForgetPasswordJobTest extends AccountJobCase {

    @Test
    public void resetsWithTheSmsCodeAndTheNewPasswordLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_login_forget);
        Activity forget = follow(login);
        type(forget, R.id.edit_register_phone, WORKER);
        click(forget, R.id.button_register_get_code);
        // A button label starting with "( " means the countdown has begun, and by then the server
        // has a code for the phone.
        waitFor(() -> text(forget, R.id.button_register_get_code).startsWith("( "));
        type(forget, R.id.edit_register_code, server.lastCode(WORKER));
        type(forget, R.id.edit_register_password, "654321");
        type(forget, R.id.edit_register_recommendation_code, "654321");
        click(forget, R.id.button_register);
        // On success the screen finishes, and the login activity launched earlier is used again
        // below.
        waitFor(forget::isFinishing);
        assertEquals("密码重置成功", lastToast());

        // The password is typed before the phone here. The login button needs both to be valid, as
        // LoginJobTest shows.
        type(login, R.id.edit_login_password, "654321");
        type(login, R.id.edit_login_phone, WORKER);
        click(login, R.id.button_login);
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void mismatchedPasswordsAndAWrongCodeEachGetTheirDialog() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_login_forget);
        Activity forget = follow(login);
        type(forget, R.id.edit_register_phone, WORKER);
        // The code 000000 was never requested. The mismatch between 654321 and 654322 is reported
        // first, before the code is judged.
        type(forget, R.id.edit_register_code, "000000");
        type(forget, R.id.edit_register_password, "654321");
        type(forget, R.id.edit_register_recommendation_code, "654322");
        click(forget, R.id.button_register);
        Dialog dialog = waitForMessageDialog();
        assertEquals("密码错误", text(dialog, R.id.text_dialog_message_title));
        assertEquals("两次输入的密码不一致,请重新输入", text(dialog, R.id.text_dialog_message_info));
        dialog.findViewById(R.id.button_dialog_message_ok).performClick();

        // Once the passwords match, only the wrong code is left. It gets a new dialog object, and
        // the screen stays open.
        type(forget, R.id.edit_register_recommendation_code, "654321");
        click(forget, R.id.button_register);
        Dialog wrongCode = waitForMessageDialog();
        assertTrue(wrongCode != dialog);
        assertEquals("验证码错误", text(wrongCode, R.id.text_dialog_message_title));
        assertEquals("验证码错误，请重新获取验证码并验证", text(wrongCode, R.id.text_dialog_message_info));
        assertFalse(forget.isFinishing());
    }
}
