/*
 * Stand-in server, account and messages part (stands in for the app backend's account service
 * and the SMS gateway's check). Accounts (stubs/data/accounts.json) are registered, logged in
 * with their type, checked, reset and authenticated; sms/send keeps the code the MobSMS stand-in
 * issued for a phone, which api/verify accepts; api/reply serves the replies of a phone
 * (stubs/data/replies.json) for a token that is the DESede encryption of
 * "action=...&phone=...[&rid=...]". All of it is kept in memory.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AccountApi {
    /** The one DES3 key of the reply tokens. */
    public static final String DES3_KEY = "REPLACE_WITH_24CHAR_KEY_";

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** phone → the last code the SMS stand-in issued for it. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, List<Reply>> replies = new ConcurrentHashMap<>();

    public static class Account {
        public String phone;
        public String password;
        /** "1" = staff (人防用户), else an ordinary user. */
        public String type;
    }

    public static class Reply {
        public int rid;
        public String title;
        public String reply;
        public String uname;
        public long rtime;
        /** 1 = unread. */
        public int status;
    }

    static void register() {
        accounts.clear();
        for (Account a : StubServer.GSON.fromJson(StubServer.data("accounts.json"), Account[].class)) {
            accounts.put(a.phone, a);
        }
        replies.clear();
        Map<String, List<Reply>> data = StubServer.GSON.fromJson(StubServer.data("replies.json"),
                new TypeToken<Map<String, List<Reply>>>() {
                }.getType());
        replies.putAll(data);
        smsCodes.clear();

        StubServer.post("api/login", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Account a = accounts.get(String.valueOf(ex.form("phone")));
                Map<String, Object> r;
                if (a != null && a.password.equals(ex.form("password"))) {
                    r = result(1, "登录成功");
                    r.put("type", a.type);
                } else {
                    r = result(0, "手机号或密码错误");
                    r.put("type", null);
                }
                ex.json(r);
            }
        });
        StubServer.post("api/register", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                String phone = ex.form("phone");
                String password = ex.form("password");
                if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
                    ex.json(result(0, "手机号和密码不能为空"));
                } else if (accounts.containsKey(phone)) {
                    ex.json(result(0, "该手机号已注册"));
                } else {
                    Account a = new Account();
                    a.phone = phone;
                    a.password = password;
                    a.type = "0";
                    accounts.put(phone, a);
                    ex.json(result(1, "注册成功"));
                }
            }
        });
        StubServer.post("api/check", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                if (accounts.containsKey(String.valueOf(ex.form("phone")))) {
                    ex.json(result(0, "该手机号已注册"));
                } else {
                    ex.json(result(1, "该手机号可以注册"));
                }
            }
        });
        StubServer.post("api/modify", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Account a = accounts.get(String.valueOf(ex.form("phone")));
                String password = ex.form("password");
                if (a == null) {
                    ex.json(result(0, "该手机号未注册"));
                } else if (password == null || password.isEmpty()) {
                    ex.json(result(0, "密码不能为空"));
                } else {
                    a.password = password;
                    ex.json(result(1, "密码修改成功"));
                }
            }
        });
        StubServer.post("sms/send", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                smsCodes.put(ex.form("phone"), ex.form("code"));
                ex.json(result(1, "已发送"));
            }
        });
        StubServer.post("api/verify", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                String code = smsCodes.get(String.valueOf(ex.form("phone")));
                if (code != null && code.equals(ex.form("code"))) {
                    smsCodes.remove(ex.form("phone"));
                    ex.json(result(1, "验证成功"));
                } else {
                    ex.json(result(0, "验证码错误"));
                }
            }
        });
        StubServer.post("api/verifyRF", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Account a = accounts.get(String.valueOf(ex.form("phone")));
                if (a != null && "1".equals(a.type)) {
                    ex.json(result(0, "人防用户"));
                } else {
                    ex.json(result(1, "普通用户"));
                }
            }
        });
        StubServer.post("api/auth", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Map<String, String> p = decryptToken(ex.form("token"));
                Account a = p == null ? null : accounts.get(String.valueOf(p.get("phone")));
                if (a != null && a.password.equals(p.get("password"))) {
                    ex.json(result(1, "验证成功"));
                } else {
                    ex.json(result(0, "验证失败"));
                }
            }
        });
        StubServer.post("api/reply", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                Map<String, String> p = decryptToken(ex.form("token"));
                if (p == null || p.get("phone") == null) {
                    ex.json(result(-1, "无效的请求"));
                    return;
                }
                List<Reply> list = replies.get(p.get("phone"));
                if (list == null) {
                    list = new ArrayList<>();
                }
                String action = String.valueOf(p.get("action"));
                if (action.equals("replyNum")) {
                    int unread = 0;
                    for (Reply r : list) {
                        if (r.status == 1) {
                            unread++;
                        }
                    }
                    ex.json(result(unread, ""));
                } else if (action.equals("replyList")) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("code", 1);
                    r.put("rows", list);
                    ex.json(r);
                } else if (action.equals("replyUpdate")) {
                    for (Reply r : list) {
                        if (String.valueOf(r.rid).equals(p.get("rid"))) {
                            r.status = 0;
                            ex.json(result(1, "已读"));
                            return;
                        }
                    }
                    ex.json(result(-1, "消息不存在"));
                } else {
                    ex.json(result(-1, "无效的请求"));
                }
            }
        });
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** The fields of a token (DESede/ECB/PKCS5 with DES3_KEY, Base64), or null if it does not decrypt. */
    static Map<String, String> decryptToken(String token) {
        if (token == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8))));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(token));
            return StubServer.parseUrlEncoded(new String(plain, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
