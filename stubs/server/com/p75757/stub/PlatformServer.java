/*
 * Stand-in for the SDK's platform server (accounts, SMS codes, pay orders, coupons, coins,
 * settings, ads): a sign-in and billing service that is not rebuilt here. It runs in memory on
 * 127.0.0.1, started in-process by the tests and the example, and speaks the SDK's protocol for
 * real: GET /security/get-key answers Base64(RSA-private-encrypt(session key)) with the key pair
 * kept in stubs/, tied to a SESSID cookie; every other call is a POST of
 * Base64(3DES-CBC(JSON) + 8-byte IV), answered the same way. An unknown session answers HTTP 403.
 * The SDK reaches it through the JVM's proxy setting (see README), so requests arrive in absolute
 * form and are answered by path; any other GET serves an image or the update file.
 */
package com.p75757.stub;

import com.game.sdk.utils.TripleDesCipher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class PlatformServer {
    public static final String PUBLIC_KEY_FILE = "stubs/server-key.pub";
    static final String PRIVATE_KEY_FILE = "stubs/server-key.pk8";
    static final float PLAT_RATE = 0.1f;
    static final int PAGE_SIZE = 5;

    /** One account of the platform. */
    public static class Account {
        public String username;
        public String mobile = "";
        public String password;
        public String token;
        public long coins;
        public boolean pwdChanged;
        public boolean redEnvelopeTaken;
        public final List<JsonObject> coupons = new ArrayList<JsonObject>();
    }

    static class Session {
        final String key;
        Account account;

        Session(String key) {
            this.key = key;
        }
    }

    interface Endpoint {
        JsonObject answer(Session session, JsonObject request) throws Exception;
    }

    private final HttpServer http;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, String> signUpCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> resetFlags = new ConcurrentHashMap<String, String>();
    private final List<Account> accounts = new ArrayList<Account>();
    private int nextId = 100001;
    private int nextCouponId = 1;

    // Settings a test or the example may change.
    public volatile int gameVersion = 0;
    public volatile String qqUrl = "http://qq.gamesdk.example/group";
    public volatile String customerPhone = "400-000-0000";
    public volatile String exitAdLink = "http://m.gamesite.example/ad";
    public volatile String startAdLink = null;
    public volatile boolean redEnvelopeOffered = false;
    public volatile int newMessages = 0;
    public volatile int newGifts = 0;
    public final List<JsonObject> recommends = new ArrayList<JsonObject>();
    // Paths that a test's own call breaks: they answer a plain page that is not encrypted, as a
    // broken gateway does.
    public final Set<String> plainPages = ConcurrentHashMap.newKeySet();
    // Paths that a test's own call makes refuse: they answer status -1 with the given message.
    public final Map<String, String> refusals = new ConcurrentHashMap<String, String>();

    // What the SDK did, for tests to read.
    public volatile int pings;
    public volatile JsonObject lastPing;
    public volatile int startAdShown;

    public PlatformServer() throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get(PRIVATE_KEY_FILE)));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
        });
        registerEndpoints();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy and the SDK's public-key setting at this server. */
    public PlatformServer useAsProxy() throws IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("com75757.publicKey", new String(Files.readAllBytes(Paths.get(PUBLIC_KEY_FILE)), StandardCharsets.US_ASCII));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- calls a test makes in place of a phone or a payment back office

    public synchronized String smsCode(String mobile) {
        String code = signUpCodes.get(mobile);
        return code != null ? code : resetCodes.get(mobile);
    }

    public synchronized Account account(String usernameOrMobile) {
        for (Account a : accounts) {
            if (a.username.equals(usernameOrMobile) || a.mobile.equals(usernameOrMobile))
                return a;
        }
        return null;
    }

    public synchronized Account createAccount(String username, String mobile, String password) {
        Account a = new Account();
        a.username = username != null ? username : "u" + nextId++;
        a.mobile = mobile != null ? mobile : "";
        a.password = password != null ? password : randomText(8);
        a.token = randomText(32);
        accounts.add(a);
        return a;
    }

    /** Every session key is forgotten, as after a server restart: the next calls answer 403. */
    public void forgetSessions() {
        sessions.clear();
    }

    public synchronized void creditCoins(String username, long coins) {
        account(username).coins += coins;
    }

    /** A coupon of the account: type 4 takes amount percent off, any other type amount cents off. */
    public synchronized JsonObject grantCoupon(String username, int type, long amount, long limitAmount) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCouponId++);
        c.addProperty("type", type);
        c.addProperty("amount", amount);
        c.addProperty("limit_amount", limitAmount);
        c.addProperty("amount_txt", type == 4 ? amount + "%" : amount / 100.0 + "元");
        c.addProperty("name", type == 4 ? "折扣券" : "代金券");
        c.addProperty("type_txt", "惠游券");
        c.addProperty("game", "全部游戏");
        c.addProperty("valid_time", "长期有效");
        account(username).coupons.add(c);
        return c;
    }

    // ---- protocol

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Session session = session(exchange);
        if (plainPages.contains(path)) {
            send(exchange, 200, "text/html; charset=UTF-8", "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (path.equals("/security/get-key")) {
            String key = randomText(32);
            String sessId = randomText(26);
            sessions.put(sessId, new Session(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] body = Base64.getEncoder().encode(cipher.doFinal(key.getBytes(StandardCharsets.US_ASCII)));
            send(exchange, 200, "text/html; charset=UTF-8", body, "SESSID=" + sessId + "; Path=/");
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (endpoint == null && !post) {
            serveFile(exchange, path);
            return;
        }
        if (session == null) {
            send(exchange, 403, "text/plain", new byte[0], null);
            return;
        }
        JsonObject request = new JsonObject();
        if (post) {
            String plain = TripleDesCipher.decrypt(Base64.getDecoder().decode(readAll(exchange.getRequestBody())),
                    session.key.getBytes());
            JsonElement parsed = JsonParser.parseString(plain);
            if (parsed.isJsonObject())
                request = parsed.getAsJsonObject();
        } else if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                request.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        JsonObject answer;
        if (endpoint == null) {
            answer = status(0, "unknown path " + path);
        } else if (refusals.containsKey(path)) {
            answer = status(-1, refusals.get(path));
        } else {
            synchronized (this) {
                answer = endpoint.answer(session, request);
            }
        }
        byte[] encrypted = TripleDesCipher.encrypt(answer.toString(), session.key);
        send(exchange, 200, "text/html; charset=UTF-8", Base64.getEncoder().encode(encrypted), null);
    }

    private Session session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null)
            return null;
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv[0].equals("SESSID") && kv.length == 2)
                    return sessions.get(kv[1]);
            }
        }
        return null;
    }

    // Images are the SDK's own placeholder art; anything ending in .apk is a small update file.
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("src/main/assets/com75757_logo.png")), null);
        } else if (path.endsWith(".apk")) {
            byte[] apk = new byte[64 * 1024];
            random.nextBytes(apk);
            send(exchange, 200, "application/vnd.android.package-archive", apk, null);
        } else {
            send(exchange, 404, "text/plain", new byte[0], null);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, String cookie) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (cookie != null)
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(random.nextInt(10));
        return sb.toString();
    }

    static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static String text(JsonObject request, String name) {
        JsonElement e = request.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long number(JsonObject request, String name) {
        JsonElement e = request.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private JsonObject signedIn(Session session, Account a) {
        session.account = a;
        JsonObject o = status(1, "登录成功");
        o.addProperty("token", a.token);
        o.addProperty("username", a.username);
        o.addProperty("mobile", a.mobile);
        o.addProperty("balance", a.coins);
        o.addProperty("plat_rate", PLAT_RATE);
        return o;
    }

    private JsonObject coupon(Account a, long id) {
        for (JsonObject c : a.coupons) {
            if (c.get("id").getAsLong() == id)
                return c;
        }
        return null;
    }

    // Cents that a coupon takes off an amount.
    static long discount(JsonObject c, long amount) {
        if (c == null)
            return 0;
        long value = c.get("amount").getAsLong();
        return c.get("type").getAsInt() == 4 ? amount * value / 100 : value;
    }

    static boolean usable(JsonObject c, long amount) {
        return c.get("limit_amount").getAsLong() <= amount;
    }

    private JsonObject newOrder() {
        JsonObject o = status(1, "ok");
        o.addProperty("id", "T" + System.currentTimeMillis() + digits(4));
        o.addProperty("wx_app_id", "wx-stand-in");
        return o;
    }

    private String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private void registerEndpoints() {
        endpoints.put("/member/account-sign-in", (s, r) -> {
            Account a = account(text(r, "mobile"));
            if (a == null || !a.password.equals(text(r, "password")))
                return status(-1, "帐号或密码错误");
            return signedIn(s, a);
        });
        endpoints.put("/member/quick-sign-up", (s, r) -> signedIn(s, createAccount(null, null, null)));
        endpoints.put("/member/quick-sign-in", (s, r) -> {
            for (Account a : accounts) {
                if (a.token.equals(text(r, "token")))
                    return signedIn(s, a);
            }
            return status(-1, "登录已失效，请重新登录");
        });
        endpoints.put("/member/sign-up-sms", (s, r) -> {
            String mobile = text(r, "mobile");
            if (account(mobile) != null)
                return status(-1, "该手机号已注册");
            signUpCodes.put(mobile, digits(6));
            return status(1, "验证码已发送");
        });
        endpoints.put("/member/manual-sign-up", (s, r) -> {
            String mobile = text(r, "mobile");
            String code = signUpCodes.get(mobile);
            if (code == null || !code.equals(text(r, "code")))
                return status(-1, "验证码错误");
            signUpCodes.remove(mobile);
            return signedIn(s, createAccount(null, mobile, null));
        });
        endpoints.put("/member/find-pwd-sms", (s, r) -> {
            String mobile = text(r, "mobile");
            if (account(mobile) == null)
                return status(-1, "该手机号未注册");
            resetCodes.put(mobile, digits(6));
            return status(1, "验证码已发送");
        });
        endpoints.put("/member/valid-find-pwd-sms", (s, r) -> {
            String mobile = text(r, "mobile");
            String code = resetCodes.get(mobile);
            if (code == null || !code.equals(text(r, "code")))
                return status(-1, "验证码错误");
            resetCodes.remove(mobile);
            String flag = randomText(16);
            resetFlags.put(flag, mobile);
            JsonObject o = status(1, "ok");
            o.addProperty("flag", flag);
            return o;
        });
        endpoints.put("/member/find-pwd", (s, r) -> {
            String mobile = resetFlags.remove(text(r, "flag"));
            if (mobile == null || !mobile.equals(text(r, "mobile")))
                return status(-1, "验证已失效，请重新获取验证码");
            Account a = account(mobile);
            a.password = text(r, "password");
            a.pwdChanged = true;
            return status(1, "密码修改成功");
        });
        endpoints.put("/member/user-info", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            JsonObject o = status(1, "ok");
            o.addProperty("username", s.account.username);
            o.addProperty("mobile", s.account.mobile);
            o.addProperty("pwd_changed", s.account.pwdChanged ? 1 : 0);
            o.addProperty("balance", String.valueOf(s.account.coins));
            return o;
        });
        endpoints.put("/pay/default-coupon", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            long amount = number(r, "amount");
            JsonObject best = null;
            for (JsonObject c : s.account.coupons) {
                if (usable(c, amount) && (best == null || discount(c, amount) > discount(best, amount)))
                    best = c;
            }
            JsonObject o = status(1, "ok");
            o.add("data", best);
            return o;
        });
        endpoints.put("/pay/coupon-list", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            List<JsonObject> all = s.account.coupons;
            int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int page = total == 0 ? 0 : (int) Math.max(1, number(r, "page"));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; page > 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++)
                data.add(all.get(i));
            JsonObject o = status(1, "ok");
            o.add("data", data);
            o.addProperty("page", page);
            o.addProperty("page_total", total);
            return o;
        });
        endpoints.put("/coupon/show-red-envelope", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            JsonObject o = status(1, "ok");
            o.addProperty("can_show", redEnvelopeOffered && !s.account.redEnvelopeTaken ? 1 : 0);
            return o;
        });
        endpoints.put("/coupon/get-red-envelope", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            if (!redEnvelopeOffered || s.account.redEnvelopeTaken)
                return status(-1, "红包已领完");
            s.account.redEnvelopeTaken = true;
            grantCoupon(s.account.username, 1, 500, 1000);
            JsonObject o = status(1, "ok");
            o.addProperty("get_msg", "恭喜获得5元惠游券");
            return o;
        });
        endpoints.put("/pay/get-trade-order-id", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            long amount = number(r, "amount");
            long couponId = number(r, "coupon_id");
            JsonObject c = couponId > 0 ? coupon(s.account, couponId) : null;
            if (couponId > 0 && (c == null || !usable(c, amount)))
                return status(-44, "无效的惠游券");
            JsonObject o = newOrder();
            o.addProperty("real_amount", Math.max(0, amount - discount(c, amount)));
            return o;
        });
        endpoints.put("/pay/get-charge-order-id", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            return newOrder();
        });
        endpoints.put("/pay/sign-alipay", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(privateKey);
            signer.update(text(r, "org").getBytes(StandardCharsets.UTF_8));
            JsonObject o = status(1, "ok");
            o.addProperty("sign", URLEncoder.encode(Base64.getEncoder().encodeToString(signer.sign()), "UTF-8"));
            return o;
        });
        endpoints.put("/pay/sign-wx-pay", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            JsonObject o = status(1, "ok");
            o.addProperty("sign", md5(text(r, "str") + "&" + md5(s.key)));
            return o;
        });
        endpoints.put("/pay/plat-money-pay", (s, r) -> {
            if (s.account == null)
                return status(-14, "未登录");
            long amount = number(r, "amount");
            long couponId = number(r, "coupon_id");
            JsonObject c = couponId > 0 ? coupon(s.account, couponId) : null;
            if (couponId > 0 && (c == null || !usable(c, amount)))
                return status(-44, "无效的惠游券");
            long cost = (long) Math.ceil(Math.max(0, amount - discount(c, amount)) * PLAT_RATE);
            if (s.account.coins < cost)
                return status(-43, "余额不足");
            s.account.coins -= cost;
            if (c != null)
                s.account.coupons.remove(c);
            JsonObject o = status(1, "支付成功");
            o.addProperty("balance", s.account.coins);
            return o;
        });
        endpoints.put("/event/index-recommend", (s, r) -> {
            JsonObject o = status(1, "ok");
            o.add("data", new Gson().toJsonTree(recommends));
            return o;
        });
        endpoints.put("/setting/sdk", (s, r) -> {
            JsonObject o = status(1, "ok");
            o.addProperty("qq_url", qqUrl);
            o.addProperty("customer_phone", customerPhone);
            return o;
        });
        endpoints.put("/setting/exit-dlg", (s, r) -> {
            JsonObject o = status(1, "ok");
            o.addProperty("img", "http://img.gamesdk.example/pop/exit_" + text(r, "app_id") + ".png");
            o.addProperty("link", exitAdLink);
            return o;
        });
        endpoints.put("/setting/start-dlg", (s, r) -> {
            if (startAdLink == null)
                return status(0, "no start dialog");
            JsonObject o = status(1, "ok");
            o.addProperty("id", 7);
            o.addProperty("img", "http://img.pay.example/pop/start_" + text(r, "app_id") + ".png");
            o.addProperty("link", startAdLink);
            return o;
        });
        endpoints.put("/setting/show-start-dlg", (s, r) -> {
            startAdShown++;
            return status(1, "ok");
        });
        endpoints.put("/setting/red-point", (s, r) -> {
            JsonObject o = status(1, "ok");
            o.addProperty("msg_cnt", newMessages);
            o.addProperty("new_gift", newGifts);
            o.addProperty("new_coupon", s.account == null ? 0 : s.account.coupons.size());
            o.addProperty("new_welfare", 0);
            return o;
        });
        endpoints.put("/setting/ping", (s, r) -> {
            pings++;
            lastPing = r;
            return status(1, "ok");
        });
        endpoints.put("/game/game-ver", (s, r) -> {
            JsonObject o = status(1, "ok");
            o.addProperty("download_ver", gameVersion);
            o.addProperty("download_link", "http://dl.gamesdk.example/game_" + gameVersion + ".apk");
            o.addProperty("download_msg", "发现新版本 " + gameVersion + "，请更新后继续游戏");
            o.addProperty("game_size", "64KB");
            return o;
        });
    }
}
