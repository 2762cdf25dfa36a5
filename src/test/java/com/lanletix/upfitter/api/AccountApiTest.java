/*
 * Calls the account methods of Api directly against the test backend, using helpers from
 * BackendTestCase. call turns a callback into an Answer with success, msg and data; recorded
 * returns the raw HTTP request; register and login are used for a whole sign-up or sign-in. Covers
 * registration and login, refusal of a wrong code, a taken phone and a wrong password, the login
 * body, password reset, role, types and images in the member info, and the worker type and area
 * lists.
 */
package com.lanletix.upfitter.api;

import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.District;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;

import org.junit.Test;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account calls of Api against the backend replacement. */
public class AccountApiTest extends BackendTestCase {

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception {
        User user = register("13700000001", "secret");
        // A freshly registered user has group 0 until a role is submitted.
        assertEquals("0", user.getGroupid());

        User again = login("13700000001", "secret");
        assertEquals(user.getUid(), again.getUid());
        assertEquals("13700000001", again.getPhone());
    }

    @Test
    public void refusesAWrongCodeATakenPhoneAndAWrongPassword() throws Exception {
        call((Callback<BaseEntity> cb) -> api.sendMessage("13700000002", cb));
        // The wrong code must differ from the code that was actually sent: it is 000000 unless
        // that was sent, in which case it is 111111.
        String wrong = "000000".equals(server.lastCode("13700000002")) ? "111111" : "000000";
        Answer<User> badCode = call(cb -> api.register("13700000002", "secret", wrong, "", cb));
        assertFalse(badCode.success);
        assertEquals("验证码错误", badCode.msg);

        // COMPANY is already registered, so even asking for a code for it fails.
        Answer<BaseEntity> taken = call(cb -> api.sendMessage(COMPANY, cb));
        assertFalse(taken.success);
        assertEquals("该手机号已注册", taken.msg);

        Answer<User> badPassword = call(cb -> api.submitLogin(COMPANY, "654321", cb));
        assertFalse(badPassword.success);
        // For a bad password only a non-empty message is required, not its wording.
        assertFalse(badPassword.msg.isEmpty());
    }

    @Test
    public void theLoginPasswordTravelsInTheBodyNotTheUrl() throws Exception {
        RecordedRequest login = recorded((Callback<User> cb) -> api.submitLogin(COMPANY, "123456", cb));
        // The path is also the failure message, so a leak shows up in the report.
        assertFalse(login.getPath(), login.getPath().contains("123456"));
        // The body must be exactly this form encoding, with username before password.
        assertEquals("username=" + COMPANY + "&password=123456", login.getBody().readUtf8());
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        // The reset code must be requested first, so that a code of "x" is refused as a wrong code
        // and not as a missing one.
        assertTrue(call((Callback<String> cb) -> api.submitResetPasswordSendMessage(COMPANY, cb)).success);
        Answer<BaseEntity> badCode = call(cb -> api.resetPassword(COMPANY, "newpass", "x", cb));
        assertEquals("验证码错误", badCode.msg);

        Answer<BaseEntity> reset = call(cb -> api.resetPassword(COMPANY, "newpass", server.lastCode(COMPANY), cb));
        assertTrue(reset.msg, reset.success);
        // After the reset the old password fails and the new one logs in.
        assertFalse(call((Callback<User> cb) -> api.submitLogin(COMPANY, "123456", cb)).success);
        login(COMPANY, "newpass");
    }

    @Test
    public void roleWorkerTypesAndImagesShowInTheMemberInfo() throws Exception {
        String uid = String.valueOf(register("13700000003", "secret").getUid());
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitRoleType(uid, 6, cb)).success);
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitWorkerType(uid, "[\"1\",\"3\"]", cb)).success);
        // Images are passed as three upload ids in order, and the second one, 12, comes back as
        // frsfz.
        assertTrue(call((Callback<BaseEntity> cb) -> api.submitCompanyImages(uid, "11", "12", "13", cb)).success);

        User user = call((Callback<User> cb) -> api.fetchUserInfo(uid, cb)).data;
        assertEquals("6", user.getGroupid());
        assertEquals("[\"1\",\"3\"]", user.getGongzhong());
        // Types 1 and 3 are stored exactly as sent, and their titles are joined into gz.
        assertEquals("木工、水电工", user.getGz());
        assertEquals("12", user.getFrsfz());

        // An unknown uid gives a failed answer with null data.
        Answer<User> nobody = call(cb -> api.fetchUserInfo("9999", cb));
        assertFalse(nobody.success);
        assertNull(nobody.data);
    }

    @Test
    public void registerInformationSetsTheCompanyAndItsTypes() throws Exception {
        String uid = String.valueOf(register("13700000004", "secret").getUid());
        List<WorkerType> types = call((Callback<List<WorkerType>> cb) -> api.fetchWorkerTypeByBaseType(2, cb)).data;
        // subList(0, 1) submits only the first type of base type 2, with role 5 and images 21, 22
        // and 23. The interests come back as a one-id JSON array, and the first image comes back
        // as mdzp.
        Answer<BaseEntity> a = call(cb -> api.submitRegisterInformation(uid, "5", types.subList(0, 1), "21", "22", "23", cb));
        assertTrue(a.msg, a.success);

        User user = call((Callback<User> cb) -> api.fetchUserInfo(uid, cb)).data;
        assertEquals("5", user.getGroupid());
        assertEquals("[\"" + types.get(0).getId() + "\"]", user.getGxqdgz());
        assertEquals("21", user.getMdzp());
    }

    @Test
    public void servesWorkerTypesAndTheAreaTree() throws Exception {
        List<WorkerType> all = call((Callback<List<WorkerType>> cb) -> api.fetchWorkerTypeList(cb)).data;
        List<WorkerType> install = call((Callback<List<WorkerType>> cb) -> api.fetchWorkerTypeByBaseType(2, cb)).data;
        // There are seven types in all and three under base type 2, and the first of those has the
        // title checked below.
        assertEquals(7, all.size());
        assertEquals(3, install.size());
        assertEquals("吊顶安装", install.get(0).getTitle());

        List<Area> areas = call((Callback<List<Area>> cb) -> api.fetchAreaList(cb)).data;
        // Areas nest from area to provinces to cites to counties; this checks the first county of
        // the first city.
        District hangzhou = areas.get(0).getProvinces().get(0).getCites().get(0);
        assertEquals("西湖区", hangzhou.getCounties().get(0).getName());

        // Looking up a city by name returns the same id as in the tree, and a name that is not in
        // the tree fails.
        Area found = call((Callback<Area> cb) -> api.fetchAreaByName("杭州市", cb)).data;
        assertEquals(hangzhou.getId(), found.getId());
        assertFalse(call((Callback<Area> cb) -> api.fetchAreaByName("拉萨市", cb)).success);
    }
}
