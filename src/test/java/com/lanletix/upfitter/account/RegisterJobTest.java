/*
 * Covers registration started from the login screen. It checks the agreement screen's title and
 * text, and the phone format check before any code is sent. It also checks the code button's
 * countdown, driven on the main looper's clock, the register button waiting for the agreement
 * tick, and the dialog that sends an already registered phone back to login.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.controller.account.RoleSelectionActivity;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Registering with the SMS code the replacement sends, reading the service agreement. */
public class RegisterJobTest extends AccountJobCase {

    /**
     * The fresh phone number this class registers.
     */
    private static final String PHONE = "13700000001";

    @Test
    public void registersWithTheSmsCodeAfterTheCountdownStartsAndGoesOnToTheRole() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.text_login_register);
        Activity register = follow(login);

        click(register, R.id.text_register_protocol);
        Activity agreement = follow(register);
        assertEquals("用户服务协议", text(agreement, R.id.text_toolbar_title));
        // The agreement text must equal the app's service_agreement string resource exactly.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_agreement),
                text(agreement, R.id.text_content));

        // The format is checked before any code is sent.
        type(register, R.id.edit_register_phone, "1370000000");
        click(register, R.id.button_register_get_code);
        assertEquals("电话号码格式不正确", lastToast());
        assertNull(server.lastCode("1370000000"));

        type(register, R.id.edit_register_phone, PHONE);
        click(register, R.id.button_register_get_code);
        waitFor(() -> text(register, R.id.button_register_get_code).startsWith("( "));
        assertFalse(register.findViewById(R.id.button_register_get_code).isEnabled());
        // idleFor advances the main looper's clock. After 30 seconds the label reads 29, and after
        // 61 seconds in all the countdown is over and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("( 29 )", text(register, R.id.button_register_get_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", text(register, R.id.button_register_get_code));
        assertTrue(register.findViewById(R.id.button_register_get_code).isEnabled());

        // The code the server sent still registers the phone after the countdown has ended.
        type(register, R.id.edit_register_code, server.lastCode(PHONE));
        type(register, R.id.edit_register_password, PASSWORD);
        // With phone, code and password filled, the button stays disabled until the agreement is
        // ticked.
        assertFalse(register.findViewById(R.id.button_register).isEnabled());
        click(register, R.id.text_register_agree);
        assertTrue(register.findViewById(R.id.button_register).isEnabled());
        click(register, R.id.button_register);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertStarted(register, RoleSelectionActivity.class);
        // Registering stores the new user, so its phone can be read back from shared preferences.
        assertEquals(PHONE, SharedPreferencesTool.getUser(RuntimeEnvironment.getApplication()).getPhone());
    }

    @Test
    public void anAlreadyRegisteredPhoneOffersTheLogin() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.text_login_register);
        Activity register = follow(login);
        type(register, R.id.edit_register_phone, WORKER);
        // WORKER is already registered, so the code request gets this dialog. Its OK button asks
        // for login and finishes the register screen.
        click(register, R.id.button_register_get_code);
        Dialog dialog = waitForMessageDialog();
        assertEquals("账号已注册", text(dialog, R.id.text_dialog_message_title));
        assertEquals("该账号已注册，你可以直接登录", text(dialog, R.id.text_dialog_message_info));
        dialog.findViewById(R.id.button_dialog_message_ok).performClick();
        assertStarted(register, LoginActivity.class);
        assertTrue(register.isFinishing());
    }
}
