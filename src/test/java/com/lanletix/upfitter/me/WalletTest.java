/*
 * Opens the wallet as the company through the Me tab and compares the balance and transaction rows
 * with the backend. It then asks for a 20.00 recharge, which goes through PayTask. One test sets
 * PayTask's private static sPaidForTests flag by reflection and clears it in a finally block; the
 * other leaves it unset and expects the payment to be cancelled. On the paid path, the test marks
 * the backend's unpaid order as paid itself and then waits for the wallet to show the new balance.
 */
package com.lanletix.upfitter.me;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.RechargeActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet: balance and transactions from the replacement, and recharging it through Alipay. */
public class WalletTest extends MeTestCase {

    private static String text(View row, int id) {
        // Reads the text of a TextView found by id under a row or screen; the cast fails for any
        // other kind of view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String balance() {
        // Asks the API for company 100's balance, so the screen can be compared with the stored
        // value.
        return await((Callback<String> cb) -> Api.getInstance().fetchBalance("100", cb)).data;
    }

    /** Opens the wallet from the Me tab, then the recharge screen from it, and asks for 20.00. */
    private Activity[] recharge() {
        MainActivity main = meTab(COMPANY);
        click(main, R.id.rel_me_wallet);
        Activity wallet = follow(main);
        // The balance is polled until the screen shows what the API reports.
        waitFor(() -> text(wallet, R.id.text_wallet_balance).equals(balance()));
        click(wallet, R.id.button_wallet_recharge);
        Activity recharge = follow(wallet);
        assertTrue(recharge instanceof RechargeActivity);
        assertEquals("支付宝支付", text(recharge, R.id.text_recharge_pay_type));
        type(recharge, R.id.edit_recharge_money, "20");
        recharge.findViewById(R.id.button_recharge).performClick();
        // Returns right after the press, so each caller decides how to await the payment's
        // outcome.
        return new Activity[]{wallet, recharge};
    }

    @Test
    public void walletShowsBalanceAndTransactionsAndAnUnpaidRechargeChangesNothing() {
        hire(LI);
        Activity[] screens = recharge();
        Activity wallet = screens[0];
        // Row 0 is a -10.00 purchase, and the balance shows 90.00.
        assertEquals("90.00", text(wallet, R.id.text_wallet_balance));
        View row = row(wallet, 0);
        assertEquals("购买工人联系方式", text(row, R.id.text_item_transaction_title));
        assertEquals("-10.00", text(row, R.id.text_item_transaction_money));

        // With the payment cancelled, the recharge screen stays open, and neither the backend nor
        // the wallet moves off 90.00.
        waitFor(() -> "支付已取消".equals(lastToast()));
        assertFalse(screens[1].isFinishing());
        assertEquals("90.00", balance());
        assertEquals("90.00", text(wallet, R.id.text_wallet_balance));
    }

    @Test
    public void paidRechargeRefreshesTheWallet() throws Exception {
        // A private static field needs no instance; it is cleared in finally so the flag does not
        // carry into other tests.
        Field paid = PayTask.class.getDeclaredField("sPaidForTests");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            // No unpaid order exists before the recharge, so the one found below belongs to this
            // test.
            assertNull(server.lastUnpaid());
            Activity[] screens = recharge();
            // Alipay's notice reaches the replacement before the app hears the result.
            long end = System.currentTimeMillis() + 10000;
            while (server.lastUnpaid() == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // The test settles the pending order on the backend itself, and markPaid must report
            // success.
            assertTrue(server.markPaid(server.lastUnpaid()));

            // The 20.00 recharge brings the balance to 120.00, and row 0 becomes the +20.00
            // recharge.
            waitFor(() -> text(screens[0], R.id.text_wallet_balance).equals("120.00"));
            assertEquals("支付成功", lastToast());
            assertTrue(screens[1].isFinishing());
            waitFor(() -> text(row(screens[0], 0), R.id.text_item_transaction_money).equals("+20.00"));
            assertEquals("充值", text(row(screens[0], 0), R.id.text_item_transaction_title));
        } finally {
            paid.set(null, false);
        }
    }
}
