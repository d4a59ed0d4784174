/*
 * Every public method here sends one server action through Http.get().post: it packs its arguments
 * into an ordered form map and passes the callback along unchanged. The two shareCreate overloads
 * are the only exception, and the long one simply delegates to the String one. map builds the form
 * fields from alternating key and value arguments, and nullTo turns missing fileList filters into
 * empty strings. The class keeps no state, so calls can be made in any order, from any thread, and
 * the response always arrives through the Http.Cb given.
 */
package com.pelmebex.pan.api;

import java.util.LinkedHashMap;

public class Api {
    /**
     * Reads pairs as key at even index and value at the next odd index, keeping insertion order.
     * For example, ("a","1","b","2") gives {a=1, b=2}. An odd trailing key is dropped, so
     * ("a","1","b") gives {a=1}. A repeated key keeps its first position but takes the later
     * value. Null values are stored and later sent as "" by Http.post.
     */
    private static LinkedHashMap<String, String> map(String... pairs) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    // 公共
    public static void init(Http.Cb cb) { Http.get().post("init", null, cb); }
    /**
     * The platform value is fixed. The version code is sent as its decimal text, so 42 becomes
     * "42".
     */
    public static void appVersion(int versionCode, Http.Cb cb) { Http.get().post("app_version", map("platform", "android", "vc", String.valueOf(versionCode)), cb); }

    // 登录注册
    public static void login(String account, String password, Http.Cb cb) { Http.get().post("login", map("account", account, "password", password), cb); }
    public static void loginByCode(String email, String code, Http.Cb cb) { Http.get().post("login_by_code", map("email", email, "code", code), cb); }
    /**
     * The scene string is forwarded as is. Which scenes exist is decided by the callers and the
     * server.
     */
    public static void sendCode(String email, String scene, Http.Cb cb) { Http.get().post("email_code", map("email", email, "scene", scene), cb); }
    public static void register(String username, String email, String code, String password, Http.Cb cb) { Http.get().post("register", map("username", username, "email", email, "code", code, "password", password), cb); }
    public static void logout(Http.Cb cb) { Http.get().post("logout", null, cb); }

    // 用户
    public static void profile(Http.Cb cb) { Http.get().post("user/profile", null, cb); }
    /**
     * All five fields are always sent, even when unchanged. Null arguments reach the server as
     * empty strings rather than as absent keys.
     */
    public static void updateProfile(String nickname, String email, String phone, String oldPassword, String newPassword, Http.Cb cb) {
        Http.get().post("user_update", map("nickname", nickname, "email", email, "phone", phone, "old_password", oldPassword, "new_password", newPassword), cb);
    }
    public static void stats(Http.Cb cb) { Http.get().post("user_stats", null, cb); }

    // 文件
    public static void fileList(long parentId, String category, String keyword, String order, Http.Cb cb) {
        // parentId goes out as decimal text. Null category, keyword or order become "" here, so
        // the request always carries all four keys.
        Http.get().post("file/list", map("parent_id", String.valueOf(parentId), "category", nullTo(category), "keyword", nullTo(keyword), "order", nullTo(order)), cb);
    }
    public static void mkdir(long parentId, String name, Http.Cb cb) { Http.get().post("file/mkdir", map("parent_id", String.valueOf(parentId), "name", name), cb); }
    public static void rename(long id, String name, Http.Cb cb) { Http.get().post("file/rename", map("id", String.valueOf(id), "name", name), cb); }
    /**
     * ids is one preformatted string passed through untouched, and the same holds for copy,
     * delete, destroy, restore and shareCancel.
     */
    public static void move(String ids, long targetId, Http.Cb cb) { Http.get().post("file/move", map("ids", ids, "target_id", String.valueOf(targetId)), cb); }
    public static void copy(String ids, long targetId, Http.Cb cb) { Http.get().post("file/copy", map("ids", ids, "target_id", String.valueOf(targetId)), cb); }
    public static void delete(String ids, Http.Cb cb) { Http.get().post("file/delete", map("ids", ids), cb); }
    public static void destroy(String ids, Http.Cb cb) { Http.get().post("file/destroy", map("ids", ids), cb); }
    public static void restore(String ids, Http.Cb cb) { Http.get().post("file/restore", map("ids", ids), cb); }
    public static void trashList(Http.Cb cb) { Http.get().post("trash/list", null, cb); }
    public static void trashClear(Http.Cb cb) { Http.get().post("trash/clear", null, cb); }
    /**
     * The star flag is sent as the decimal text of the int given. No range check is made here.
     */
    public static void star(long id, int star, Http.Cb cb) { Http.get().post("file/star", map("id", String.valueOf(id), "star", String.valueOf(star)), cb); }
    public static void fileInfo(long id, Http.Cb cb) { Http.get().post("file/info", map("id", String.valueOf(id)), cb); }
    public static void fileText(long id, Http.Cb cb) { Http.get().post("file/text", map("id", String.valueOf(id)), cb); }

    // 分享
    public static void shareCreate(long fileId, int withCode, long expire, Http.Cb cb) {
        // Converts the numeric id to decimal text and delegates, so both overloads produce the
        // same request.
        shareCreate(String.valueOf(fileId), withCode, expire, cb);
    }
    public static void shareCreate(String fileId, int withCode, long expire, Http.Cb cb) {
        Http.get().post("share/create", map("file_id", fileId, "with_code", String.valueOf(withCode), "expire", String.valueOf(expire)), cb);
    }
    public static void shareList(Http.Cb cb) { Http.get().post("share/list", null, cb); }
    public static void shareCancel(String ids, Http.Cb cb) { Http.get().post("share/cancel", map("ids", ids), cb); }

    // 商城
    public static void shop(Http.Cb cb) { Http.get().post("shop/products", null, cb); }
    public static void createOrder(long productId, String payType, Http.Cb cb) { Http.get().post("order/create", map("product_id", String.valueOf(productId), "pay_type", payType), cb); }
    public static void orderStatus(String orderNo, Http.Cb cb) { Http.get().post("order/status", map("order_no", orderNo), cb); }
    public static void orderList(Http.Cb cb) { Http.get().post("order/list", null, cb); }
    public static void redeem(String cardNo, Http.Cb cb) { Http.get().post("card/redeem", map("card_no", cardNo), cb); }

    // 反馈
    public static void feedbackSubmit(String type, String content, String contact, Http.Cb cb) {
        Http.get().post("feedback/submit", map("type", type, "content", content, "contact", contact), cb);
    }
    public static void feedbackList(Http.Cb cb) {
        Http.get().post("feedback/list", null, cb);
    }

    // 忘记密码
    public static void resetPassword(String email, String code, String newPassword, Http.Cb cb) {
        Http.get().post("reset_password", map("email", email, "code", code, "new_password", newPassword), cb);
    }
    public static void findUsername(String email, String code, Http.Cb cb) {
        Http.get().post("find_username", map("email", email, "code", code), cb);
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    private static String nullTo(String s) { return s == null ? "" : s; }
}
