/*
 * Drives the Api calls behind the Me screens against the BackendServer that BackendTestCase starts
 * fresh for each test. Each test sends a change through call(), which blocks until the callback
 * has run, and then reads the result back through another call, such as fetchUserInfo, the worker
 * list or the message list. The helpers hire, user and nearest bundle the repeated steps. hire has
 * to run first wherever a test comments on a worker or reads its messages: on this backend the
 * rating slot and the message only appear once the company has bought that worker.
 */
package com.lanletix.upfitter.api;

import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.Message;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.net.OkHttpEx;

import org.junit.Test;

import java.util.Base64;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me screens' calls of Api against the backend replacement. */
public class MeApiTest extends BackendTestCase {

    /** The company buys the phone of a worker with its balance; answers its uid. */
    private String hire(String wid) throws Exception {
        // Logs in as the seeded company and buys one worker with pay type 3 (a single worker id
        // and no cart ids). OrderApiTest shows that this pay type takes the money from the
        // balance. The uid is returned so that the caller can act as that buyer.
        String uid = String.valueOf(login(COMPANY, "123456").getUid());
        Answer<OrderEntity> order = call(cb -> api.submitOrder(3, uid, wid, null, "", cb));
        assertTrue(order.msg, order.success);
        return uid;
    }

    /**
     * Reads the stored profile back, so a test can check what the server kept rather than what it
     * was sent.
     */
    private User user(String uid) throws Exception {
        return call((Callback<User> cb) -> api.fetchUserInfo(uid, cb)).data;
    }

    /**
     * Lists area 3301 from the given position with every other filter empty and takes the first
     * entry, which is the worker nearest that point; get(0) throws if the list is empty.
     */
    private Worker nearest(String lng, String lat) throws Exception {
        return call((Callback<List<Worker>> cb) -> api.fetchWorkerList("", "3301", "", "", "", "", lng, lat, 1, null, cb)).data.get(0);
    }

    @Test
    public void commentsOnceOnAHiredWorkerAndChangesItsRating() throws Exception {
        String uid = hire(LI);
        // The two scores 3.0 and 4.0 feed the rating checked two lines below.
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitComment(uid, LI, "准时", 3.0f, 4.0f, cb)).success);

        // A bought worker that has not been commented on shows comment_status 1 in OrderApiTest;
        // here the status must read 2 after the comment.
        assertEquals(2, call((Callback<List<Worker>> cb) -> api.fetchMyWorkerList(uid, 1, cb)).data.get(0).getComment_status());
        // 120.13, 30.26 is LI's own position (WorkerApiTest lists LI there at 0m), so nearest
        // returns LI; the expected 3.5 equals (3.0 + 4.0) / 2.
        assertEquals("3.5", nearest("120.13", "30.26").getPingfen());
        // A second comment on the same hired worker must be refused.
        Answer<BaseEntity> again = call(cb -> api.submitComment(uid, LI, "", 5.0f, 5.0f, cb));
        assertFalse(again.success);
        // WANG was never bought by this company, so a comment on WANG is refused too.
        assertFalse(call((Callback<BaseEntity> cb) -> api.submitComment(uid, WANG, "", 5.0f, 5.0f, cb)).success);
    }

    @Test
    public void deletesAMessage() throws Exception {
        // Buying LI puts exactly one message in LI's list, which is the one this test deletes.
        hire(LI);
        List<Message> messages = call((Callback<List<Message>> cb) -> api.fetchMessageList(LI, 1, cb)).data;
        assertEquals(1, messages.size());
        assertTrue(call((Callback<BaseEntity> cb) -> api.deleteMessage(messages.get(0).getId(), cb)).success);

        assertTrue(call((Callback<List<Message>> cb) -> api.fetchMessageList(LI, 1, cb)).data.isEmpty());
        // Deleting the same id again has to fail, because the message is already gone.
        assertFalse(call((Callback<BaseEntity> cb) -> api.deleteMessage(messages.get(0).getId(), cb)).success);
    }

    @Test
    public void setsTheWorkStatus() throws Exception {
        // The two values are stored as grzt and qhzt in the order given, as the reads below check.
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitWorkerStatus(LI, "2", "1", cb)).success);
        User li = user(LI);
        assertEquals("2", li.getGrzt());
        assertEquals("1", li.getQhzt());
    }

    @Test
    public void editsTheInformation() throws Exception {
        // The nulls for the ID number and the photo list come back as "" and "[]". The type list
        // ["2"] must come back as the label 瓦工. The address containing # and the intro containing
        // & must come back whole, which means both reached the server intact instead of cutting
        // the request short.
        Answer<BaseEntity> a = call(cb -> api.submitPersonalInformation(WANG, "王小明", "1", "30", "浙江杭州", null, "1号楼#2单元",
                "[\"2\"]", "6", "250", null, "勤快&细心", null, null, null, null, cb));
        assertTrue(a.msg, a.success);
        User wang = user(WANG);
        assertEquals("王小明", wang.getName());
        assertEquals("瓦工", wang.getGz());
        assertEquals("", wang.getShenfenzheng());
        assertEquals("[]", wang.getXgzp());
        assertEquals("1号楼#2单元", wang.getCzdz());
        assertEquals("勤快&细心", wang.getGerenjianjie());

        // The same edit, now carrying an ID number, is sent to the recorder. Only the request path
        // is checked, so the test asserts that the number is not in the URL; it may still travel
        // in the body.
        String path = recorded((Callback<BaseEntity> cb) -> api.submitPersonalInformation(WANG, "王小明", "1", "30", "浙江杭州",
                "330102199001011234", null, "[\"2\"]", "6", "250", null, "勤快", null, null, null, null, cb)).getPath();
        assertFalse(path, path.contains("330102199001011234"));
    }

    @Test
    public void positionSetByHandOrLiveGivesTheDistance() throws Exception {
        // Setting the position by hand at exactly the point queried afterwards makes WANG the
        // nearest worker, at a distance of "0m".
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitLocation(WANG, 120.3, 30.3, cb)).success);
        assertEquals("王师傅", nearest("120.3", "30.3").getName());
        assertEquals("0m", nearest("120.3", "30.3").getDistance());

        // Live updates only count after auto location is switched on, and switching it on must
        // show as ssdw "1" in the profile.
        assertTrue(call((Callback<BaseEntity> cb) -> api.openAutoLocation(WANG, true, cb)).success);
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitAutoLocation(WANG, "120.05", "30.35", cb)).success);
        assertEquals("1", user(WANG).getSsdw());
        assertEquals("王师傅", nearest("120.05", "30.35").getName());
    }

    @Test
    public void updatedAvatarIsServedWhereTheAppReadsIt() throws Exception {
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        // The image is uploaded as MIME Base64. For 7 bytes the encoder emits a single line with
        // no breaks.
        String base64 = Base64.getMimeEncoder().encodeToString(image);
        assertTrue(call((Callback<String> cb) -> api.updateAvatar(LI, base64, cb)).success);

        // The avatar URL is read from the profile and fetched with the app's own OkHttp client.
        // Matching the bytes exactly proves that the server decoded the Base64 and serves the
        // image where the app looks for it.
        Request request = new Request.Builder().url(user(LI).getAvatar()).build();
        try (Response response = OkHttpEx.getClient().newCall(request).execute()) {
            assertArrayEquals(image, response.body().bytes());
        }
    }
}
