/*
 * Drives the Me tab as a worker into the message list and checks the first row against page 1 of
 * the list the API returns. It then deletes that message with a long press and the dialog's delete
 * action, and confirms that both the on-screen list and the server's list are empty.
 */
package com.lanletix.upfitter.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A worker's messages: an employer bought the number, and a long press deletes the notice. */
public class MessagesTest extends MeTestCase {

    /**
     * Reads the text of a TextView found by id under the given view; the cast fails if the id
     * names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void workerSeesTheBalanceOrderAndDeletesTheNotice() {
        hire(LI);
        MainActivity main = meTab(WORKER);
        click(main, R.id.rel_me_message);
        Activity messages = follow(main);

        View row = row(messages, 0);
        // The expected order number is fetched from page 1 of the API's list, so the check holds
        // whatever number the server assigned.
        List<Message> sent = await((Callback<List<Message>> cb) -> Api.getInstance().fetchMessageList(LI, 1, cb)).data;
        assertEquals(sent.get(0).getSn(), text(row, R.id.text_item_message_order_no));
        assertEquals("杭州装修公司", text(row, R.id.text_item_message_employer));
        assertEquals("雇主以获取你联系方式，请注意接听", text(row, R.id.text_item_message_info));
        // Only today's date is fixed; the time part just has to be three two-digit fields
        // separated by colons.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(text(row, R.id.text_item_message_date).matches(today + " \\d\\d:\\d\\d:\\d\\d"));

        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_delete_message).performClick();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler_view);
        // The adapter is polled until it holds no rows before the server's list is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(await((Callback<List<Message>> cb) -> Api.getInstance().fetchMessageList(LI, 1, cb)).data.isEmpty());
    }
}
