/*
 * Shared helpers for the account flow tests. They wait for and read message dialogs, and check
 * which activity a screen asked to start. They also drive a new registration through the login and
 * register screens, using the code the backend server recorded for the phone.
 */
package com.lanletix.upfitter.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;
import com.lanletix.upfitter.widget.MessageDialog;

import org.robolectric.shadows.ShadowDialog;

/** What the account jobs share: the dialogs they show, the screen asked for, a registration. */
abstract class AccountJobCase extends AppTestCase {

    /**
     * The wait ends only when the newest dialog is a MessageDialog that is showing; an older or
     * dismissed dialog does not count.
     */
    static Dialog waitForMessageDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // The id must name a TextView inside this dialog, or the cast or the null view throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<? extends Activity> expected) {
        // peekNextStartedActivity leaves the intent queued, so a later lookup of the same screen
        // still sees it. When nothing was started, getComponent is called on null and throws.
        assertEquals(expected.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }

    /** Registers a new phone from the login screen, as a user does; returns the role selection. */
    Activity registerThroughScreens(String phone) {
        Activity login = launch(LoginActivity.class);
        click(login, R.id.text_login_register);
        Activity register = follow(login);
        type(register, R.id.edit_register_phone, phone);
        click(register, R.id.button_register_get_code);
        // The code field can only be filled once the server holds a code for this phone.
        waitFor(() -> server.lastCode(phone) != null);
        type(register, R.id.edit_register_code, server.lastCode(phone));
        type(register, R.id.edit_register_password, PASSWORD);
        // The agreement must be ticked before the register click, because the register button
        // stays disabled until then.
        click(register, R.id.text_register_agree);
        click(register, R.id.button_register);
        // Registration ends by asking for the role selection screen, so following it before the
        // intent exists would fail.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return follow(register);
    }
}
