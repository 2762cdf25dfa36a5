/*
 * Part of the replacement for the app's backend (used by tests and to start the app on this
 * machine): the in-memory state and the work each call does. BackendServer speaks HTTP for it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    /** Page size of the paged lists; equals the app's RequestConfig.PAGE_COUNT. */
    static final int PAGE = 10;
    static final String AVATAR_URL = "http://media.example/uploadfile/member/%d/180x180.jpeg";
    static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final String[] PROFILE = {"email", "username", "name", "phone", "avatar", "money",
            "freeze", "spend", "score", "experience", "adminid", "groupid", "levelid", "overdue", "regip",
            "regtime", "randcode", "ismobile", "complete", "is_auth", "xingbie", "nianling", "huji",
            "shenfenzheng", "czdz", "gongzhong", "gongling", "xinzi", "jiabanxinzi", "gerenjianjie", "xgzp",
            "spzs", "mdzp", "frsfz", "yyzz", "tuijianma", "mianfeicishu", "gxqdgz", "grzt", "fuwucishu",
            "dqwz_lng", "dqwz_lat", "qhzt", "qu", "shipintupian", "ssdw", "gzcs", "cshy", "pingfen"};

    /** Thrown by a call that fails; its message is the msg the app shows. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static final class Order {
        String plid, kind, type, couponId;
        int uid;
        BigDecimal price;
        List<Integer> wids = new ArrayList<>();
        boolean paid;
    }

    static final class Hire {
        int buyer, wid, commentStatus = 1;
        String sn;
    }

    static final class Upload {
        byte[] bytes;
        String id, ext, url;
        int uid;
    }

    final JsonObject seed;
    final Map<Integer, Map<String, String>> users = new TreeMap<>();
    final Map<String, String[]> codes = new HashMap<>();       // purpose:phone -> code, expiry
    final Map<String, String> lastCodes = new HashMap<>();     // phone -> last code sent
    final List<Map<String, String>> carts = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Long> access = new HashMap<>();           // buyer:wid -> expiry
    final List<Hire> hires = new ArrayList<>();
    final List<Map<String, String>> ledger = new ArrayList<>();
    final List<Map<String, String>> coupons = new ArrayList<>();
    final List<Map<String, String>> messages = new ArrayList<>();
    final List<Map<String, String>> comments = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<Integer, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100;
    private long nextId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> u = newUser(o.get("phone").getAsString(), o.get("password").getAsString(), "");
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                if (!f.getKey().equals("password")) {
                    u.put(f.getKey(), f.getValue().getAsString());
                }
            }
        }
    }

    // ---- helpers ----

    static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    String id() {
        return String.valueOf(nextId++);
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double num(String s, double none) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return none;
        }
    }

    /** The strings of a JSON array text such as ["3","7"]; empty when it is none. */
    static List<String> ids(String json) {
        List<String> list = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(e.getAsString());
            }
        } catch (RuntimeException ignored) {
            // not a JSON array: no ids
        }
        return list;
    }

    static <T> List<T> page(List<T> all, String page) {
        int p = (int) num(page, 1);
        int from = (Math.max(p, 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static String hash(String salt, String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Map<String, String> user(String uid) {
        Map<String, String> u = users.get((int) num(uid, -1));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    Map<String, String> byPhone(String phone) {
        for (Map<String, String> u : users.values()) {
            if (u.get("phone").equals(phone) || u.get("username").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    Map<String, String> worker(String wid) {
        Map<String, String> w = users.get((int) num(wid, -1));
        if (w == null || !"6".equals(w.get("groupid"))) {
            throw new Fail("该工人不存在");
        }
        return w;
    }

    static int uid(Map<String, String> u) {
        return Integer.parseInt(u.get("_uid"));
    }

    private Map<String, String> newUser(String phone, String password, String referral) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : PROFILE) {
            u.put(k, "");
        }
        int uid = nextUid++;
        String salt = Long.toHexString(random.nextLong());
        u.put("_uid", String.valueOf(uid));
        u.put("_salt", salt);
        u.put("_hash", hash(salt, password));
        u.put("username", phone);
        u.put("phone", phone);
        u.put("groupid", "0");
        u.put("money", "0.00");
        u.put("grzt", "1");
        u.put("qhzt", "2");
        u.put("ssdw", "1");
        u.put("gongzhong", "[]");
        u.put("gxqdgz", "[]");
        u.put("xgzp", "[]");
        u.put("fuwucishu", "0");
        u.put("pingfen", "5.0");
        u.put("tuijianma", referral);
        u.put("regtime", now());
        users.put(uid, u);
        return u;
    }

    String typeTitles(String idsJson) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids(idsJson)) {
            for (JsonElement e : seed.getAsJsonArray("workerTypes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    sb.append(sb.length() > 0 ? "、" : "").append(e.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        return sb.toString();
    }

    /** The User entity: every profile field, uid as a number, no password. */
    Map<String, Object> userJson(Map<String, String> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid(u));
        for (Map.Entry<String, String> e : u.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                m.put(e.getKey(), e.getValue());
            }
        }
        m.put("gz", typeTitles(u.get("gongzhong")));
        m.put("avatar", String.format(AVATAR_URL, uid(u)));
        return m;
    }

    long accessLeft(int buyer, int wid) {
        Long until = access.get(buyer + ":" + wid);
        return until == null ? 0 : Math.max(0, until - System.currentTimeMillis());
    }

    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "";
    }

    /** Where a worker is: the live position when auto location is on, else the one set by hand. */
    double[] position(Map<String, String> w) {
        boolean auto = empty(w.get("ssdw")) || "1".equals(w.get("ssdw"));
        String lng = auto && w.containsKey("_lng") ? w.get("_lng") : w.get("dqwz_lng");
        String lat = auto && w.containsKey("_lat") ? w.get("_lat") : w.get("dqwz_lat");
        double x = num(lng, Double.NaN), y = num(lat, Double.NaN);
        return Double.isNaN(x) || Double.isNaN(y) ? null : new double[]{x, y};
    }

    static double meters(double[] a, double[] b) {
        double r = Math.PI / 180, dLat = (b[1] - a[1]) * r, dLng = (b[0] - a[0]) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[1] * r) * Math.cos(b[1] * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The Worker entity as seen by the asking user (0: nobody) from a position (or null). */
    Map<String, Object> workerJson(Map<String, String> w, int asker, double[] from) {
        Map<String, Object> m = new LinkedHashMap<>();
        int wid = uid(w);
        long left = asker > 0 ? accessLeft(asker, wid) : 0;
        m.put("uid", String.valueOf(wid));
        m.put("name", w.get("name"));
        m.put("avatar", String.format(AVATAR_URL, wid));
        m.put("gongzhong", typeTitles(w.get("gongzhong")));
        for (String k : new String[]{"xinzi", "gongling", "fuwucishu", "pingfen", "grzt", "gzcs", "qu", "qhzt"}) {
            m.put(k, w.get(k));
        }
        double[] at = position(w);
        String distance = "";
        if (from != null && at != null) {
            double d = meters(from, at);
            distance = d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000);
        }
        m.put("distance", distance);
        m.put("comment_status", 0);
        m.put("phone", left > 0 ? w.get("phone") : masked(w.get("phone")));
        m.put("time", (int) (left / 1000));
        m.put("order_status", left > 0 ? "1" : "2");
        m.put("sn", "");
        return m;
    }

    static double[] point(String lng, String lat) {
        double x = num(lng, Double.NaN), y = num(lat, Double.NaN);
        return Double.isNaN(x) || Double.isNaN(y) ? null : new double[]{x, y};
    }

    int askerId(String uid) {
        int id = (int) num(uid, 0);
        return users.containsKey(id) ? id : 0;
    }

    /** Workers, nearest first when the caller's position is known. */
    List<Map<String, Object>> workerRows(List<Map<String, String>> found, String uid, String lng, String lat, String page) {
        final double[] from = point(lng, lat);
        List<Map<String, String>> sorted = new ArrayList<>(found);
        if (from != null) {
            Collections.sort(sorted, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> a, Map<String, String> b) {
                    double[] pa = position(a), pb = position(b);
                    return Double.compare(pa == null ? Double.MAX_VALUE : meters(from, pa), pb == null ? Double.MAX_VALUE : meters(from, pb));
                }
            });
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> w : page(sorted, page)) {
            rows.add(workerJson(w, askerId(uid), from));
        }
        return rows;
    }

    List<Map<String, String>> workers() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            if ("6".equals(u.get("groupid"))) {
                list.add(u);
            }
        }
        return list;
    }

    // ---- accounts ----

    String sendCode(String purpose, String phone) {
        if (empty(phone) || !phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        Map<String, String> u = byPhone(phone);
        if (purpose.equals("register") && u != null) {
            throw new Fail("该手机号已注册");
        }
        if (purpose.equals("reset") && u == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        lastCodes.put(phone, code);
        return code;
    }

    private void checkCode(String purpose, String phone, String code) {
        String[] c = codes.get(purpose + ":" + phone);
        if (c == null || empty(code) || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new Fail("验证码错误");
        }
        codes.remove(purpose + ":" + phone);
    }

    Map<String, Object> register(String phone, String password, String code, String referral) {
        if (empty(phone) || byPhone(phone) != null) {
            throw new Fail(empty(phone) ? "请输入手机号" : "该手机号已注册");
        }
        if (empty(password)) {
            throw new Fail("请输入密码");
        }
        checkCode("register", phone, code);
        Map<String, String> u = newUser(phone, password, empty(referral) ? "" : referral);
        Map<String, String> ref = empty(referral) ? null : byPhone(referral);
        if (ref == null && !empty(referral) && users.containsKey((int) num(referral, -1))) {
            ref = users.get((int) num(referral, -1));
        }
        if (ref != null) {
            u.put("_ref", ref.get("_uid"));
        }
        long t = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("newUserCoupons")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, String> coupon = new LinkedHashMap<>();
            coupon.put("id", id());
            coupon.put("uid", u.get("_uid"));
            coupon.put("title", c.get("title").getAsString());
            coupon.put("coupon", c.get("coupon").getAsString());
            coupon.put("term", c.get("term").getAsString());
            coupon.put("starttime", String.valueOf(t));
            coupon.put("endtime", String.valueOf(t + c.get("days").getAsLong() * 86400000L));
            coupon.put("inputtime", String.valueOf(t));
            coupon.put("num", c.get("num").getAsString());
            coupons.add(coupon);
        }
        return userJson(u);
    }

    Map<String, Object> login(String phone, String password) {
        Map<String, String> u = empty(phone) ? null : byPhone(phone);
        if (u == null || password == null || !hash(u.get("_salt"), password).equals(u.get("_hash"))) {
            throw new Fail("账号或密码错误");
        }
        return userJson(u);
    }

    void resetPassword(String phone, String password, String code) {
        Map<String, String> u = empty(phone) ? null : byPhone(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (empty(password)) {
            throw new Fail("请输入新密码");
        }
        checkCode("reset", phone, code);
        u.put("_hash", hash(u.get("_salt"), password));
    }

    void registerData(Map<String, String> u, String groupid, String types, String mdzp, String frsfz, String yyzz) {
        if (!"5".equals(groupid) && !"6".equals(groupid)) {
            throw new Fail("请选择身份");
        }
        u.put("groupid", groupid);
        if (!ids(types).isEmpty()) {
            registerWork(u, types);
        }
        registerThumb(u, mdzp, frsfz, yyzz);
    }

    void registerWork(Map<String, String> u, String types) {
        List<String> list = ids(types);
        if (list.isEmpty()) {
            throw new Fail("请选择工种");
        }
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        String json = a.toString();
        u.put("gxqdgz", json);
        if ("6".equals(u.get("groupid"))) {
            u.put("gongzhong", json);
        }
    }

    void registerThumb(Map<String, String> u, String mdzp, String frsfz, String yyzz) {
        String[][] pairs = {{"mdzp", mdzp}, {"frsfz", frsfz}, {"yyzz", yyzz}};
        for (String[] p : pairs) {
            if (!empty(p[1])) {
                u.put(p[0], p[1]);
            }
        }
    }

    /** The District (city) with this id or name, as {id, name, counties}; null when unknown. */
    JsonObject district(String idOrName) {
        for (JsonElement region : seed.getAsJsonArray("areas")) {
            for (JsonElement p : region.getAsJsonObject().getAsJsonArray("provinces")) {
                for (JsonElement d : p.getAsJsonObject().getAsJsonArray("cites")) {
                    JsonObject o = d.getAsJsonObject();
                    String name = o.get("name").getAsString();
                    if (o.get("id").getAsString().equals(idOrName) || name.equals(idOrName)
                            || name.replaceAll("市$", "").equals(idOrName.replaceAll("市$", ""))) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    String countyName(String id) {
        for (JsonElement region : seed.getAsJsonArray("areas")) {
            for (JsonElement p : region.getAsJsonObject().getAsJsonArray("provinces")) {
                for (JsonElement d : p.getAsJsonObject().getAsJsonArray("cites")) {
                    for (JsonElement c : d.getAsJsonObject().getAsJsonArray("counties")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                            return c.getAsJsonObject().get("name").getAsString();
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- workers ----

    private static boolean inRange(JsonArray menu, String index, String value) {
        int i = (int) num(index, 0);
        if (i < 1 || i > menu.size()) {
            return true;
        }
        JsonObject r = menu.get(i - 1).getAsJsonObject();
        double v = num(value, Double.NaN);
        return !Double.isNaN(v) && v >= r.get("min").getAsDouble() && v < r.get("max").getAsDouble();
    }

    List<Map<String, Object>> workerList(Map<String, String> q) {
        JsonObject city = empty(q.get("area")) ? null : district(q.get("area"));
        String county = empty(q.get("county")) ? null : countyName(q.get("county"));
        if ((!empty(q.get("area")) && city == null) || (!empty(q.get("county")) && county == null)) {
            return new ArrayList<>();
        }
        JsonObject menus = seed.getAsJsonObject("menus");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> w : workers()) {
            if ((city == null || city.get("name").getAsString().equals(w.get("gzcs")))
                    && (county == null || county.equals(w.get("qu")))
                    && (empty(q.get("gongzhong")) || ids(w.get("gongzhong")).contains(q.get("gongzhong")))
                    && (empty(q.get("xinzi")) || inRange(menus.getAsJsonArray("xinzi"), q.get("xinzi"), w.get("xinzi")))
                    && (empty(q.get("gongling")) || inRange(menus.getAsJsonArray("gongling"), q.get("gongling"), w.get("gongling")))) {
                found.add(w);
            }
        }
        return workerRows(found, q.get("uid"), q.get("lng"), q.get("lat"), q.get("page"));
    }

    List<Map<String, Object>> search(Map<String, String> q) {
        String k = empty(q.get("keyword")) ? "" : q.get("keyword").trim().toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> w : workers()) {
            String text = (w.get("name") + "|" + typeTitles(w.get("gongzhong")) + "|" + w.get("gzcs") + "|" + w.get("qu")
                    + "|" + w.get("czdz") + "|" + w.get("phone")).toLowerCase();
            if (text.contains(k)) {
                found.add(w);
            }
        }
        return workerRows(found, q.get("uid"), q.get("lng"), q.get("lat"), q.get("page"));
    }

    // ---- cart and orders ----

    void addCart(Map<String, String> u, String wid) {
        Map<String, String> w = worker(wid);
        for (Map<String, String> row : carts) {
            if (row.get("uid").equals(u.get("_uid")) && row.get("wid").equals(w.get("_uid"))) {
                throw new Fail("该工人已在购物车中");
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id());
        row.put("uid", u.get("_uid"));
        row.put("wid", w.get("_uid"));
        row.put("inputtime", now());
        carts.add(row);
    }

    List<Map<String, Object>> cartList(Map<String, String> u, String page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (num(page, 1) > 1) {
            return rows;
        }
        for (Map<String, String> row : carts) {
            if (row.get("uid").equals(u.get("_uid"))) {
                Map<String, Object> m = workerJson(users.get(Integer.parseInt(row.get("wid"))), uid(u), null);
                m.remove("sn");
                m.putAll(row);
                rows.add(m);
            }
        }
        return rows;
    }

    void deleteCart(String idsJson) {
        List<String> list = ids(idsJson);
        int before = carts.size();
        for (int i = carts.size() - 1; i >= 0; i--) {
            if (list.contains(carts.get(i).get("id"))) {
                carts.remove(i);
            }
        }
        if (list.isEmpty() || carts.size() == before) {
            throw new Fail("请选择要删除的工人");
        }
    }

    private Map<String, String> coupon(String id, int uid) {
        for (Map<String, String> c : coupons) {
            if (c.get("id").equals(id) && c.get("uid").equals(String.valueOf(uid))) {
                return c;
            }
        }
        return null;
    }

    private static boolean usable(Map<String, String> c, BigDecimal sum) {
        long t = System.currentTimeMillis();
        return num(c.get("num"), 0) > 0 && Long.parseLong(c.get("starttime")) <= t && t <= Long.parseLong(c.get("endtime"))
                && (sum == null || money(c.get("term")).compareTo(sum) <= 0);
    }

    BigDecimal phonePrice() {
        return money(seed.get("phonePrice").getAsString());
    }

    Order order(Map<String, String> u, String wid, String oid, String type, String couponId) {
        Order o = new Order();
        o.uid = uid(u);
        if (!empty(wid)) {
            o.wids.add(uid(worker(wid)));
        } else {
            List<String> rowIds = ids(oid);
            for (Map<String, String> row : carts) {
                if (rowIds.contains(row.get("id")) && row.get("uid").equals(u.get("_uid"))) {
                    o.wids.add(Integer.parseInt(row.get("wid")));
                }
            }
        }
        if (o.wids.isEmpty()) {
            throw new Fail("请选择工人");
        }
        if (!"2".equals(type) && !"3".equals(type)) {
            throw new Fail("暂不支持该支付方式");
        }
        BigDecimal sum = phonePrice().multiply(new BigDecimal(o.wids.size()));
        if (!empty(couponId)) {
            Map<String, String> c = coupon(couponId, o.uid);
            if (c == null || !usable(c, null)) {
                throw new Fail("优惠券不可用");
            }
            if (!usable(c, sum)) {
                throw new Fail("未满足优惠券使用条件");
            }
            sum = sum.subtract(money(c.get("coupon"))).max(BigDecimal.ZERO.setScale(2));
            o.couponId = couponId;
        }
        o.kind = "order";
        o.type = type;
        o.price = sum;
        o.plid = sn(o.uid);
        if ("3".equals(type)) {
            BigDecimal balance = money(u.get("money"));
            if (balance.compareTo(sum) < 0) {
                throw new Fail("余额不足");
            }
            u.put("money", balance.subtract(sum).toPlainString());
            record(o.uid, "购买工人联系方式", "-" + sum.toPlainString());
            orders.put(o.plid, o);
            pay(o);
        } else {
            orders.put(o.plid, o);
        }
        return o;
    }

    String sn(int uid) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + uid + id();
    }

    void record(int uid, String title, String value) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("uid", String.valueOf(uid));
        r.put("title", title);
        r.put("value", value);
        r.put("inputtime", now());
        ledger.add(0, r);
    }

    /** Marks an order or recharge paid and applies what it buys. */
    boolean pay(Order o) {
        if (o.paid) {
            return false;
        }
        o.paid = true;
        Map<String, String> buyer = users.get(o.uid);
        if (o.kind.equals("recharge")) {
            buyer.put("money", money(buyer.get("money")).add(o.price).toPlainString());
            record(o.uid, "充值", "+" + o.price.toPlainString());
            return true;
        }
        long hours = seed.get("accessHours").getAsLong();
        for (int wid : o.wids) {
            String key = o.uid + ":" + wid;
            long start = Math.max(System.currentTimeMillis(), access.containsKey(key) ? access.get(key) : 0);
            access.put(key, start + hours * 3600000L);
            Hire h = new Hire();
            h.buyer = o.uid;
            h.wid = wid;
            h.sn = o.plid;
            hires.add(0, h);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", id());
            m.put("uid", String.valueOf(wid));
            m.put("sn", o.plid);
            m.put("name", empty(buyer.get("name")) ? masked(buyer.get("phone")) : buyer.get("name"));
            m.put("inputtime", now());
            messages.add(0, m);
            Map<String, String> w = users.get(wid);
            w.put("fuwucishu", String.valueOf((int) num(w.get("fuwucishu"), 0) + 1));
            for (int i = carts.size() - 1; i >= 0; i--) {
                if (carts.get(i).get("uid").equals(String.valueOf(o.uid)) && carts.get(i).get("wid").equals(String.valueOf(wid))) {
                    carts.remove(i);
                }
            }
        }
        Map<String, String> c = o.couponId == null ? null : coupon(o.couponId, o.uid);
        if (c != null) {
            c.put("num", String.valueOf(Math.max(0, (int) num(c.get("num"), 0) - 1)));
        }
        return true;
    }

    Order recharge(Map<String, String> u, String price, String type) {
        BigDecimal amount = empty(price) ? null : money(price);
        if (amount == null || amount.signum() <= 0) {
            throw new Fail("请输入正确的充值金额");
        }
        if (!"2".equals(type)) {
            throw new Fail("暂不支持该支付方式");
        }
        Order o = new Order();
        o.kind = "recharge";
        o.uid = uid(u);
        o.type = type;
        o.price = amount;
        o.plid = sn(o.uid);
        orders.put(o.plid, o);
        return o;
    }

    List<Map<String, String>> couponList(Map<String, String> u, String price) {
        double p = num(price, 0);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : coupons) {
            if (c.get("uid").equals(u.get("_uid")) && num(c.get("num"), 0) > 0
                    && (p <= 0 || usable(c, BigDecimal.valueOf(p).setScale(2, RoundingMode.HALF_UP)))) {
                list.add(c);
            }
        }
        return list;
    }

    List<Map<String, String>> owned(List<Map<String, String>> all, Map<String, String> u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : all) {
            if (r.get("uid").equals(u.get("_uid"))) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- me ----

    List<Map<String, Object>> myWorkers(Map<String, String> u, String page) {
        List<Hire> mine = new ArrayList<>();
        for (Hire h : hires) {
            if (h.buyer == uid(u)) {
                mine.add(h);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Hire h : page(mine, page)) {
            Map<String, Object> m = workerJson(users.get(h.wid), h.buyer, null);
            m.put("comment_status", h.commentStatus);
            m.put("sn", h.sn);
            rows.add(m);
        }
        return rows;
    }

    /** Co-workers: other workers hired by an employer who also hired this user, or linked by referral. */
    List<Map<String, Object>> friends(Map<String, String> u, String page) {
        int me = uid(u);
        Set<Integer> employers = new LinkedHashSet<>();
        for (Hire h : hires) {
            if (h.wid == me) {
                employers.add(h.buyer);
            }
        }
        Set<Integer> found = new LinkedHashSet<>();
        for (Hire h : hires) {
            if (employers.contains(h.buyer) && h.wid != me) {
                found.add(h.wid);
            }
        }
        for (Map<String, String> o : users.values()) {
            if (u.get("_uid").equals(o.get("_ref")) || o.get("_uid").equals(u.get("_ref"))) {
                found.add(uid(o));
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (int id : found) {
            if ("6".equals(users.get(id).get("groupid"))) {
                list.add(users.get(id));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> w : page(list, page)) {
            Map<String, Object> m = workerJson(w, me, null);
            m.put("phone", w.get("phone"));
            rows.add(m);
        }
        return rows;
    }

    void deleteMessage(String id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).get("id").equals(id)) {
                messages.remove(i);
                return;
            }
        }
        throw new Fail("消息不存在");
    }

    void comment(Map<String, String> u, String wid, String text, String sort1, String sort2) {
        Map<String, String> w = worker(wid);
        Hire open = null;
        boolean hired = false;
        for (Hire h : hires) {
            if (h.buyer == uid(u) && h.wid == uid(w)) {
                hired = true;
                if (h.commentStatus == 1 && open == null) {
                    open = h;
                }
            }
        }
        if (open == null) {
            throw new Fail(hired ? "您已评价过该工人" : "您还没有雇佣该工人");
        }
        String t = empty(text) ? "" : text;
        if (t.length() > 300) {
            throw new Fail("评价内容不能超过300字");
        }
        double s1 = num(sort1, -1), s2 = num(sort2, -1);
        if (s1 < 0 || s1 > 5 || s2 < 0 || s2 > 5) {
            throw new Fail("请为工人打分");
        }
        open.commentStatus = 2;
        Map<String, String> c = new LinkedHashMap<>();
        c.put("uid", u.get("_uid"));
        c.put("wid", w.get("_uid"));
        c.put("sn", open.sn);
        c.put("comment", t);
        c.put("sort1", String.valueOf(s1));
        c.put("sort2", String.valueOf(s2));
        c.put("inputtime", now());
        comments.add(c);
        double total = 0;
        int n = 0;
        for (Map<String, String> x : comments) {
            if (x.get("wid").equals(w.get("_uid"))) {
                total += (num(x.get("sort1"), 0) + num(x.get("sort2"), 0)) / 2;
                n++;
            }
        }
        w.put("pingfen", String.format("%.1f", total / n));
    }

    void editInformation(Map<String, String> u, Map<String, String> q) {
        String[][] fields = {{"xingming", "name"}, {"xingbie", "xingbie"}, {"nianling", "nianling"}, {"huji", "huji"},
                {"shenfenzheng", "shenfenzheng"}, {"czdz", "czdz"}, {"gongzhong", "gongzhong"}, {"gongling", "gongling"},
                {"xinzi", "xinzi"}, {"jiabanxinzi", "jiabanxinzi"}, {"gerenjianjie", "gerenjianjie"}, {"xgzp", "xgzp"},
                {"spzs", "spzs"}, {"shipintupian", "shipintupian"}, {"cshy", "cshy"}};
        for (String[] f : fields) {
            String v = q.get(f[0]);
            u.put(f[1], empty(v) ? (f[1].equals("gongzhong") || f[1].equals("xgzp") ? "[]" : "") : v);
        }
        u.put("complete", "1");
    }

    void updateStatus(Map<String, String> u, String grzt, String qhzt) {
        if (!"1".equals(grzt) && !"2".equals(grzt)) {
            throw new Fail("状态错误");
        }
        u.put("grzt", grzt);
        u.put("qhzt", "1".equals(qhzt) ? "1" : "2");
    }

    void location(Map<String, String> u, String lngKey, String latKey, String lng, String lat) {
        if (point(lng, lat) == null) {
            throw new Fail("位置无效");
        }
        u.put(lngKey, lng);
        u.put(latKey, lat);
    }

    Upload upload(int uid, String ext, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new Fail("请选择文件");
        }
        Upload up = new Upload();
        String id = id();
        up.id = id;
        up.bytes = bytes;
        up.uid = uid;
        up.ext = empty(ext) ? "jpg" : ext.replaceAll("[^A-Za-z0-9]", "");
        up.url = "http://media.example/uploadfile/" + id + "." + up.ext;
        uploads.put(id, up);
        return up;
    }
}
