/*
 * Replacement for the app's backend, for tests and for starting the app on this machine: a small
 * HTTP server (JDK com.sun.net.httpserver) that speaks the protocol of api/OkHttpApi (envelope
 * {"code","msg","data"}, code 1 = success) and keeps real state in memory, seeded from seed.json
 * beside this file. It routes by the path and query only, whatever the Host, since the app sends
 * every *.example host here. Each SMS it would send is printed as one line "SMS <phone> <code>".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each request becomes one map of fields: the query first, then either a url-encoded body or a
 * multipart body's plain fields, and a body field replaces a query field of the same name, while
 * uploaded files go in a separate map. The request is then routed on its s, c, m and param fields,
 * or on name for the function calls, while holding the store's lock, which lastCode, markPaid and
 * lastUnpaid also take. A Store.Fail becomes a code-0 envelope carrying its message, and any other
 * runtime error becomes a generic code-0 envelope, both with HTTP status 200.
 */
public class BackendServer {

    /** The code that BaseEntity.isSuccess takes as success; failures send 0. */
    public static final int SUCCESS = 1;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("backend/seed.json is not on the class path");
        }
        try {
            store = new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1:args[0] and returns; it runs until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.parseInt(args[0]));
        System.out.println("Backend replacement on " + s.getBaseUrl());
    }

    /** Starts a server in this process on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for the system property upfitter.backend. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /**
     * What Alipay's payment notice would do: marks the pending order or recharge with this plid
     * paid and applies it. The app never reports a payment, so only tests call this.
     */
    public boolean markPaid(String plid) {
        synchronized (store) {
            Store.Order o = store.orders.get(plid);
            return o != null && store.pay(o);
        }
    }

    /** The plid of the newest order or recharge still waiting for its payment, or null; for markPaid. */
    public String lastUnpaid() {
        synchronized (store) {
            String plid = null;
            for (Store.Order o : store.orders.values()) {
                if (!o.paid) {
                    plid = o.plid;
                }
            }
            return plid;
        }
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> q = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), q);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type, q, files);
            } else if (body.length > 0) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            synchronized (store) {
                reply = route(exchange.getRequestURI().getPath(), q, files);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(envelope(0, "服务器错误", null));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The app does not encode its query values: only %XX is decoded, a '+' stays a '+'. */
    private static void parseQuery(String raw, Map<String, String> q) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(percent(k), percent(v));
        }
    }

    private static String percent(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> q, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, bytes);
            } else {
                q.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String msg, Object data) {
        return json(envelope(SUCCESS, msg, data));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A form field sent as data[name] or name. */
    private static String arg(Map<String, String> q, String name) {
        String v = q.get("data[" + name + "]");
        return v != null ? v : q.get(name);
    }

    private Reply route(String path, Map<String, String> q, Map<String, byte[]> files) {
        if (path.startsWith("/uploadfile/")) {
            return file(path);
        }
        String s = q.get("s"), c = q.get("c"), m = q.get("m"), param = q.get("param");
        try {
            if ("member".equals(s) && "register".equals(c)) {
                return account(m, q);
            }
            if ("api".equals(c) && "data2".equals(m)) {
                if ("login".equals(param)) {
                    return ok("登录成功", store.login(q.get("username"), q.get("password")));
                }
                if ("upload".equals(param)) {
                    return upload(q, files);
                }
                if ("update_avatar".equals(param)) {
                    return avatar(q);
                }
                if ("function".equals(param)) {
                    return function(q.get("name"), q);
                }
            }
            if ("image".equals(c)) {
                return image(q.get("p"));
            }
            if ("work".equals(c)) {
                return page(m, q);
            }
            if ("apkdownload".equals(c)) {
                return html("下载", "<p>请在应用商店下载本应用。</p>");
            }
            return json(envelope(0, "接口不存在", null));
        } catch (Store.Fail f) {
            return json(envelope(0, f.getMessage(), null));
        }
    }

    private Reply account(String m, Map<String, String> q) {
        if ("vitid".equals(m) || "password_message".equals(m)) {
            String phone = q.get("phone");
            String code = store.sendCode("vitid".equals(m) ? "register" : "reset", phone);
            System.out.println("SMS " + phone + " " + code);
            return "vitid".equals(m) ? ok("验证码已发送", new JsonObject()) : ok("验证码已发送", "1");
        }
        if ("index".equals(m)) {
            return ok("注册成功", store.register(arg(q, "username"), arg(q, "password"), arg(q, "code"), arg(q, "tuijianma")));
        }
        if ("reset_password".equals(m)) {
            store.resetPassword(arg(q, "phone"), arg(q, "password"), arg(q, "code"));
            return ok("密码重置成功", new JsonObject());
        }
        return json(envelope(0, "接口不存在", null));
    }

    private Reply upload(Map<String, String> q, Map<String, byte[]> files) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            byte[] bytes = files.get("file");
            if (bytes == null && files.size() == 1) {
                bytes = files.values().iterator().next();
            }
            store.user(q.get("uid"));
            Store.Upload up = store.upload(q.get("ext"), bytes);
            r.put("code", SUCCESS);
            r.put("status", 1);
            r.put("success", true);
            r.put("msg", "上传成功");
            r.put("id", Integer.parseInt(up.id));
            r.put("url", up.url);
        } catch (Store.Fail f) {
            r.put("code", 0);
            r.put("status", 0);
            r.put("success", false);
            r.put("msg", f.getMessage());
        }
        return json(r);
    }

    private Reply avatar(Map<String, String> q) {
        Store.Row u = store.user(q.get("uid"));
        String file = q.get("file");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(file.substring(file.indexOf(',') + 1));
        } catch (RuntimeException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new Store.Fail("图片无效");
        }
        store.avatars.put(u.id("uid"), bytes);
        return ok("头像已更新", String.format(Store.AVATAR_URL, u.id("uid")));
    }

    private Reply file(String path) {
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[2].equals("member")) {
            byte[] bytes = store.avatars.get((int) Store.num(parts[3], -1));
            return bytes == null ? notFound() : new Reply(200, "image/jpeg", bytes);
        }
        Store.Upload up = parts.length == 3 ? store.uploads.get(parts[2].replaceAll("\\..*", "")) : null;
        return up == null ? notFound() : new Reply(200, mime(up.ext), up.bytes);
    }

    private static String mime(String ext) {
        return ext.equals("mp4") ? "video/mp4" : ext.equals("png") ? "image/png" : "image/jpeg";
    }

    /** A stored upload, or a plain placeholder for an image the seed names. */
    private Reply image(String p) {
        Store.Upload up = Store.empty(p) ? null : store.uploads.get(p);
        if (up != null) {
            return new Reply(200, mime(up.ext), up.bytes);
        }
        int rgb = Store.empty(p) ? 0xcccccc : (p.hashCode() & 0x7f7f7f) | 0x404040;
        return new Reply(200, "image/png", png(rgb));
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buf = new byte[4096];
            int n = deflater.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The HTML pages the app shows in a WebView. */
    private Reply page(String m, Map<String, String> q) {
        JsonObject pages = store.seed.getAsJsonObject("pages");
        if ("work_detail".equals(m)) {
            Store.Row w = store.worker(q.get("uid"));
            StringBuilder b = new StringBuilder("<h2>" + esc(w.get("name")) + "</h2>");
            String[][] rows = {{"工种", store.typeTitles(w.get("gongzhong"))}, {"工龄", w.get("gongling")},
                    {"薪资", w.get("xinzi")}, {"服务次数", w.get("fuwucishu")}, {"评分", w.get("pingfen")},
                    {"工作城市", w.get("gzcs") + w.get("qu")}, {"个人简介", w.get("gerenjianjie")}};
            for (String[] r : rows) {
                b.append("<p>").append(r[0]).append("：").append(esc(r[1])).append("</p>");
            }
            if (!Store.empty(w.get("spzs"))) {
                b.append("<a href=\"javascript:JSInterface.playVideo('").append(esc(w.get("spzs"))).append("','")
                        .append(esc(w.get("shipintupian"))).append("')\">播放视频</a>");
            }
            return html(w.get("name"), b.toString());
        }
        if ("woker_order".equals(m)) {
            List<Store.Row> list = store.workers();
            list.sort(Comparator.comparingDouble(w -> -Store.num(w.get("fuwucishu"), 0)));
            StringBuilder b = new StringBuilder("<ol>");
            for (Store.Row w : list) {
                b.append("<li>").append(esc(w.get("name"))).append(" 服务").append(esc(w.get("fuwucishu"))).append("次</li>");
            }
            return html("工人排行榜", b.append("</ol>").toString());
        }
        if (m != null && pages.has(m)) {
            return html("", "<p>" + esc(pages.get(m).getAsString()) + "</p>");
        }
        return notFound();
    }

    private JsonArray types(String catid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seed.getAsJsonArray("workerTypes")) {
            if (catid == null || e.getAsJsonObject().get("catid").getAsString().equals(catid)) {
                list.add(e);
            }
        }
        return list;
    }

    private Reply function(String name, Map<String, String> q) {
        JsonObject seed = store.seed;
        String uid = arg(q, "uid");
        switch (name == null ? "" : name) {
            case "work_list":
                return ok("", types(null));
            case "work_type":
                return ok("", types(q.get("catid")));
            case "area_list":
                return ok("", seed.get("areas"));
            case "get_area_id": {
                JsonObject d = Store.empty(q.get("area")) ? null : store.city(q.get("area"));
                if (d == null) {
                    throw new Store.Fail("暂未开通该城市");
                }
                JsonObject area = new JsonObject();
                area.add("id", d.get("id"));
                area.add("name", d.get("name"));
                return ok("", area);
            }
            case "register_data":
                store.registerData(store.user(uid), q.get("groupid"), q.get("gxqdgz"), q.get("mdzp"), q.get("frsfz"), q.get("yyzz"));
                return ok("提交成功", new JsonObject());
            case "register_work":
                store.registerWork(store.user(uid), q.get("gxdgz"));
                return ok("提交成功", new JsonObject());
            case "register_thumb":
                store.registerThumb(store.user(uid), q.get("mdzp"), q.get("frsfz"), q.get("yyzz"));
                return ok("提交成功", new JsonObject());
            case "member_info":
                return ok("", store.userJson(store.user(uid)));
            case "banner":
                return ok("", seed.get("banners"));
            case "woker_order":
                return ok("", seed.get("broadcasts"));
            case "company_order":
                return ok("", seed.get("companyOrders"));
            case "tfind_worker": {
                JsonObject image = new JsonObject();
                for (String k : new String[]{"thumbUrl", "thumb_url", "thumb"}) {
                    image.add(k, seed.get("threeStep"));
                }
                return ok("", image);
            }
            case "worker_filter_list": {
                JsonObject menu = new JsonObject();
                for (String k : new String[]{"gongling", "xinzi"}) {
                    JsonArray labels = new JsonArray();
                    for (JsonElement e : seed.getAsJsonObject("menus").getAsJsonArray(k)) {
                        labels.add(e.getAsJsonObject().get("label"));
                    }
                    menu.add(k, labels);
                }
                return ok("", menu);
            }
            case "worker_price":
                return ok("", store.phonePrice().toPlainString());
            case "worker_list":
                return ok("", store.workerList(q));
            case "search":
                return ok("", store.search(q));
            case "tel_status":
                return ok("", store.accessLeft(store.askerId(uid), (int) Store.num(q.get("wid"), -1)) > 0 ? "1" : "2");
            case "cart_list":
                return ok("", store.cartList(store.user(uid), q.get("page")));
            case "add_cart":
                store.addCart(store.user(uid), arg(q, "wid"));
                return ok("加入购物车成功", new JsonObject());
            case "del_cart":
                store.deleteCart(q.get("id"));
                return ok("删除成功", new JsonObject());
            case "order": {
                Store.Order o = store.order(store.user(uid), q.get("wid"), q.get("oid"), q.get("type"), q.get("coupon"));
                return ok(o.paid ? "支付成功" : "下单成功", orderJson(o));
            }
            case "recharge":
                return ok("下单成功", orderJson(store.recharge(store.user(uid), q.get("price"), q.get("type"))));
            case "user_money":
                return ok("", store.user(uid).get("money"));
            case "scorelog":
                return ok("", Store.page(Store.owned(store.ledger, store.user(uid)), q.get("page")));
            case "coupon_list":
                return ok("", store.couponList(store.user(uid), q.get("price")));
            case "order_woker_list":
                return ok("", store.myWorkers(store.user(uid), q.get("page")));
            case "woker_friends":
                return ok("", store.friends(store.user(uid), q.get("page")));
            case "my_message":
                return ok("", Store.page(Store.owned(store.messages, store.user(uid)), q.get("page")));
            case "del_message":
                store.deleteMessage(q.get("id"));
                return ok("删除成功", new JsonObject());
            case "comment_worker":
                store.comment(store.user(uid), arg(q, "wid"), arg(q, "comment"), arg(q, "sort1"), arg(q, "sort2"));
                return ok("评价成功", new JsonObject());
            case "feedback": {
                Store.Row u = store.user(uid);
                String opinion = arg(q, "opinion");
                if (Store.empty(opinion)) {
                    throw new Store.Fail("请输入反馈内容");
                }
                store.feedback.add(new Store.Row("uid", u.get("uid"), "opinion", opinion, "inputtime", Store.now()));
                return ok("提交成功", new JsonObject());
            }
            case "update_status":
                store.updateStatus(store.user(uid), q.get("status"), q.get("qhzt"));
                return ok("设置成功", new JsonObject());
            case "edit_information":
                store.editInformation(store.user(uid), q);
                return ok("保存成功", new JsonObject());
            case "edit_location":
                store.location(store.user(uid), "dqwz_lng", "dqwz_lat", arg(q, "lng"), arg(q, "lat"));
                return ok("设置成功", new JsonObject());
            case "real_time_location":
                store.location(store.user(uid), "_lng", "_lat", arg(q, "lng"), arg(q, "lat"));
                return ok("", new JsonObject());
            case "real_time_position": {
                String status = arg(q, "status");
                if (!"1".equals(status) && !"2".equals(status)) {
                    throw new Store.Fail("状态错误");
                }
                store.user(uid).put("ssdw", status);
                return ok("设置成功", new JsonObject());
            }
            default:
                return json(envelope(0, "接口不存在", null));
        }
    }

    private static Map<String, Object> orderJson(Store.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("price", o.price.toPlainString());
        m.put("plid", o.plid);
        m.put("sn", o.plid);
        return m;
    }
}
