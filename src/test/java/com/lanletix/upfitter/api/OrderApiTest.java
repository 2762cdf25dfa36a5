/*
 * Runs the cart, order, coupon and wallet calls of Api against the BackendServer of
 * BackendTestCase. Each test logs in as the seeded company or registers a new account, then checks
 * the effects of an order: on the balance, the cart, the phone status of the worker, the
 * transaction records and the messages. Pay type 3 settles at once from the balance. Pay type 2
 * leaves the order pending until the test calls server.markPaid with the order's plid. This shows
 * as the phone status, which reads "2" before payment and "1" after.
 */
package com.lanletix.upfitter.api;

import android.os.Parcel;

import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.Coupon;
import com.lanletix.upfitter.entity.Message;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.TransactionRecord;
import com.lanletix.upfitter.entity.Worker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cart, orders and wallet of Api against the backend replacement. */
public class OrderApiTest extends BackendTestCase {

    private Answer<BaseEntity> addToCart(String uid, String wid) throws Exception {
        return call(cb -> api.submitPutIntoShoppingCart(uid, wid, cb));
    }

    private List<ShoppingCartEntity> cart(String uid) throws Exception {
        return call((Callback<List<ShoppingCartEntity>> cb) -> api.fetchShoppingCartList(uid, 1, cb)).data;
    }

    private String balance(String uid) throws Exception {
        return call((Callback<String> cb) -> api.fetchBalance(uid, cb)).data;
    }

    /**
     * Returns the phone status of worker wid as seen by buyer uid: "2" before the phone is paid
     * for, "1" after, in the tests below.
     */
    private String telStatus(String uid, String wid) throws Exception {
        return call((Callback<String> cb) -> api.fetchWorkerPhoneStatus(uid, wid, cb)).data;
    }

    @Test
    public void checksOutTheCartByBalance() throws Exception {
        String uid = String.valueOf(login(COMPANY, "123456").getUid());
        assertTrue(addToCart(uid, LI).success);
        assertTrue(addToCart(uid, ZHANG).success);
        List<String> ids = new ArrayList<>();
        for (ShoppingCartEntity row : cart(uid)) {
            // Phone numbers in cart rows stay masked with **** until the phone is bought.
            assertTrue(row.getPhone().contains("****"));
            ids.add(row.getId());
        }
        assertEquals("2", telStatus(uid, LI));

        // An empty worker id together with the list of cart-row ids buys the whole cart. The two
        // phones at 10.00 each (the price WorkerApiTest reads) give 20.00, which takes the seeded
        // 100.00 down to 80.00.
        Answer<OrderEntity> order = call(cb -> api.submitOrder(3, uid, "", ids, "", cb));
        assertTrue(order.msg, order.success);
        assertEquals("20.00", order.data.getPrice());
        assertEquals("80.00", balance(uid));
        assertTrue(cart(uid).isEmpty());
        assertEquals("1", telStatus(uid, LI));
        // The newest transaction record comes first and shows the payment as -20.00.
        assertEquals("-20.00", call((Callback<List<TransactionRecord>> cb) -> api.fetchTransactionRecordList(uid, 1, cb)).data.get(0).getValue());

        // After the purchase both workers are in the company's list. The second entry shows an
        // unmasked phone and comment_status 1, meaning it can still be commented on.
        List<Worker> mine = call((Callback<List<Worker>> cb) -> api.fetchMyWorkerList(uid, 1, cb)).data;
        assertEquals(2, mine.size());
        assertEquals("13800000001", mine.get(1).getPhone());
        assertEquals(1, mine.get(1).getComment_status());
        List<Message> told = call((Callback<List<Message>> cb) -> api.fetchMessageList(LI, 1, cb)).data;
        // LI's newest message carries the order's plid as its sn, which ties the notice to this
        // order.
        assertEquals(order.data.getPlid(), told.get(0).getSn());
    }

    @Test
    public void refusesAWorkerAlreadyInTheCartUntilDeleted() throws Exception {
        String uid = String.valueOf(login(COMPANY, "123456").getUid());
        // The result of the first add is ignored; only the second add, which repeats the worker,
        // is expected to fail with the server's message.
        addToCart(uid, WANG);
        Answer<BaseEntity> again = addToCart(uid, WANG);
        assertFalse(again.success);
        assertEquals("该工人已在购物车中", again.msg);

        List<String> ids = new ArrayList<>();
        ids.add(cart(uid).get(0).getId());
        // Rows are deleted by their cart-row id, not by worker id, and adding WANG works again
        // only after the deletion.
        assertTrue(call((Callback<BaseEntity> cb) -> api.deleteShoppingCart(uid, ids, cb)).success);
        assertTrue(cart(uid).isEmpty());
        assertTrue(addToCart(uid, WANG).success);
    }

    @Test
    public void aCartRowKeepsEveryFieldThroughAParcel() throws Exception {
        String uid = String.valueOf(login(COMPANY, "123456").getUid());
        addToCart(uid, ZHANG);
        ShoppingCartEntity row = cart(uid).get(0);
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        // The position is set back to 0 so that createFromParcel reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        // Comparing the Gson JSON of both objects checks every serialized field without relying on
        // equals.
        assertEquals(JsonParse.gson.toJson(row), JsonParse.gson.toJson(ShoppingCartEntity.CREATOR.createFromParcel(parcel)));
    }

    @Test
    public void refusesTooLittleBalance() throws Exception {
        // A newly registered account has a balance of 0.00 (see rechargeWaitsForItsPayment), so a
        // pay-type-3 order is refused and the phone stays unpaid at status "2".
        String uid = String.valueOf(register("13700000011", "secret").getUid());
        Answer<OrderEntity> order = call(cb -> api.submitOrder(3, uid, LI, null, "", cb));
        assertFalse(order.success);
        assertEquals("余额不足", order.msg);
        assertEquals("2", telStatus(uid, LI));
    }

    @Test
    public void appliesOnlyACouponTheSumReaches() throws Exception {
        String uid = String.valueOf(register("13700000012", "secret").getUid());
        // A new account holds two coupons: a sum of 0.0 lists both, while a sum of 10.0 lists only
        // one. big is whichever id is not in the 10.0 list.
        List<Coupon> all = call((Callback<List<Coupon>> cb) -> api.fetchCoupon(uid, 0.0, cb)).data;
        List<Coupon> forTen = call((Callback<List<Coupon>> cb) -> api.fetchCoupon(uid, 10.0, cb)).data;
        assertEquals(2, all.size());
        assertEquals(1, forTen.size());
        String big = all.get(0).getId().equals(forTen.get(0).getId()) ? all.get(1).getId() : all.get(0).getId();

        // The order is refused because its sum does not meet the conditions of big.
        Answer<OrderEntity> tooBig = call(cb -> api.submitOrder(2, uid, LI, null, big, cb));
        assertFalse(tooBig.success);
        assertEquals("未满足优惠券使用条件", tooBig.msg);

        // Alipay leaves the order pending until its payment notice
        Answer<OrderEntity> order = call(cb -> api.submitOrder(2, uid, LI, null, forTen.get(0).getId(), cb));
        // The fitting coupon brings the 10.00 phone down to 5.00; the status stays "2" until
        // markPaid confirms the payment.
        assertEquals("5.00", order.data.getPrice());
        assertEquals("2", telStatus(uid, LI));
        assertTrue(server.markPaid(order.data.getPlid()));
        assertEquals("1", telStatus(uid, LI));
        // After payment the coupon listed for 10.0 reads a num of "1".
        assertEquals("1", call((Callback<List<Coupon>> cb) -> api.fetchCoupon(uid, 10.0, cb)).data.get(0).getNum());
    }

    @Test
    public void rechargeWaitsForItsPayment() throws Exception {
        String uid = String.valueOf(register("13700000013", "secret").getUid());
        // A pay-type-2 recharge makes a pending order for 50.00. The balance stays at 0.00 until
        // markPaid, then becomes 50.00 and is listed as +50.00.
        Answer<OrderEntity> recharge = call(cb -> api.submitRecharge(uid, "50.00", 2, cb));
        assertTrue(recharge.msg, recharge.success);
        assertEquals("50.00", recharge.data.getPrice());
        assertEquals("0.00", balance(uid));

        assertTrue(server.markPaid(recharge.data.getPlid()));
        assertEquals("50.00", balance(uid));
        assertEquals("+50.00", call((Callback<List<TransactionRecord>> cb) -> api.fetchTransactionRecordList(uid, 1, cb)).data.get(0).getValue());
    }
}
