/*
 * StandInServer: a stand-in of the app's backend server for runs and tests. It is NOT the real
 * service: it keeps a small in-memory state (accounts, SMS codes, orders, notices, pushes, menu
 * rows, splash image, APK, invitations, a request log) and computes every reply from that state
 * and the request. It phones nobody and takes no money: callbacks are only recorded, orders stay
 * pending (res 1) until a test calls setOrderResult, and SMS the service would send go to an
 * outbox (takeSms / setSmsListener) that the run or test delivers to the app.
 *
 * Transport: the JDK's HttpServer on 127.0.0.1 (port chosen by the OS) behind FrontDoor, which is
 * the port in baseUrl(); it makes raw spaces and raw Chinese text in query strings acceptable.
 * Absolute-form request lines (the server used as an HTTP proxy, e.g. for
 * http://bm.example/getphonepush/) are answered by their path. Query parts are split on & and =
 * and each part is percent-decoded as UTF-8 when it decodes ('+' stays '+'), else kept raw.
 * Replies are UTF-8 JSON with a Content-Length; errors carry a non-zero result and a Chinese reason.
 */
package standin;

import static standin.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velnenex.tools.Rc4Cipher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class StandInServer {

    /** Sender number of the SMS the service sends. */
    public static final String SERVICE_NUMBER = "1069012345";
    /** Gift balance given to a newly registered phone (the registration award). */
    public static final long REGISTER_GIFT_FEN = 100;
    /** Gift balance paid to an inviter when an invited phone registers. */
    public static final long INVITE_BOUNTY_FEN = 100;
    /** Fee for opening the call-display service from state 0 (taken from basic, then gift). */
    public static final long CALL_DISPLAY_FEE_FEN = 500;
    /** Push poll interval told to the app. */
    public static final int PUSH_NEXT_UPDATE_HOURS = 6;

    /** An account. Fields are live: tests may read them, or set them up between requests. */
    public static final class Account {
        public final String kcid;
        public String password;                 // plain text, server side
        public String phone;                    // bound phone or null
        public long basicFen, giftFen;          // balances in fen
        public long regAwardFen;                // registration award given (0 when none)
        public String vipDate = "0";            // "0" = not VIP, else yyyy-MM-dd
        public String validDate;                // yyyy-MM-dd
        public String packYear = "", packMonth = "";
        public int callMinutes;
        public long freeSeconds;
        public int signInDays;                  // consecutive days signed in
        public LocalDate lastSignIn;
        public int displayState;                // call display: 0 not opened, 1 opened, 2 stopped
        public int logins;                      // successful logins so far
        public final List<String> callbacks = new ArrayList<>(); // numbers a callback was asked for

        Account(String kcid, String phone, String password, LocalDate today) {
            this.kcid = kcid;
            this.phone = phone;
            this.password = password;
            this.validDate = today.plusYears(1).toString();
        }
    }

    /** A recharge order (kind: card, alipay or unionpay); res: 0 paid, 1 pending (default), other failed. */
    public record Order(String orderid, String kcid, String kind, String paytype, long moneyFen, String cardNo,
            String cardPwd, int res) {
        Order withRes(int newRes) {
            return new Order(orderid, kcid, kind, paytype, moneyFen, cardNo, cardPwd, newRes);
        }
    }

    public record Sms(String to, String from, String body) {}
    public record Request(String method, String path, Map<String, String> params) {}
    public record Invitation(String uid, String target, String rtype) {}
    private record Notice(int id, String content, String contentUrl, String url, String broadcast) {}
    private record PayMenu(String money, String text, String highlight) {}
    private record Push(int id, String displayType, String title, String content, String buttonText,
            String redirectType, String redirectTarget) {}
    private record MenuItem(int id, String title, String tips, String url, String iconUrl, long start,
            long end) {}
    private record Reply(int status, String type, byte[] body) {}

    /** A refused request: becomes {"result":-1,"reason":...}. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String reason) {
            super(reason, null, false, false);
        }
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> STRING_RESULT = Set.of("/mobile/register", "/mobile/login",
            "/mobile/call", "/mobile/search_balance", "/mobile/change_phone", "/mobile/bind_new_phone",
            "/mobile/find_password", "/mobile/change_password", "/mobile/sms_vcode",
            "/mobile/transfer_money", "/getphonepush");

    private final ExecutorService pool;
    private final HttpServer http;
    private final FrontDoor front;
    private final Random random = new Random();
    private Clock clock = Clock.systemDefaultZone();
    private int nextKcid = 100001, nextOrder = 1, nextId = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone|purpose -> code
    private final Map<String, String> rebinding = new HashMap<>();  // kcid -> new phone
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<PayMenu> payMenu = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final List<MenuItem> menu = new ArrayList<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Sms> outbox = new ArrayList<>();
    private Consumer<Sms> smsListener;
    private String favourableInfo = "", payInfo = "", servicePhone = "", updateInfo = "", updateAddr = "";
    private boolean openUnionPay = true;
    private byte[] splash, apk;
    private long splashStart, splashEnd;

    private StandInServer() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front = new FrontDoor(loopback, http.getAddress().getPort(), pool);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts a server on 127.0.0.1 at a port the OS picks. */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs a server until the process is killed; SMS it sends are printed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        server.setSmsListener(sms -> System.out.println("SMS to " + sms.to() + ": " + sms.body()));
        System.out.println("stand-in server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- set-up and inspection

    /** Adds an account (no SMS sent); phone may be null. Returns its kcid. */
    public synchronized String addAccount(String phone, String password, long basicFen) {
        String p = phone == null ? null : normPhone(phone);
        if (p != null && (!validPhone(p) || byPhone(p) != null)) {
            throw new IllegalArgumentException("invalid or already bound phone: " + phone);
        }
        Account a = newAccount(p, password);
        a.basicFen = basicFen;
        return a.kcid;
    }

    public synchronized Account account(String kcid) {
        return accounts.get(kcid);
    }

    public synchronized Account accountByPhone(String phone) {
        return byPhone(normPhone(phone));
    }

    /** Returns and clears the SMS outbox. */
    public synchronized List<Sms> takeSms() {
        List<Sms> out = new ArrayList<>(outbox);
        outbox.clear();
        return out;
    }

    /** With a listener set, SMS go to it (after each request) instead of staying in the outbox. */
    public void setSmsListener(Consumer<Sms> listener) {
        synchronized (this) {
            smsListener = listener;
        }
        deliverSms();
    }

    /** An SMS a phone sends to the service: "注册" or "ZC" registers fromPhone; returns its kcid or null. */
    public String receiveSms(String fromPhone, String body) {
        String kcid = null;
        synchronized (this) {
            String phone = normPhone(fromPhone);
            String text = body == null ? "" : body.trim().toUpperCase();
            if (validPhone(phone) && (text.contains("注册") || text.contains("ZC"))) {
                kcid = registerPhone(phone).kcid;
            } else if (validPhone(phone)) {
                sms(phone, "【省钱电话】无法识别的指令，注册请回复ZC。");
            }
        }
        deliverSms();
        return kcid;
    }

    /** Sets an order's result (0 paid: credits the money to the basic balance once). */
    public synchronized boolean setOrderResult(String orderid, int res) {
        Order o = orders.get(orderid);
        if (o == null) {
            return false;
        }
        Account a = accounts.get(o.kcid());
        if (res == 0 && o.res() != 0 && a != null) {
            a.basicFen += o.moneyFen();
        }
        orders.put(orderid, o.withRes(res));
        return true;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Invitation> invitations() {
        return new ArrayList<>(invitations);
    }

    /** Adds a /sysmsg/ notice; a null contentUrl gives a page served here. Returns its id. */
    public synchronized int addNotice(String content, String contentUrl, String url, String broadcast) {
        int id = nextId++;
        notices.add(new Notice(id, nz(content), contentUrl != null ? contentUrl : baseUrl() + "/page/notice/" + id,
                nz(url), nz(broadcast)));
        return id;
    }

    /** Adds a recharge menu row (sent as pay_menu of every notice and in serviceconfig). */
    public synchronized void addPayMenu(String money, String text, boolean highlight) {
        payMenu.add(new PayMenu(nz(money), nz(text), highlight ? "1" : "0"));
    }

    public synchronized void setServicePhone(String phone) {
        servicePhone = nz(phone);
    }

    public synchronized void setFavourableInfo(String info) {
        favourableInfo = nz(info);
    }

    public synchronized void setPayInfo(String info) {
        payInfo = nz(info);
    }

    /** Announces an upgrade in /sysmsg/; a null addr means the APK served here (apkUrl()). */
    public synchronized void setUpdate(String info, String addr) {
        updateInfo = nz(info);
        updateAddr = addr != null ? addr : apkUrl();
    }

    public synchronized void setOpenUnionPay(boolean open) {
        openUnionPay = open;
    }

    /** Adds a push message (display_type, title, content, button_text, redirect_type in|out, target). */
    public synchronized int addPush(String displayType, String title, String content, String buttonText,
            String redirectType, String redirectTarget) {
        int id = nextId++;
        pushes.add(new Push(id, nz(displayType), nz(title), nz(content), nz(buttonText), nz(redirectType),
                nz(redirectTarget)));
        return id;
    }

    /** Adds a More-screen row (times in seconds); a null url gives a page served here. */
    public synchronized int addMenuItem(String title, String tips, String url, String iconUrl, long startSec,
            long endSec) {
        int id = nextId++;
        menu.add(new MenuItem(id, nz(title), nz(tips), url != null ? url : baseUrl() + "/page/menu/" + id,
                nz(iconUrl), startSec, endSec));
        return id;
    }

    /** Sets the splash image served at /files/splash.png and its display window (seconds). */
    public synchronized void setSplashImage(byte[] image, long startSec, long endSec) {
        splash = image == null ? null : image.clone();
        splashStart = startSec;
        splashEnd = endSec;
    }

    /** Sets the APK served at apkUrl(). */
    public synchronized void setApk(byte[] bytes) {
        apk = bytes == null ? null : bytes.clone();
    }

    public String apkUrl() {
        return baseUrl() + "/files/app.apk";
    }

    /** Sets the clock that decides "today" (sign-in, order ids, valid dates). */
    public synchronized void setClock(Clock c) {
        clock = c;
    }

    /** Every HTTP request received, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = parseForm(uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Reply reply;
            try {
                synchronized (this) {
                    requests.add(new Request(ex.getRequestMethod(), path,
                            Collections.unmodifiableMap(new LinkedHashMap<>(params))));
                    reply = route(path, params);
                }
            } catch (RuntimeException e) {
                reply = json(500, res(-1, "服务器内部错误：" + e));
            }
            deliverSms();
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } finally {
            ex.close();
        }
    }

    /** Splits on & and =; each part percent-decoded as UTF-8 when it decodes, else kept raw. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty()) {
                map.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(String path, Map<String, String> p) {
        Map<String, Object> m;
        try {
            switch (path) {
                case "/mobile/register" -> m = register(p);
                case "/mobile/login" -> m = login(p);
                case "/mobile/call" -> m = call(p);
                case "/mobile/search_balance" -> m = searchBalance(p);
                case "/mobile/change_phone" -> m = changePhone(p);
                case "/mobile/bind_new_phone" -> m = bindNewPhone(p);
                case "/mobile/find_password" -> m = findPassword(p);
                case "/mobile/change_password" -> m = changePassword(p);
                case "/mobile/sign_in" -> m = signIn(p);
                case "/mobile/sms_vcode" -> m = smsCode(p);
                case "/mobile/transfer_money" -> m = transferMoney(p);
                case "/mobile/sms/bounty" -> m = bounty(p);
                case "/mobile/charge" -> m = charge(p);
                case "/mobile/traceorder" -> m = res(0, "", "order_list", orderStates(p.get("order_list")));
                case "/sysmsg" -> m = sysmsg(p);
                case "/mobile/openService" -> m = openService(p);
                case "/mobile/serviceconfig" -> m = serviceConfig(p);
                case "/mobile/app_config" -> m = appConfig();
                case "/mobile/free_call_time" -> m = res(0, "", "free_seconds", user(p, "uid", null).freeSeconds);
                case "/getphonepush" -> m = push();
                case "/addr" -> {
                    return new Reply(200, "text/plain; charset=utf-8", ("127.0.0.1:" + port()).getBytes());
                }
                default -> {
                    return fileOrPage(path, p);
                }
            }
        } catch (Refusal r) {
            m = res(-1, r.getMessage());
        }
        if (STRING_RESULT.contains(path) || (path.equals("/mobile/charge") && !p.containsKey(""))) {
            m.put("result", String.valueOf(m.get("result")));
        }
        return json(200, m);
    }

    private Reply fileOrPage(String path, Map<String, String> p) {
        if (path.equals("/files/splash.png") && splash != null) {
            return new Reply(200, "image/png", splash);
        }
        if (path.equals("/files/app.apk") && apk != null) {
            return new Reply(200, "application/vnd.android.package-archive", apk);
        }
        Map<String, String[]> pages = new HashMap<>();
        notices.forEach(n -> pages.put("/page/notice/" + n.id(), new String[] {"公告", n.content()}));
        menu.forEach(m -> pages.put("/page/menu/" + m.id(), new String[] {m.title(), m.tips()}));
        String[] page = pages.get(path);
        if (page == null) {
            return json(404, res(-1, "未知的请求地址：" + path));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(page[0])
                + "</title></head><body><h1>" + html(page[0]) + "</h1><p>" + html(page[1]) + "</p><p>用户："
                + html(p.get("uid")) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> register(Map<String, String> p) {
        String phone = normPhone(p.get("phone"));
        require(validPhone(phone), "手机号码无效，请输入以1开头的11位手机号码");
        boolean known = byPhone(phone) != null;
        registerPhone(phone);
        return res(0, known ? "该号码已注册，账号和密码已重新通过短信发送" : "注册成功，账号和密码已通过短信发送到您的手机");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String id = nz(p.get("account")).trim();
        Account a = accounts.containsKey(id) ? accounts.get(id) : byPhone(normPhone(id));
        require(a != null, "账号不存在，请先注册");
        checkPwd(a, p.get("pwd"));
        boolean first = ++a.logins == 1 && a.regAwardFen > 0;
        return res(0, "登录成功", "kcid", a.kcid, "mobile", nz(a.phone), "calltime",
                String.valueOf(a.callMinutes), "msg",
                first ? "欢迎使用省钱电话，注册赠送的" + yuan(a.regAwardFen) + "元话费已到账" : "");
    }

    private Map<String, Object> call(Map<String, String> p) {
        Account a = user(p, "kcid", "pwd");
        String called = nz(p.get("called_number")).replaceAll("[\\s-]", "");
        require(called.matches("\\+?[0-9]{3,20}"), "被叫号码无效");
        require(a.phone != null, "账号未绑定手机号码，无法回拨");
        require(a.basicFen + a.giftFen > 0 || a.callMinutes > 0 || a.freeSeconds > 0, "余额不足，请充值后再拨打");
        a.callbacks.add(called);
        return res(0, "回拨请求已受理，请注意接听来电", "called_number", called, "callback_to", a.phone);
    }

    private Map<String, Object> searchBalance(Map<String, String> p) {
        Account a = user(p, "kcid", "pwd");
        return res(0, "", "basicbalance", String.valueOf(a.basicFen), "balance", yuan(a.basicFen + a.giftFen),
                "valid_date", a.validDate, "vip_validtime", a.vipDate, "giftbalance", String.valueOf(a.giftFen),
                "calltime", String.valueOf(a.callMinutes), "pack_year", a.packYear, "pack_month", a.packMonth,
                "balance_info", "基本账户" + yuan(a.basicFen) + "元，赠送账户" + yuan(a.giftFen) + "元");
    }

    private Map<String, Object> changePhone(Map<String, String> p) {
        Account a = user(p, "kcid", "pwd");
        String phone = normPhone(p.get("new_phone"));
        require(validPhone(phone), "新手机号码无效，请输入以1开头的11位手机号码");
        require(!phone.equals(a.phone), "新号码与当前绑定号码相同");
        require(byPhone(phone) == null, "该号码已绑定其他账号");
        String code = digits(6);
        codes.put(phone + "|rebind", code);
        rebinding.put(a.kcid, phone);
        sms(phone, "【省钱电话】您正在绑定新手机，验证码" + code + "，请勿告诉他人。");
        return res(0, "验证码已发送到新手机，请查收短信");
    }

    private Map<String, Object> bindNewPhone(Map<String, String> p) {
        Account a = user(p, "kcid", "pwd");
        String phone = rebinding.get(a.kcid);
        require(phone != null, "请先获取验证码");
        require(nz(p.get("code")).trim().equals(codes.get(phone + "|rebind")), "验证码错误，请重新输入");
        require(byPhone(phone) == null, "该号码已绑定其他账号");
        codes.remove(phone + "|rebind");
        rebinding.remove(a.kcid);
        a.phone = phone;
        return res(0, "绑定成功", "mobile", phone);
    }

    private Map<String, Object> findPassword(Map<String, String> p) {
        String id = nz(p.get("phone")).trim();
        Account a = accounts.containsKey(id) ? accounts.get(id) : byPhone(normPhone(id));
        require(a != null && a.phone != null, "该号码未注册或未绑定账号");
        sms(a.phone, "【省钱电话】您的账号：" + a.kcid + "，密码：" + a.password + "，请妥善保管。");
        return res(0, "密码已通过短信发送到您绑定的手机，请注意查收");
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Account a = user(p, "uid", null);
        String old = rc4(p.get("oldpwd"));
        String fresh = rc4(p.get("newpwd"));
        require(old.equals(a.password), "原密码错误");
        require(!fresh.isEmpty() && fresh.length() <= 32, "新密码长度无效");
        a.password = fresh;
        return res(0, "密码修改成功");
    }

    private Map<String, Object> signIn(Map<String, String> p) {
        Account a = user(p, "uid", "pwd");
        LocalDate today = LocalDate.now(clock);
        if (today.equals(a.lastSignIn)) {
            return res(1, "您今天已经签到过了，明天再来吧！");
        }
        a.signInDays = today.minusDays(1).equals(a.lastSignIn) ? a.signInDays + 1 : 1;
        a.lastSignIn = today;
        int awardType = a.signInDays % 3 == 0 ? 1 : 0; // every third day in a row
        int minutes = awardType == 1 ? 10 : 5;
        a.callMinutes += minutes;
        return res(0, "签到成功", "data", obj("award_type", awardType, "ret_minutes", minutes),
                "sign_days", a.signInDays, "calltime", String.valueOf(a.callMinutes));
    }

    private Map<String, Object> smsCode(Map<String, String> p) {
        Account a = user(p, "uid", null);
        String phone = a.phone != null ? a.phone : normPhone(p.get("target"));
        require(validPhone(phone), "账号未绑定手机号码");
        String code = digits(6);
        codes.put(phone + "|" + p.getOrDefault("service_type", "shareMoney"), code);
        String amount = nz(p.get("remark")).isEmpty() ? "" : p.get("remark") + "元";
        sms(phone, "【省钱电话】您正在分享" + amount + "话费，验证码" + code + "，请勿告诉他人。");
        return res(0, "验证码已发送");
    }

    private Map<String, Object> transferMoney(Map<String, String> p) {
        Account a = user(p, "uid", null);
        Account friend = byPhone(normPhone(p.get("to")));
        long fen = fen(p.get("balance"));
        String key = a.phone + "|shareMoney";
        require(friend != null, "好友号码未注册，无法分享");
        require(friend != a, "不能分享给自己");
        require(fen > 0, "分享金额无效");
        require(a.phone != null && nz(p.get("vcode")).trim().equals(codes.get(key)), "验证码错误或已失效");
        require(fen <= a.basicFen, "基本账户余额不足");
        codes.remove(key);
        a.basicFen -= fen;
        friend.basicFen += fen;
        String remark = nz(p.get("remark")).trim();
        sms(friend.phone, "【省钱电话】您的好友" + a.phone + "向您分享了" + yuan(fen) + "元话费"
                + (remark.isEmpty() ? "" : "，留言：" + remark) + "。");
        return res(0, "分享成功", "basicbalance", String.valueOf(a.basicFen));
    }

    private Map<String, Object> bounty(Map<String, String> p) {
        Account a = user(p, "uid", null);
        String rtype = nz(p.get("rtype"));
        require(rtype.equals("register") || rtype.equals("recharge"), "推荐类型错误");
        List<String> targets = new ArrayList<>();
        int registered = 0;
        for (String t : nz(p.get("target")).split(",")) {
            String phone = normPhone(t);
            if (rtype.equals("recharge") && accounts.containsKey(t.trim())) {
                targets.add(t.trim());
            } else if (validPhone(phone) && rtype.equals("register") && byPhone(phone) != null) {
                registered++;
            } else if (validPhone(phone) && !targets.contains(phone)) {
                targets.add(phone);
            }
        }
        require(!targets.isEmpty(), registered > 0 ? "所选好友已注册，请选择其他好友" : "请选择有效的手机号码");
        for (String t : targets) {
            Invitation inv = new Invitation(a.kcid, t, rtype);
            if (!invitations.contains(inv)) {
                invitations.add(inv);
            }
        }
        String reason = rtype.equals("recharge") ? "提交成功"
                : "邀请已提交（" + targets.size() + "位好友），好友注册后您将获得" + yuan(INVITE_BOUNTY_FEN) + "元奖励"
                        + (registered > 0 ? "，另有" + registered + "位好友已注册" : "");
        return res(0, reason, "count", targets.size());
    }

    private Map<String, Object> charge(Map<String, String> p) {
        Account a = user(p, "kcid", null);
        String cardNo = nz(p.get("cardno")).trim();
        String cardPwd = nz(p.get("cardpwd")).trim();
        // Alipay and UnionPay requests carry an empty-named parameter; UnionPay sends no card number.
        String kind = !p.containsKey("") ? "card" : cardNo.isEmpty() ? "unionpay" : "alipay";
        boolean card = kind.equals("card");
        long fen = fen(p.get("money"));
        require(fen > 0 && fen <= 10_000_000, "充值金额无效");
        require(!card || !(cardNo.isEmpty() || cardPwd.isEmpty()), "请输入充值卡卡号和密码");
        String id = String.format("%s%05d", LocalDate.now(clock).toString().replace("-", ""), nextOrder++);
        orders.put(id, new Order(id, a.kcid, kind, nz(p.get("paytype")), fen, card ? cardNo : "",
                card ? cardPwd : "", 1));
        String tn = kind.equals("unionpay") ? "88" + id : "";
        String query = !kind.equals("alipay") ? ""
                : "partner=\"standin\"&out_trade_no=\"" + id + "\"&subject=\"话费充值\"&body=\"账号" + a.kcid
                        + "充值\"&total_fee=\"" + yuan(fen) + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        return res(0, "订单已提交", "orderid", id, "queryString", query, "tn", tn);
    }

    /** {orderid, res} per "|"-separated token: an order id, or a card number (what /sysmsg/ sends). */
    private List<Object> orderStates(String orderList) {
        List<Object> list = new ArrayList<>();
        for (String token : nz(orderList).split("\\|")) {
            String t = token.trim();
            Order o = orders.get(t);
            for (Order other : orders.values()) {
                o = o == null && t.equals(other.cardNo()) ? other : o;
            }
            if (!t.isEmpty()) {
                list.add(obj("orderid", o != null ? o.orderid() : t, "res", o != null ? o.res() : 2));
            }
        }
        return list;
    }

    private Map<String, Object> sysmsg(Map<String, String> p) {
        Account a = accounts.get(nz(p.get("kcid")));
        List<Object> syslist = new ArrayList<>();
        for (Notice n : notices) {
            syslist.add(obj("id", String.valueOf(n.id()), "content", n.content(), "content_url", n.contentUrl(),
                    "url", n.url(), "broadcast", n.broadcast(), "pay_menu", payMenuJson()));
        }
        return res(0, "", "favourable_info", favourableInfo, "pay_info", payInfo, "service_phone", servicePhone,
                "update_info", updateInfo, "open_unionpay", openUnionPay ? "1" : "0", "update_addr", updateAddr,
                "vip_validtime", a == null ? "" : a.vipDate, "syslist", syslist,
                "order_list", orderStates(p.get("order_list")));
    }

    /** Call display: open (from 0 costs CALL_DISPLAY_FEE_FEN, from 2 resumes), stop (1 to 2), cancel (to 0). */
    private Map<String, Object> openService(Map<String, String> p) {
        Account a = user(p, "kcid", "pwd");
        String op = nz(p.get("op"));
        int before = a.displayState;
        switch (op) {
            case "query" -> {
                return res(0, new String[] {"未开通", "已开通", "已暂停"}[before], "state", before);
            }
            case "open" -> {
                if (before == 1) {
                    return res(1, "来电显示已开通，无需重复开通", "state", 1);
                }
                long fee = before == 0 ? CALL_DISPLAY_FEE_FEN : 0;
                require(a.basicFen + a.giftFen >= fee, "余额不足，开通来电显示需要" + yuan(fee) + "元");
                long fromBasic = Math.min(a.basicFen, fee);
                a.basicFen -= fromBasic;
                a.giftFen -= fee - fromBasic;
                a.displayState = 1;
            }
            case "stop" -> {
                if (before != 1) {
                    return res(1, "来电显示未开通，无需暂停", "state", before);
                }
                a.displayState = 2;
            }
            case "cancel" -> {
                if (before == 0) {
                    return res(1, "来电显示未开通", "state", 0);
                }
                a.displayState = 0;
            }
            default -> throw new Refusal("操作类型错误");
        }
        return res(0, new String[] {"来电显示已取消", "来电显示开通成功", "来电显示已暂停"}[a.displayState],
                "state", a.displayState);
    }

    private Map<String, Object> serviceConfig(Map<String, String> p) {
        Account a = user(p, "uid", "pwd");
        boolean award = a.regAwardFen > 0;
        return res(0, "", "serviceconfig", obj("reg_award_tip", obj("reg_award_switch", award, "info",
                award ? "注册成功，已赠送您" + yuan(a.regAwardFen) + "元话费" : ""), "pay_menu", payMenuJson(),
                "call_display_fee", yuan(CALL_DISPLAY_FEE_FEN)));
    }

    private Map<String, Object> appConfig() {
        List<Object> rows = new ArrayList<>();
        for (MenuItem m : menu) {
            rows.add(obj("id", m.id(), "title", m.title(), "tips", m.tips(), "url", m.url(), "icon_url", m.iconUrl(),
                    "start_time", m.start(), "end_time", m.end()));
        }
        Map<String, Object> screen = splash == null
                ? obj("url", "", "md5", "", "start_time", 0, "end_time", 0)
                : obj("url", baseUrl() + "/files/splash.png", "md5", md5(splash), "start_time", splashStart,
                        "end_time", splashEnd);
        return res(0, "", "screen", screen, "activity_menu", rows);
    }

    private Map<String, Object> push() {
        List<Object> msg = new ArrayList<>();
        for (Push m : pushes) {
            msg.add(obj("id", String.valueOf(m.id()), "display_type", m.displayType(), "title", m.title(),
                    "content", m.content(), "button_text", m.buttonText(), "redirect_type", m.redirectType(),
                    "redirect_target", m.redirectTarget()));
        }
        pushes.clear(); // each message is handed out once
        return res(0, "", "next_update_hours", PUSH_NEXT_UPDATE_HOURS, "msg", msg);
    }

    // ---------------------------------------------------------------- helpers

    /** Registers a phone (or reuses its account, keeping the password) and sends the account SMS. */
    private Account registerPhone(String phone) {
        Account a = byPhone(phone);
        boolean fresh = a == null;
        if (fresh) {
            a = newAccount(phone, digits(6));
            a.giftFen = REGISTER_GIFT_FEN;
            a.regAwardFen = REGISTER_GIFT_FEN;
            for (Invitation inv : invitations) {
                Account inviter = accounts.get(inv.uid());
                if (inv.rtype().equals("register") && inv.target().equals(phone) && inviter != null) {
                    inviter.giftFen += INVITE_BOUNTY_FEN;
                }
            }
        }
        sms(phone, (fresh ? "【省钱电话】欢迎注册省钱电话" : "【省钱电话】您的手机已注册省钱电话") + "，您的账号：" + a.kcid
                + "，密码：" + a.password + "，请妥善保管。");
        return a;
    }

    private Account newAccount(String phone, String password) {
        Account a = new Account(String.valueOf(nextKcid++), phone, password, LocalDate.now(clock));
        accounts.put(a.kcid, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account named by idKey, its md5 password checked when pwdKey is given. */
    private Account user(Map<String, String> p, String idKey, String pwdKey) {
        Account a = accounts.get(nz(p.get(idKey)).trim());
        require(a != null, "账号不存在，请先注册或登录");
        if (pwdKey != null) {
            checkPwd(a, p.get(pwdKey));
        }
        return a;
    }

    private static void checkPwd(Account a, String md5Pwd) {
        require(md5(a.password.getBytes()).equalsIgnoreCase(nz(md5Pwd).trim()), "密码错误，请重新输入");
    }

    private static void require(boolean ok, String reason) {
        if (!ok) {
            throw new Refusal(reason);
        }
    }

    private static String rc4(String hex) {
        String h = nz(hex).trim();
        require(h.matches("([0-9a-fA-F]{2})+"), "密码参数格式错误");
        return Rc4Cipher.decrypt(h);
    }

    private void sms(String to, String body) {
        outbox.add(new Sms(to, SERVICE_NUMBER, body));
    }

    private void deliverSms() {
        Consumer<Sms> listener;
        List<Sms> out;
        synchronized (this) {
            listener = smsListener;
            if (listener == null) {
                return;
            }
            out = takeSms();
        }
        out.forEach(listener);
    }

    private List<Object> payMenuJson() {
        List<Object> list = new ArrayList<>();
        for (PayMenu m : payMenu) {
            list.add(obj("money", m.money(), "text", m.text(), "highlight", m.highlight()));
        }
        return list;
    }

    private static Map<String, Object> res(int result, String reason, Object... more) {
        Map<String, Object> m = obj("result", result, "reason", reason);
        m.putAll(obj(more));
        return m;
    }

    private static Reply json(int status, Map<String, Object> m) {
        return new Reply(status, JSON, Json.write(m).getBytes(StandardCharsets.UTF_8));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Digits only, a leading 86 of a 13-digit number dropped. */
    private static String normPhone(String s) {
        String d = nz(s).replaceAll("[^0-9]", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    /** Yuan text to fen; -1 when it is not an amount. */
    private static long fen(String yuan) {
        try {
            return new BigDecimal(nz(yuan).trim()).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return -1;
        }
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
