// Stand-in for the app's server (the one behind BuildConfig.API_BASE), for tests and local runs.
// It answers the app's actions at http://127.0.0.1:PORT/api/ from memory, keeps file bytes in a
// temporary folder and reads site data from stubs/server/data.json. It takes no payment (every
// order stays unpaid) and refuses every card.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final long QUOTA = 10L << 30;   // every account gets 10 GB
    static final long CODE_TTL = 600;      // an email code lasts 10 minutes
    static final Gson GSON = new Gson();
    static final SecureRandom RND = new SecureRandom();
    static final Map<String, String> CAT = new HashMap<>();
    static {
        String s = "image:jpg,jpeg,png,gif,webp,bmp,heic,svg;video:mp4,webm,mkv,mov,3gp,m4v,avi,flv,wmv;audio:mp3,flac,wav,m4a,aac,ogg,opus,wma;"
                + "doc:txt,log,md,json,xml,html,htm,csv,pdf,doc,docx,xls,xlsx,ppt,pptx,rtf;archive:zip,rar,7z,tar,gz,tgz,bz2,xz";
        for (String g : s.split(";")) for (String e : g.substring(g.indexOf(':') + 1).split(",")) CAT.put(e, g.substring(0, g.indexOf(':')));
    }

    static class User { long id; String username, email, nickname, phone = "", avatar = "", password; }
    static class Node { long id, parent, owner, size, created, modified, deleted; String name, mime = "", sha1 = ""; boolean dir, starred, trashed; File blob; }
    static class Code { String code, scene; long until; boolean used; }
    static class Share { String key, code, name; long id, owner, expire; List<Long> ids = new ArrayList<>(); int views, downloads; }
    static class Order { String no, product, payType; long owner, created; double amount; }
    static class Feedback { long owner, created; int status; String type, content, contact, reply = ""; }
    static class Part { String filename, type; byte[] data; }
    /** Form fields; a missing one reads as "". */
    static class F extends HashMap<String, String> { @Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; } }
    static class Fail extends RuntimeException { final int code; Fail(int c, String m) { super(m); code = c; } }
    static Fail fail(String m) { return new Fail(1, m); }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dir, tmp;
    private final JsonObject data;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<Long, Node> nodes = new LinkedHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private long nextId = 1;

    private StubServer(int port) throws IOException {
        dir = new File(System.getProperty("stub.dir", "stubs/server"));
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), UTF_8)).getAsJsonObject();
        tmp = Files.createTempDirectory("stubserver").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public synchronized String lastCode(String email) {
        Code c = codes.get(email == null ? "" : email.trim().toLowerCase());
        return c == null ? null : c.code;
    }

    /** What the site's staff do from their own console: reply to a feedback (status 1, replied). */
    public synchronized void reply(String content, String text) {
        for (Feedback b : feedbacks) if (b.content.equals(content)) { b.status = 1; b.reply = text; }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/api/");
    }

    // ---- HTTP ----

    /** POST /api/ takes actions; GET /f/ID, /avatar/NAME, /static/NAME serve bytes; /pay/NO is a payment page. */
    private void handle(HttpExchange ex) {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            File f = null;
            String mime = null;
            if (p[0].equals("api")) { api(ex); return; }
            if (p.length == 2 && p[0].equals("f")) {
                synchronized (this) { Node n = nodes.get(num(p[1])); if (n != null && !n.dir) { f = n.blob; mime = n.mime; } }
            } else if (p.length == 2 && p[0].matches("avatar|static") && !p[1].startsWith(".")) {
                f = new File(p[0].equals("avatar") ? tmp : dir, p[1]);
            } else if (p.length == 2 && p[0].equals("pay")) {
                page(ex, 200, "<p>这是本地替身服务器，不收款。订单 " + esc(p[1]) + " 保持未支付。</p>");
                return;
            }
            if (f == null || !f.isFile()) page(ex, 404, "<p>Not found</p>");
            else sendFile(ex, f, mime);
        } catch (Exception e) {
            try { page(ex, 500, "<p>" + esc(String.valueOf(e)) + "</p>"); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bo.write(buf, 0, n);
        F f = new F();
        Map<String, Part> parts = new HashMap<>();
        JsonObject out = new JsonObject();
        try {
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(bo.toByteArray(), type, f, parts);
            else form(bo.toString("UTF-8"), f);
            Object d;
            synchronized (this) { d = action(f.get("action"), f, parts, ex.getRequestHeaders().getFirst("Token"), origin(ex)); }
            out.addProperty("code", 0);
            out.addProperty("msg", "ok");
            out.add("data", d == null ? new JsonObject() : GSON.toJsonTree(d));
        } catch (Fail e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.getMessage());
            out.add("data", new JsonObject());
        }
        byte[] b = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    /** Absolute links use the address the client reached us by. */
    private static String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /** Sends a file, or one byte range of it when asked (the media players seek that way). */
    private static void sendFile(HttpExchange ex, File f, String mime) throws IOException {
        long len = f.length(), a = 0, z = len - 1;
        String r = ex.getRequestHeaders().getFirst("Range");
        boolean part = r != null && r.matches("bytes=\\d*-\\d*") && r.length() > 7;
        if (part) {
            String[] p = r.substring(6).split("-", -1);
            if (p[0].isEmpty()) a = Math.max(0, len - Long.parseLong(p[1]));
            else { a = Long.parseLong(p[0]); if (!p[1].isEmpty()) z = Math.min(z, Long.parseLong(p[1])); }
            if (a > z) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + z + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", mime == null || mime.isEmpty() ? guessMime(f.getName()) : mime);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long n = z - a + 1;
        ex.sendResponseHeaders(part ? 206 : 200, n > 0 ? n : -1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(a);
            byte[] buf = new byte[65536];
            for (int k; n > 0 && (k = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= k) ex.getResponseBody().write(buf, 0, k);
        } catch (IOException ignored) {
            // the client closed the connection early
        }
    }

    private static void page(HttpExchange ex, int status, String html) throws IOException {
        byte[] b = ("<!doctype html><meta charset=utf-8><body>" + html + "</body>").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    static void form(String s, Map<String, String> f) throws IOException {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    /** multipart/form-data: parts without a filename go to f as text, the others to parts. */
    static void multipart(byte[] b, String type, Map<String, String> f, Map<String, Part> parts) {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) throw fail("请求格式错误");
        byte[] delim = ("\r\n--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(ISO_8859_1);
        for (int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0); i >= 0; ) {
            int s = i + delim.length - 2;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
            int he = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), s), next = he < 0 ? -1 : indexOf(b, delim, he + 4);
            if (next < 0) break;
            String name = null, filename = null, ctype = null;
            for (String line : new String(b, s, he - s, UTF_8).split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line);
                    if (m.find()) name = m.group(1);
                    if ((m = FILENAME.matcher(line)).find()) filename = m.group(1).replace("%22", "\"");
                } else if (low.startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            if (name != null && filename == null) f.put(name, new String(b, he + 4, next - he - 4, UTF_8));
            else if (name != null) {
                Part p = new Part();
                p.filename = filename; p.type = ctype; p.data = Arrays.copyOfRange(b, he + 4, next);
                parts.put(name, p);
            }
            i = next + 2;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- actions ----

    private Object action(String action, F f, Map<String, Part> parts, String token, String origin) throws IOException {
        switch (action) {
            case "init": {
                JsonArray banners = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    b.addProperty("image_url", abs(origin, b.get("image_url").getAsString()));   // the banner adapter loads it as is
                    banners.add(b);
                }
                return obj("site_name", data.get("site_name"), "banners", banners, "notice", data.get("notice"), "customer_contact", data.get("customer_contact"));
            }
            case "app_version": {
                JsonObject v = data.getAsJsonObject("app_version").deepCopy();
                v.addProperty("has_update", v.get("latest_code").getAsInt() > num(f.get("vc")));
                v.addProperty("download_url", abs(origin, v.get("download_url").getAsString()));
                return v;
            }
            case "email_code": return emailCode(f.get("email").trim().toLowerCase(), f.get("scene"));
            case "register": return register(f);
            case "login": {
                String acc = f.get("account").trim();
                for (User u : users.values())
                    if ((u.username.equals(acc) || u.email.equalsIgnoreCase(acc)) && u.password.equals(f.get("password"))) return session(u);
                throw fail("用户名或密码错误");
            }
            case "login_by_code": return session(byCode(f, "login"));
            case "reset_password": {
                String pwd = f.get("new_password");
                if (pwd.length() < 6 || pwd.length() > 32) throw fail("新密码需6-32位");
                User u = byCode(f, "reset");
                u.password = pwd;
                return session(u);
            }
            case "find_username": {
                User u = byCode(f, "find");
                return obj("username", u.username, "nickname", u.nickname);
            }
            case "logout": if (token != null) tokens.remove(token); return null;
        }
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) throw new Fail(401, "请先登录");
        User u = users.get(uid);
        switch (action) {
            case "user/profile": return user(u);
            case "user_update": return userUpdate(u, f);
            case "user_stats": {
                int files = 0, folders = 0, trash = 0, sh = 0;
                for (Node n : nodes.values()) if (n.owner == u.id) { if (n.trashed) trash++; else if (!alive(n)) continue; else if (n.dir) folders++; else files++; }
                for (Share s : shares.values()) if (s.owner == u.id) sh++;
                return obj("file_count", files, "folder_count", folders, "trash_count", trash, "share_count", sh, "used_bytes", used(u), "quota_bytes", QUOTA);
            }
            case "user_avatar": {
                Part p = parts.get("avatar");
                if (p == null || p.data.length == 0) throw fail("请选择图片");
                String name = "avatar_" + u.id + "_" + System.currentTimeMillis() + "." + (ext(p.filename).isEmpty() ? "jpg" : ext(p.filename));
                Files.write(new File(tmp, name).toPath(), p.data);
                u.avatar = "/avatar/" + name;
                return obj("avatar", u.avatar);
            }
            case "file/list": return obj("list", list(u, f));
            case "file/upload": return item(upload(u, f, parts.get("file")));
            case "file/mkdir": return item(add(u, folderId(u, f.get("parent_id")), checkName(f.get("name")), true));
            case "file/rename": {
                Node n = live(u, num(f.get("id")));
                String name = checkName(f.get("name"));
                if (!unique(u.id, n.parent, name, n).equals(name)) throw fail("已存在同名文件");
                n.name = name;
                n.modified = now();
                if (!n.dir) n.mime = guessMime(name);
                return item(n);
            }
            case "file/move": case "file/copy": {
                long tid = folderId(u, f.get("target_id"));
                boolean move = action.equals("file/move");
                List<Node> list = new ArrayList<>();
                long size = 0;
                for (long id : ids(f.get("ids"))) {
                    Node n = live(u, id);
                    for (Node a = nodes.get(tid); a != null; a = nodes.get(a.parent))
                        if (a == n) throw fail("不能" + (move ? "移动" : "复制") + "到自身或其子文件夹");
                    list.add(n);
                    size += treeSize(n);
                }
                if (!move && used(u) + size > QUOTA) throw fail("空间不足");
                for (Node n : list) {
                    if (!move) copy(n, tid, unique(u.id, tid, n.name, null));
                    else if (n.parent != tid) { n.parent = tid; n.name = unique(u.id, tid, n.name, n); }
                }
                return null;
            }
            case "file/delete":
                for (long id : ids(f.get("ids"))) { Node n = live(u, id); n.trashed = true; n.deleted = now(); }
                return null;
            case "trash/list": {
                List<JsonObject> l = new ArrayList<>();
                for (Node n : nodes.values()) if (n.owner == u.id && n.trashed) {
                    JsonObject o = item(n);
                    o.addProperty("created_at", n.deleted);   // the trash screen shows created_at as the time of deletion
                    l.add(o);
                }
                return obj("list", l);
            }
            case "file/restore":
                for (long id : ids(f.get("ids"))) {
                    Node n = trashed(u, id);
                    n.trashed = false;
                    if (!alive(nodes.get(n.parent))) n.parent = 0;   // its folder is in the trash
                    n.name = unique(u.id, n.parent, n.name, n);
                }
                return null;
            case "file/destroy":
                for (long id : ids(f.get("ids"))) destroy(trashed(u, id));
                return null;
            case "trash/clear":
                for (Node n : new ArrayList<>(nodes.values())) if (n.owner == u.id && n.trashed && nodes.containsKey(n.id)) destroy(n);
                return null;
            case "file/star": {
                Node n = live(u, num(f.get("id")));
                n.starred = "1".equals(f.get("star"));
                return item(n);
            }
            case "file/info": return item(live(u, num(f.get("id"))));
            case "file/text": {
                Node n = live(u, num(f.get("id")));
                if (n.dir) throw fail("文件夹没有文本内容");
                byte[] b = Files.readAllBytes(n.blob.toPath());
                return obj("content", new String(b, 0, Math.min(b.length, 1 << 20), UTF_8));
            }
            case "share/create": {
                Share s = new Share();
                for (long id : ids(f.get("file_id"))) s.ids.add(live(u, id).id);
                s.owner = u.id;
                s.id = nextId++;
                s.key = random("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", 8);
                s.code = "1".equals(f.get("with_code")) ? random("abcdefghijkmnpqrstuvwxyz23456789", 4) : "";
                s.expire = num(f.get("expire")) > 0 ? now() + num(f.get("expire")) * 86400 : 0;   // expire: days, 0 = never
                s.name = nodes.get(s.ids.get(0)).name + (s.ids.size() > 1 ? " 等" + s.ids.size() + "个文件" : "");
                shares.put(String.valueOf(s.id), s);
                return obj("url", origin + "/s/" + s.key, "code", s.code);
            }
            case "share/list": {
                List<JsonObject> l = new ArrayList<>();
                for (Share s : shares.values()) if (s.owner == u.id)
                    l.add(obj("id", s.id, "file_name", s.name, "code", s.code, "url", origin + "/s/" + s.key, "expire_at", s.expire,
                            "view_count", s.views, "download_count", s.downloads));
                return obj("list", l);
            }
            case "share/cancel":
                for (String k : split(f.get("ids"))) {
                    Share s = shares.get(k);
                    if (s == null || s.owner != u.id) throw fail("分享不存在");
                    shares.remove(k);
                }
                return null;
            case "shop/products": return obj("groups", data.get("products"));
            case "order/create": {
                JsonObject p = product(num(f.get("product_id")));
                if (!f.get("pay_type").matches("alipay|wxpay")) throw fail("请选择支付方式");
                Order o = new Order();
                o.owner = u.id; o.created = now(); o.payType = f.get("pay_type");
                o.product = p.get("name").getAsString();
                o.amount = p.get("price").getAsDouble();
                o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
                orders.add(o);
                return obj("order_no", o.no, "amount", String.format(Locale.US, "%.2f", o.amount), "pay_url", origin + "/pay/" + o.no);
            }
            case "order/status":   // no payment is ever taken here
                for (Order o : orders) if (o.owner == u.id && o.no.equals(f.get("order_no"))) return obj("paid", false, "status", 0);
                throw fail("订单不存在");
            case "order/list": {
                List<JsonObject> l = new ArrayList<>();
                for (Order o : orders) if (o.owner == u.id)
                    l.add(0, obj("order_no", o.no, "product_name", o.product, "pay_type", o.payType, "amount", o.amount, "created_at", o.created, "status", 0));
                return obj("list", l);
            }
            case "card/redeem":
                throw fail(f.get("card_no").trim().isEmpty() ? "请输入卡号" : "卡密无效或已被使用");
            case "feedback/submit": {
                Feedback b = new Feedback();
                b.owner = u.id; b.created = now(); b.type = f.get("type"); b.content = f.get("content").trim(); b.contact = f.get("contact");
                if (b.content.isEmpty()) throw fail("请填写反馈内容");
                feedbacks.add(b);
                return null;
            }
            case "feedback/list": {
                List<JsonObject> l = new ArrayList<>();
                for (Feedback b : feedbacks) if (b.owner == u.id)
                    l.add(0, obj("type", b.type, "content", b.content, "contact", b.contact, "status", b.status, "reply", b.reply, "created_at", b.created));
                return obj("list", l);
            }
        }
        throw fail("未知操作：" + action);
    }

    // ---- accounts ----

    private Object emailCode(String email, String scene) {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw fail("邮箱格式不正确");
        if (!scene.matches("login|register|reset|find")) throw fail("未知的验证码用途");
        boolean known = byEmail(email) != null;
        if (scene.equals("register") && known) throw fail("该邮箱已被注册");
        if (!scene.equals("register") && !known) throw fail("该邮箱未注册");
        Code c = new Code();
        c.code = random("0123456789", 6); c.scene = scene; c.until = now() + CODE_TTL;
        codes.put(email, c);
        System.out.println("code for " + email + ": " + c.code);   // mail can't be sent from here
        return null;
    }

    private void checkCode(String email, String scene, String code) {
        Code c = codes.get(email.trim().toLowerCase());
        if (c == null || c.used || !c.scene.equals(scene) || !c.code.equals(code.trim()) || now() > c.until) throw fail("验证码错误或已过期");
        c.used = true;
    }

    private User byCode(F f, String scene) {
        User u = byEmail(f.get("email"));
        if (u == null) throw fail("该邮箱未注册");
        checkCode(f.get("email"), scene, f.get("code"));
        return u;
    }

    private Object register(F f) {
        String name = f.get("username").trim(), email = f.get("email").trim().toLowerCase(), pwd = f.get("password");
        if (name.length() < 3 || name.length() > 20 || name.contains("@")) throw fail("用户名需3-20位，且不含@");
        if (pwd.length() < 6) throw fail("密码至少6位");
        for (User x : users.values()) if (x.username.equalsIgnoreCase(name)) throw fail("用户名已被使用");
        if (byEmail(email) != null) throw fail("该邮箱已被注册");
        checkCode(email, "register", f.get("code"));
        User u = new User();
        u.id = users.size() + 1; u.username = name; u.nickname = name; u.email = email; u.password = pwd;
        users.put(u.id, u);
        return session(u);
    }

    private JsonObject session(User u) {
        String t = random("0123456789abcdef", 32);
        tokens.put(t, u.id);
        return obj("token", t, "user", user(u));
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JsonObject user(User u) {
        return obj("id", u.id, "username", u.username, "nickname", u.nickname, "email", u.email, "phone", u.phone, "avatar", u.avatar,
                "is_vip", false, "level", 0, "vip_expire_at", 0, "boost_expire_at", 0, "used_bytes", used(u), "quota_bytes", QUOTA);
    }

    /** Empty nickname or email keep the old one; a new password needs the right old one. */
    private JsonObject userUpdate(User u, F f) {
        String nick = f.get("nickname").trim(), email = f.get("email").trim().toLowerCase(), pwd = f.get("new_password");
        if (!email.isEmpty() && !email.equals(u.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw fail("邮箱格式不正确");
            if (byEmail(email) != null) throw fail("该邮箱已被使用");
        }
        if (!pwd.isEmpty()) {
            if (!u.password.equals(f.get("old_password"))) throw fail("原密码错误");
            if (pwd.length() < 6 || pwd.length() > 32) throw fail("新密码需6-32位");
            u.password = pwd;
        }
        if (!nick.isEmpty()) u.nickname = nick;
        if (!email.isEmpty()) u.email = email;
        u.phone = f.get("phone").trim();
        return user(u);
    }

    // ---- files ----

    /** A folder's children, or with a keyword or category the user's matching items anywhere (files only for a category). */
    private List<JsonObject> list(User u, F f) {
        String kw = f.get("keyword").trim().toLowerCase(), cat = f.get("category").trim();
        long parent = kw.isEmpty() && cat.isEmpty() ? folderId(u, f.get("parent_id")) : -1;
        List<Node> l = new ArrayList<>();
        for (Node n : nodes.values()) if (n.owner == u.id && (parent >= 0 ? n.parent == parent && !n.trashed
                : alive(n) && n.name.toLowerCase().contains(kw) && (cat.isEmpty() || !n.dir && cat.equals(category(ext(n.name)))))) l.add(n);
        String order = f.get("order");
        Comparator<Node> c = order.equals("time") ? Comparator.comparingLong((Node n) -> n.modified)
                : order.equals("size") ? Comparator.comparingLong((Node n) -> n.size)
                : order.equals("type") ? Comparator.comparing((Node n) -> ext(n.name)) : Comparator.comparing((Node n) -> n.name.toLowerCase());
        l.sort(Comparator.comparing((Node n) -> !n.dir).thenComparing(c));
        List<JsonObject> out = new ArrayList<>();
        for (Node n : l) out.add(item(n));
        return out;
    }

    private Node upload(User u, F f, Part p) throws IOException {
        if (p == null) throw fail("请选择文件");
        long parent = folderId(u, f.get("parent_id"));
        if (used(u) + p.data.length > QUOTA) throw fail("空间不足");
        Node n = add(u, parent, checkName(new File(p.filename.replace('\\', '/')).getName()), false);
        n.size = p.data.length;
        n.mime = p.type != null && !p.type.isEmpty() && !p.type.startsWith("application/octet-stream") ? p.type : guessMime(n.name);
        try { n.sha1 = String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(p.data))); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IOException(e); }
        n.blob = new File(tmp, "f" + n.id);
        Files.write(n.blob.toPath(), p.data);
        return n;
    }

    private Node add(User u, long parent, String name, boolean dir) {
        Node n = new Node();
        n.id = nextId++; n.owner = u.id; n.parent = parent; n.dir = dir;
        n.name = unique(u.id, parent, name, null);
        n.created = n.modified = now();
        nodes.put(n.id, n);
        return n;
    }

    private void copy(Node src, long parent, String name) throws IOException {
        Node c = add(users.get(src.owner), parent, name, src.dir);
        c.size = src.size; c.mime = src.mime; c.sha1 = src.sha1;
        if (!src.dir) Files.copy(src.blob.toPath(), (c.blob = new File(tmp, "f" + c.id)).toPath());
        else for (Node ch : children(src)) if (!ch.trashed) copy(ch, c.id, ch.name);
    }

    private void destroy(Node n) {
        for (Node ch : children(n)) destroy(ch);
        nodes.remove(n.id);
        if (n.blob != null) n.blob.delete();
    }

    private List<Node> children(Node p) {
        List<Node> l = new ArrayList<>();
        for (Node n : nodes.values()) if (n.parent == p.id && n.owner == p.owner) l.add(n);
        return l;
    }

    private long treeSize(Node n) {
        long s = n.size;
        for (Node ch : children(n)) if (!ch.trashed) s += treeSize(ch);
        return s;
    }

    /** Not in the trash, nor under a folder that is (null, the root, is alive). */
    private boolean alive(Node n) {
        for (; n != null; n = nodes.get(n.parent)) if (n.trashed) return false;
        return true;
    }

    private Node live(User u, long id) {
        Node n = nodes.get(id);
        if (n == null || n.owner != u.id || !alive(n)) throw fail("文件不存在");
        return n;
    }

    private Node trashed(User u, long id) {
        Node n = nodes.get(id);
        if (n == null || n.owner != u.id || !n.trashed) throw fail("回收站中没有该文件");
        return n;
    }

    /** 0 for the root, else the id of one of the user's live folders. */
    private long folderId(User u, String id) {
        if (num(id) == 0) return 0;
        Node n = live(u, num(id));
        if (!n.dir) throw fail("目标不是文件夹");
        return n.id;
    }

    /** name, or "name (k).ext" when a live sibling already has it. */
    private String unique(long owner, long parent, String name, Node self) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "", n = name;
        for (int k = 1; taken(owner, parent, n, self); k++) n = base + " (" + k + ")" + ext;
        return n;
    }

    private boolean taken(long owner, long parent, String name, Node self) {
        for (Node x : nodes.values()) if (x != self && x.owner == owner && x.parent == parent && !x.trashed && x.name.equals(name)) return true;
        return false;
    }

    private long used(User u) {
        long s = 0;
        for (Node n : nodes.values()) if (n.owner == u.id) s += n.size;
        return s;
    }

    /** url is a server path (the app makes it absolute from its base URL) that needs no header. */
    private static JsonObject item(Node n) {
        String ext = n.dir ? "" : ext(n.name);
        return obj("id", n.id, "parent_id", n.parent, "name", n.name, "ext", ext, "category", n.dir ? "" : category(ext),
                "mime", n.mime, "size", n.size, "sha1", n.sha1, "url", n.dir ? "" : "/f/" + n.id, "starred", n.starred,
                "is_dir", n.dir, "created_at", n.created, "modified_at", n.modified);
    }

    private JsonObject product(long id) {
        for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("products").entrySet())
            for (JsonElement e : g.getValue().getAsJsonArray())
                if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        throw fail("商品不存在");
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String abs(String origin, String path) { return path.startsWith("/") ? origin + path : path; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long num(String s) {
        try { return s == null || s.trim().isEmpty() ? 0 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static List<Long> ids(String s) {
        List<Long> l = new ArrayList<>();
        for (String x : split(s)) l.add(num(x));
        if (l.isEmpty()) throw fail("请选择文件");
        return l;
    }

    static String checkName(String name) {
        name = name.trim();
        if (name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) throw fail("名称无效");
        return name;
    }

    static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    static String category(String ext) { return CAT.getOrDefault(ext, "other"); }

    static String guessMime(String name) {
        String m = URLConnection.guessContentTypeFromName(name), e = ext(name), c = category(e);
        if (m != null) return m;
        if (e.equals("apk")) return "application/vnd.android.package-archive";
        return c.matches("image|video|audio") ? c + "/" + (e.equals("mp3") ? "mpeg" : e) : "application/octet-stream";
    }

    static String random(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
