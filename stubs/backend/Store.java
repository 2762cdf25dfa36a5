/*
 * Part of the replacement for the app's backend (for tests and for starting the app on this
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Holds the backend's whole state in memory, starting from a seed JSON whose users, worker types,
 * areas, menus, new-user coupons, phone price and access hours drive the calls. Each call checks
 * its input and throws Fail with the message to show, or returns Rows or maps built by userJson
 * and workerJson; userJson drops keys starting with "_", and workerJson masks a worker's phone
 * until the asking user has an unexpired access window. order() builds an Order for one worker or
 * for cart rows and takes off a coupon; with type 3 it also debits the balance and calls pay() at
 * once. Type 2 orders and recharges stay unpaid in orders until pay() runs. Because of its paid
 * flag, pay() applies an order only once: it grants access time, records hires and messages,
 * raises service counts, clears those cart rows and spends the coupon.
 */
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

    /** One stored record: a user, cart row, coupon, message... Keys starting with "_" stay private. */
    static final class Row extends LinkedHashMap<String, String> {
        Row(String... pairs) {
            for (int i = 0; i < pairs.length; i += 2) {
                put(pairs[i], pairs[i + 1]);
            }
        }

        int id(String key) {
            return (int) num(get(key), -1);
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
    }

    final JsonObject seed;
    final Map<Integer, Row> users = new TreeMap<>();
    final Map<String, String[]> codes = new HashMap<>();       // purpose:phone -> code, expiry
    final Map<String, String> lastCodes = new HashMap<>();     // phone -> last code sent
    final List<Row> carts = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Long> access = new HashMap<>();           // buyer:wid -> expiry
    final List<Hire> hires = new ArrayList<>();                 // newest first
    final List<Row> ledger = new ArrayList<>();                 // newest first
    final List<Row> coupons = new ArrayList<>();
    final List<Row> messages = new ArrayList<>();               // newest first
    final List<Row> comments = new ArrayList<>();
    final List<Row> feedback = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<Integer, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100;
    private long nextId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Row u = newUser(o.get("phone").getAsString(), o.get("password").getAsString());
            o.entrySet().stream().filter(f -> !f.getKey().equals("password")).forEach(f -> u.put(f.getKey(), f.getValue().getAsString()));
        }
    }

    // ---- helpers ----

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static long time() {
        return System.currentTimeMillis();
    }

    static String now() {
        return String.valueOf(time());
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
            new JsonParser().parse(json).getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        } catch (RuntimeException ignored) {
            // not a JSON array: no ids
        }
        return list;
    }

    /** Page p (from 1) of a list; past the end, an empty list. */
    static <T> List<T> page(List<T> all, String p) {
        int from = (Math.max((int) num(p, 1), 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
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

    Row user(String uid) {
        Row u = users.get((int) num(uid, -1));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    Row byPhone(String phone) {
        return users.values().stream().filter(u -> u.get("phone").equals(phone)).findFirst().orElse(null);
    }

    Row worker(String wid) {
        Row w = users.get((int) num(wid, -1));
        if (w == null || !"6".equals(w.get("groupid"))) {
            throw new Fail("该工人不存在");
        }
        return w;
    }

    List<Row> workers() {
        return users.values().stream().filter(u -> "6".equals(u.get("groupid"))).collect(Collectors.toList());
    }

    static <T> List<T> where(List<T> all, Predicate<T> test) {
        return all.stream().filter(test).collect(Collectors.toList());
    }

    static List<Row> owned(List<Row> all, Row u) {
        return where(all, r -> r.get("uid").equals(u.get("uid")));
    }

    private Row newUser(String phone, String password) {
        Row u = new Row();
        for (String k : PROFILE) {
            u.put(k, "");
        }
        String salt = Long.toHexString(random.nextLong());
        u.putAll(new Row("uid", String.valueOf(nextUid++), "_salt", salt, "_hash", hash(salt, password), "username", phone,
                "phone", phone, "groupid", "0", "money", "0.00", "grzt", "1", "qhzt", "2", "ssdw", "1", "gongzhong", "[]",
                "gxqdgz", "[]", "xgzp", "[]", "fuwucishu", "0", "pingfen", "5.0", "regtime", now()));
        users.put(u.id("uid"), u);
        return u;
    }

    String typeTitles(String idsJson) {
        List<String> titles = new ArrayList<>();
        for (String id : ids(idsJson)) {
            for (JsonElement e : seed.getAsJsonArray("workerTypes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    titles.add(e.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        return String.join("、", titles);
    }

    /** The User entity: every profile field, uid as a number, no password. */
    Map<String, Object> userJson(Row u) {
        Map<String, Object> m = new LinkedHashMap<>();
        u.forEach((k, v) -> m.put(k, v));
        m.keySet().removeIf(k -> k.startsWith("_"));
        m.put("uid", u.id("uid"));
        m.put("gz", typeTitles(u.get("gongzhong")));
        m.put("avatar", String.format(AVATAR_URL, u.id("uid")));
        return m;
    }

    long accessLeft(int buyer, int wid) {
        Long until = access.get(buyer + ":" + wid);
        return until == null ? 0 : Math.max(0, until - time());
    }

    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "";
    }

    static double[] point(String lng, String lat) {
        double x = num(lng, Double.NaN), y = num(lat, Double.NaN);
        return Double.isNaN(x) || Double.isNaN(y) ? null : new double[]{x, y};
    }

    /** Where a worker is: the live position when auto location is on, else the one set by hand. */
    static double[] position(Row w) {
        boolean auto = empty(w.get("ssdw")) || "1".equals(w.get("ssdw"));
        double[] live = point(w.get("_lng"), w.get("_lat"));
        return auto && live != null ? live : point(w.get("dqwz_lng"), w.get("dqwz_lat"));
    }

    static double meters(double[] a, double[] b) {
        if (b == null) {
            return Double.MAX_VALUE;
        }
        double r = Math.PI / 180, dLat = (b[1] - a[1]) * r, dLng = (b[0] - a[0]) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[1] * r) * Math.cos(b[1] * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The Worker entity as seen by the asking user (0: nobody) from a position (or null). */
    Map<String, Object> workerJson(Row w, int asker, double[] from) {
        Map<String, Object> m = new LinkedHashMap<>();
        int wid = w.id("uid");
        long left = accessLeft(asker, wid);
        m.put("uid", String.valueOf(wid));
        m.put("name", w.get("name"));
        m.put("avatar", String.format(AVATAR_URL, wid));
        m.put("gongzhong", typeTitles(w.get("gongzhong")));
        for (String k : new String[]{"xinzi", "gongling", "fuwucishu", "pingfen", "grzt", "gzcs", "qu", "qhzt"}) {
            m.put(k, w.get(k));
        }
        double d = from == null ? Double.MAX_VALUE : meters(from, position(w));
        m.put("distance", d == Double.MAX_VALUE ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
        m.put("comment_status", 0);
        m.put("phone", left > 0 ? w.get("phone") : masked(w.get("phone")));
        m.put("time", (int) (left / 1000));
        m.put("order_status", left > 0 ? "1" : "2");
        m.put("sn", "");
        return m;
    }

    int askerId(String uid) {
        int id = (int) num(uid, 0);
        return users.containsKey(id) ? id : 0;
    }

    /** A page of workers, nearest first when the caller's position is known. */
    List<Map<String, Object>> workerRows(List<Row> found, Map<String, String> q) {
        double[] from = point(q.get("lng"), q.get("lat"));
        if (from != null) {
            found.sort(Comparator.comparingDouble(w -> meters(from, position(w))));
        }
        return page(found, q.get("page")).stream().map(w -> workerJson(w, askerId(q.get("uid")), from)).collect(Collectors.toList());
    }

    // ---- accounts ----

    String sendCode(String purpose, String phone) {
        if (empty(phone) || !phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        if (purpose.equals("register") && byPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if (purpose.equals("reset") && byPhone(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, new String[]{code, String.valueOf(time() + CODE_LIFE)});
        lastCodes.put(phone, code);
        return code;
    }

    private void checkCode(String purpose, String phone, String code) {
        String[] c = codes.get(purpose + ":" + phone);
        if (c == null || empty(code) || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < time()) {
            throw new Fail("验证码错误");
        }
        codes.remove(purpose + ":" + phone);
    }

    /** A new user, with the new-user coupons; a referral code is the referrer's phone or uid. */
    Map<String, Object> register(String phone, String password, String code, String referral) {
        if (empty(phone) || byPhone(phone) != null) {
            throw new Fail(empty(phone) ? "请输入手机号" : "该手机号已注册");
        }
        if (empty(password)) {
            throw new Fail("请输入密码");
        }
        checkCode("register", phone, code);
        Row u = newUser(phone, password);
        if (!empty(referral)) {
            u.put("tuijianma", referral);
            Row ref = byPhone(referral) != null ? byPhone(referral) : users.get((int) num(referral, -1));
            if (ref != null && ref != u) {
                u.put("_ref", ref.get("uid"));
            }
        }
        long t = time();
        for (JsonElement e : seed.getAsJsonArray("newUserCoupons")) {
            JsonObject c = e.getAsJsonObject();
            coupons.add(new Row("id", id(), "uid", u.get("uid"), "title", c.get("title").getAsString(),
                    "coupon", c.get("coupon").getAsString(), "term", c.get("term").getAsString(), "starttime", String.valueOf(t),
                    "endtime", String.valueOf(t + c.get("days").getAsLong() * 86400000L), "inputtime", String.valueOf(t),
                    "num", c.get("num").getAsString()));
        }
        return userJson(u);
    }

    Map<String, Object> login(String phone, String password) {
        Row u = empty(phone) ? null : byPhone(phone);
        if (u == null || password == null || !hash(u.get("_salt"), password).equals(u.get("_hash"))) {
            throw new Fail("账号或密码错误");
        }
        return userJson(u);
    }

    void resetPassword(String phone, String password, String code) {
        Row u = empty(phone) ? null : byPhone(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (empty(password)) {
            throw new Fail("请输入新密码");
        }
        checkCode("reset", phone, code);
        u.put("_hash", hash(u.get("_salt"), password));
    }

    void registerData(Row u, String groupid, String types, String mdzp, String frsfz, String yyzz) {
        if (!"5".equals(groupid) && !"6".equals(groupid)) {
            throw new Fail("请选择身份");
        }
        u.put("groupid", groupid);
        if (!ids(types).isEmpty()) {
            registerWork(u, types);
        }
        registerThumb(u, mdzp, frsfz, yyzz);
    }

    /** The chosen worker types: the types of interest (a company may choose none), and for a worker its own types. */
    void registerWork(Row u, String types) {
        List<String> list = ids(types);
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        u.put("gxqdgz", a.toString());
        if ("6".equals(u.get("groupid"))) {
            u.put("gongzhong", a.toString());
        }
    }

    void registerThumb(Row u, String mdzp, String frsfz, String yyzz) {
        String[][] pairs = {{"mdzp", mdzp}, {"frsfz", frsfz}, {"yyzz", yyzz}};
        for (String[] p : pairs) {
            if (!empty(p[1])) {
                u.put(p[0], p[1]);
            }
        }
    }

    /** Every city (District) of the area tree. */
    List<JsonObject> cities() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement region : seed.getAsJsonArray("areas")) {
            for (JsonElement p : region.getAsJsonObject().getAsJsonArray("provinces")) {
                p.getAsJsonObject().getAsJsonArray("cites").forEach(d -> list.add(d.getAsJsonObject()));
            }
        }
        return list;
    }

    /** The city with this id or name (with or without 市); null when unknown. */
    JsonObject city(String idOrName) {
        String key = idOrName.replaceAll("市$", "");
        return cities().stream().filter(d -> d.get("id").getAsString().equals(idOrName)
                || d.get("name").getAsString().replaceAll("市$", "").equals(key)).findFirst().orElse(null);
    }

    String countyName(String id) {
        for (JsonObject d : cities()) {
            for (JsonElement c : d.getAsJsonArray("counties")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return c.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    // ---- workers ----

    /** Whether a value lies in the range of the menu label at a 1-based index (none chosen: yes). */
    private boolean inRange(String menu, String index, String value) {
        JsonArray labels = seed.getAsJsonObject("menus").getAsJsonArray(menu);
        int i = (int) num(index, 0);
        if (i < 1 || i > labels.size()) {
            return true;
        }
        JsonObject r = labels.get(i - 1).getAsJsonObject();
        double v = num(value, Double.NaN);
        return !Double.isNaN(v) && v >= r.get("min").getAsDouble() && v < r.get("max").getAsDouble();
    }

    List<Map<String, Object>> workerList(Map<String, String> q) {
        String area = q.get("area"), county = q.get("county"), type = q.get("gongzhong");
        JsonObject city = empty(area) ? null : city(area);
        String countyName = empty(county) ? null : countyName(county);
        if ((!empty(area) && city == null) || (!empty(county) && countyName == null)) {
            return new ArrayList<>();
        }
        return workerRows(where(workers(), w -> (city == null || city.get("name").getAsString().equals(w.get("gzcs")))
                && (countyName == null || countyName.equals(w.get("qu")))
                && (empty(type) || ids(w.get("gongzhong")).contains(type))
                && inRange("xinzi", q.get("xinzi"), w.get("xinzi"))
                && inRange("gongling", q.get("gongling"), w.get("gongling"))), q);
    }

    /** Workers whose name, types, city, district, address or phone hold the keyword. */
    List<Map<String, Object>> search(Map<String, String> q) {
        String k = empty(q.get("keyword")) ? "" : q.get("keyword").trim().toLowerCase();
        return workerRows(where(workers(), w -> String.join("|", w.get("name"), typeTitles(w.get("gongzhong")), w.get("gzcs"),
                w.get("qu"), w.get("czdz"), w.get("phone")).toLowerCase().contains(k)), q);
    }

    // ---- cart and orders ----

    void addCart(Row u, String wid) {
        Row w = worker(wid);
        if (!where(owned(carts, u), r -> r.get("wid").equals(w.get("uid"))).isEmpty()) {
            throw new Fail("该工人已在购物车中");
        }
        carts.add(new Row("id", id(), "uid", u.get("uid"), "wid", w.get("uid"), "inputtime", now()));
    }

    /** The whole cart on page 1: each row with its worker's fields (phone masked until bought). */
    List<Map<String, Object>> cartList(Row u, String page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Row row : num(page, 1) > 1 ? new ArrayList<Row>() : owned(carts, u)) {
            Map<String, Object> m = workerJson(users.get(row.id("wid")), u.id("uid"), null);
            m.remove("sn");
            m.putAll(row);
            rows.add(m);
        }
        return rows;
    }

    void deleteCart(String idsJson) {
        List<String> list = ids(idsJson);
        if (!carts.removeIf(r -> list.contains(r.get("id")))) {
            throw new Fail("请选择要删除的工人");
        }
    }

    private static boolean usable(Row c, BigDecimal sum) {
        long t = time();
        return num(c.get("num"), 0) > 0 && Long.parseLong(c.get("starttime")) <= t && t <= Long.parseLong(c.get("endtime"))
                && (sum == null || money(c.get("term")).compareTo(sum) <= 0);
    }

    BigDecimal phonePrice() {
        return money(seed.get("phonePrice").getAsString());
    }

    /** An order for one worker (wid) or for cart rows (oid); balance (type 3) pays it at once. */
    Order order(Row u, String wid, String oid, String type, String couponId) {
        Order o = new Order();
        o.uid = u.id("uid");
        if (!empty(wid)) {
            o.wids.add(worker(wid).id("uid"));
        } else {
            List<String> rowIds = ids(oid);
            where(owned(carts, u), r -> rowIds.contains(r.get("id"))).forEach(r -> o.wids.add(r.id("wid")));
        }
        if (o.wids.isEmpty()) {
            throw new Fail("请选择工人");
        }
        if (!"2".equals(type) && !"3".equals(type)) {
            throw new Fail("暂不支持该支付方式");
        }
        BigDecimal sum = phonePrice().multiply(new BigDecimal(o.wids.size()));
        if (!empty(couponId)) {
            Row c = coupons.stream().filter(x -> x.get("id").equals(couponId) && x.id("uid") == o.uid).findFirst().orElse(null);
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
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + uid + id();
    }

    void record(int uid, String title, String value) {
        ledger.add(0, new Row("uid", String.valueOf(uid), "title", title, "value", value, "inputtime", now()));
    }

    /**
     * Marks an order or recharge paid and applies it. A recharge adds to the balance. An order
     * lets the buyer call each worker for a while, lists the worker under the buyer's workers,
     * tells the worker, takes the workers out of the cart and uses the coupon.
     */
    boolean pay(Order o) {
        if (o.paid) {
            return false;
        }
        o.paid = true;
        Row buyer = users.get(o.uid);
        if (o.kind.equals("recharge")) {
            buyer.put("money", money(buyer.get("money")).add(o.price).toPlainString());
            record(o.uid, "充值", "+" + o.price.toPlainString());
            return true;
        }
        long hours = seed.get("accessHours").getAsLong();
        for (int wid : o.wids) {
            String key = o.uid + ":" + wid;
            access.put(key, Math.max(time(), access.getOrDefault(key, 0L)) + hours * 3600000L);
            Hire h = new Hire();
            h.buyer = o.uid;
            h.wid = wid;
            h.sn = o.plid;
            hires.add(0, h);
            messages.add(0, new Row("id", id(), "uid", String.valueOf(wid), "sn", o.plid,
                    "name", empty(buyer.get("name")) ? masked(buyer.get("phone")) : buyer.get("name"), "inputtime", now()));
            Row w = users.get(wid);
            w.put("fuwucishu", String.valueOf((int) num(w.get("fuwucishu"), 0) + 1));
            carts.removeIf(r -> r.id("uid") == o.uid && r.id("wid") == wid);
        }
        coupons.stream().filter(c -> c.get("id").equals(o.couponId)).forEach(c -> c.put("num", String.valueOf(Math.max(0, c.id("num") - 1))));
        return true;
    }

    /** A pending recharge; it adds to the balance once paid. */
    Order recharge(Row u, String price, String type) {
        BigDecimal amount = empty(price) ? null : money(price);
        if (amount == null || amount.signum() <= 0) {
            throw new Fail("请输入正确的充值金额");
        }
        if (!"2".equals(type)) {
            throw new Fail("暂不支持该支付方式");
        }
        Order o = new Order();
        o.kind = "recharge";
        o.uid = u.id("uid");
        o.type = type;
        o.price = amount;
        o.plid = sn(o.uid);
        orders.put(o.plid, o);
        return o;
    }

    /** The user's coupons left; for a sum above 0 only those usable for it now. */
    List<Row> couponList(Row u, String price) {
        double p = num(price, 0);
        return where(owned(coupons, u), c -> num(c.get("num"), 0) > 0
                && (p <= 0 || usable(c, BigDecimal.valueOf(p).setScale(2, RoundingMode.HALF_UP))));
    }

    // ---- me ----

    List<Map<String, Object>> myWorkers(Row u, String page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Hire h : page(where(hires, h -> h.buyer == u.id("uid")), page)) {
            Map<String, Object> m = workerJson(users.get(h.wid), h.buyer, null);
            m.put("comment_status", h.commentStatus);
            m.put("sn", h.sn);
            rows.add(m);
        }
        return rows;
    }

    /** Co-workers: other workers hired by an employer who also hired this user, or linked by referral. */
    List<Map<String, Object>> friends(Row u, String page) {
        int me = u.id("uid");
        Set<Integer> employers = where(hires, h -> h.wid == me).stream().map(h -> h.buyer).collect(Collectors.toSet());
        Set<Integer> found = new LinkedHashSet<>();
        where(hires, h -> employers.contains(h.buyer) && h.wid != me).forEach(h -> found.add(h.wid));
        where(new ArrayList<>(users.values()), o -> u.get("uid").equals(o.get("_ref")) || o.get("uid").equals(u.get("_ref")))
                .forEach(o -> found.add(o.id("uid")));
        List<Row> list = where(workers(), w -> found.contains(w.id("uid")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Row w : page(list, page)) {
            Map<String, Object> m = workerJson(w, me, null);
            m.put("phone", w.get("phone"));
            rows.add(m);
        }
        return rows;
    }

    void deleteMessage(String id) {
        if (!messages.removeIf(m -> m.get("id").equals(id))) {
            throw new Fail("消息不存在");
        }
    }

    /** A comment on a hired worker, once per hire; the worker's rating becomes the mean of the stars. */
    void comment(Row u, String wid, String text, String sort1, String sort2) {
        Row w = worker(wid);
        List<Hire> mine = where(hires, h -> h.buyer == u.id("uid") && h.wid == w.id("uid"));
        Hire open = mine.stream().filter(h -> h.commentStatus == 1).findFirst().orElse(null);
        if (open == null) {
            throw new Fail(mine.isEmpty() ? "您还没有雇佣该工人" : "您已评价过该工人");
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
        comments.add(new Row("uid", u.get("uid"), "wid", w.get("uid"), "sn", open.sn, "comment", t,
                "sort1", String.valueOf(s1), "sort2", String.valueOf(s2), "inputtime", now()));
        w.put("pingfen", String.format("%.1f", where(comments, c -> c.get("wid").equals(w.get("uid"))).stream()
                .mapToDouble(c -> (num(c.get("sort1"), 0) + num(c.get("sort2"), 0)) / 2).average().orElse(5)));
    }

    /** Overwrites the profile with every field sent (xingming is the name). */
    void editInformation(Row u, Map<String, String> q) {
        for (String k : new String[]{"xingming", "xingbie", "nianling", "huji", "shenfenzheng", "czdz", "gongzhong", "gongling",
                "xinzi", "jiabanxinzi", "gerenjianjie", "xgzp", "spzs", "shipintupian", "cshy"}) {
            String v = q.get(k);
            u.put(k.equals("xingming") ? "name" : k, !empty(v) ? v : k.equals("gongzhong") || k.equals("xgzp") ? "[]" : "");
        }
        u.put("complete", "1");
    }

    void updateStatus(Row u, String grzt, String qhzt) {
        if (!"1".equals(grzt) && !"2".equals(grzt)) {
            throw new Fail("状态错误");
        }
        u.put("grzt", grzt);
        u.put("qhzt", "1".equals(qhzt) ? "1" : "2");
    }

    void location(Row u, String lngKey, String latKey, String lng, String lat) {
        if (point(lng, lat) == null) {
            throw new Fail("位置无效");
        }
        u.put(lngKey, lng);
        u.put(latKey, lat);
    }

    Upload upload(String ext, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new Fail("请选择文件");
        }
        Upload up = new Upload();
        up.id = id();
        up.bytes = bytes;
        up.ext = empty(ext) ? "jpg" : ext.replaceAll("[^A-Za-z0-9]", "");
        up.url = "http://media.example/uploadfile/" + up.id + "." + up.ext;
        uploads.put(up.id, up);
        return up;
    }
}
