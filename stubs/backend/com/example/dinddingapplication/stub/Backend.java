/*
 * Stand-in for the app's backend, whose servers are not reachable here. An HTTP server on 127.0.0.1
 * with its state in memory (the public fields below). The app's host names are not changed: the JVM's
 * http.proxyHost / http.proxyPort point at this server, so requests arrive as a proxy sees them
 * ("POST http://api.example/dd/api.php/index/index.do") and are told apart by their path only.
 * Every reply is computed from the state and every changing call changes it (see the backend contract).
 * Requests are handled under synchronized(this); tests change the state before starting a screen.
 */
package com.example.dinddingapplication.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {

    public static class Worker {
        public String uid, phone, name, avatar, age, sex, workinfo, balance, token;
        public String suspend = "2";                       // 1 paused, 2 taking orders
        public String lat, lng;                            // the position the app last reported

        public Worker(String uid, String phone, String name, String age, String sex, String workinfo, String balance) {
            this.uid = uid; this.phone = phone; this.name = name; this.age = age; this.sex = sex;
            this.workinfo = workinfo; this.balance = balance;
            avatar = "http://img.example/img/avatar" + uid + ".png";
            token = "im-token-" + uid;
        }
    }

    public static class Order {
        public String mid, apptype, name, tel, area, debit, fid;
        public int places;                                  // places left to grab
        public String typename = "", mianji = "", fang = "1", house = "";
        public String usertime = "2024-05-20 10:00";        // ordered at
        public String signtime = "2024-05-25 09:00";        // appointment
        public String grabtime = "";
        public final List<String> grabbedBy = new ArrayList<>();
        public String signedBy = "";                        // uid that signed, "" unsigned

        public Order(String mid, String apptype, String name, String tel, String area, String debit, int places) {
            this.mid = mid; this.apptype = apptype; this.name = name; this.tel = tel; this.area = area;
            this.debit = debit; this.places = places; fid = "c" + mid;
        }
    }

    public static class Site {
        public String mid, uid, apptype, fid, name, tel, area, usertime, signtime, typename = "", mianji = "";
        public String fang = "1", house = "", hetong = "", image, count = "0.00";
        public String ok = "1";                             // 1 working, 2 done
        public String payment = "2";                        // apptype 1/2: 2 unpaid, 3 paid, 4 cash, 5 done
        public String paystatus = "0.0";                    // apptype 3/4: "0.0".."4.0" stages paid
        public String hydropower = "0.00", hydropowerstatus = "1", increase = "0.00", increasestatus = "1";
        public long lastReminder;                           // millis of the last payment reminder, 0 none
        public final Map<String, List<String>> photos = new LinkedHashMap<>();  // stage -> photo URLs

        public Site(String mid, String uid, String apptype, String name, String tel, String area) {
            this.mid = mid; this.uid = uid; this.apptype = apptype; this.name = name; this.tel = tel; this.area = area;
            fid = "c" + mid;
            image = "http://img.example/img/site" + mid + ".png";
            usertime = "2024-05-20 10:00";
            signtime = "2024-05-25 09:00";
            for (String stage : stages(apptype)) photos.put(stage, new ArrayList<String>());
        }
    }

    public static class SystemMessage {
        public String uid, title, url, time;
        public SystemMessage(String uid, String title, String url, String time) {
            this.uid = uid; this.title = title; this.url = url; this.time = time;
        }
    }

    public static class ActivityItem {
        public String title, name, usertime, type1, img, url;   // type1 1 on, 2 ended; img "" none
        public ActivityItem(String title, String name, String usertime, String type1, String img, String url) {
            this.title = title; this.name = name; this.usertime = usertime; this.type1 = type1; this.img = img; this.url = url;
        }
    }

    public static class Record {
        public String uid, time, price, apptype;
        public Record(String uid, String time, String price, String apptype) {
            this.uid = uid; this.time = time; this.price = price; this.apptype = apptype;
        }
    }

    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, Worker> workers = new LinkedHashMap<>();          // by uid
    public final Map<String, Order> orders = new LinkedHashMap<>();            // by mid
    public final Map<String, Site> sites = new LinkedHashMap<>();              // by mid
    public final List<SystemMessage> messages = new ArrayList<>();
    public final List<ActivityItem> activities = new ArrayList<>();
    public final Map<String, List<String>> skills = new LinkedHashMap<>();     // uid -> skill names
    public final List<Record> records = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();                  // phone -> unused SMS code
    public final Map<String, String> applications = new LinkedHashMap<>();    // phone -> "name, address"
    public final List<String> feedback = new ArrayList<>();                    // "uid mid: name detil"
    public final List<String> complaints = new ArrayList<>();                  // "uid tel: text"
    public final List<Map<String, Object>> payments = new ArrayList<>();       // pay.do data handed out
    public final Map<String, byte[]> uploads = new HashMap<>();                // path -> uploaded photo bytes
    public String latestVersion = "1.0";
    public String notice = "欢迎使用叮叮师傅，抢单成功后请及时联系客户。";
    public String wxAppId = "YOUR_WECHAT_APP_ID";
    public String wxPartnerId = "1230000001";

    private static final String API = "/dd/api.php/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static byte[] png;
    private final Random random = new Random();
    private int counter;
    private HttpServer server;
    private ExecutorService executor;

    public static Backend start() throws IOException {
        Backend b = new Backend();
        b.seed();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void seed() {
        Worker w1 = new Worker("1", "13800000001", "张三", "35", "1", "十年水电安装与装修经验，擅长卫生间改造。", "100.00");
        Worker w2 = new Worker("2", "13800000002", "李四", "28", "1", "", "0.00");
        Worker w3 = new Worker("3", "13800000003", "王五", "40", "1", "木工十五年。", "500.00");
        for (Worker w : Arrays.asList(w1, w2, w3)) workers.put(w.uid, w);

        Order o = add(new Order("101", "1", "刘女士", "13900000101", "北京市朝阳区建国路88号", "10.00", 3));
        o.typename = "空调安装";
        o = add(new Order("102", "2", "陈先生", "13900000102", "北京市海淀区中关村大街1号", "8.00", 2));
        o.typename = "日常保洁";
        o = add(new Order("103", "3", "赵女士", "13900000103", "北京市东城区王府井大街20号", "50.00", 2));
        o.mianji = "120"; o.house = "三室两厅";
        o = add(new Order("104", "4", "孙先生", "13900000104", "北京市西城区金融街5号", "30.00", 0));
        o.mianji = "卫生间翻新";
        o = add(new Order("105", "3", "周女士", "13900000105", "北京市丰台区丽泽路16号", "50.00", 1));
        o.mianji = "90"; o.fang = "2"; o.house = "两室一厅"; o.grabbedBy.add("1"); o.grabtime = "2024-05-21 11:30";
        o = add(new Order("106", "3", "吴先生", "13900000106", "北京市通州区新华大街9号", "50.00", 0));
        o.mianji = "140"; o.house = "四室两厅"; o.grabbedBy.add("1"); o.grabtime = "2024-05-10 15:00"; o.signedBy = "1";
        o = add(new Order("107", "4", "郑女士", "13900000107", "北京市昌平区回龙观东大街3号", "30.00", 0));
        o.mianji = "厨房改造"; o.grabbedBy.add("1"); o.grabbedBy.add("3"); o.grabtime = "2024-05-12 09:20"; o.signedBy = "3";

        Site s = add(new Site("106", "1", "3", "吴先生", "13900000106", "北京市通州区新华大街9号"));
        s.mianji = "140"; s.house = "四室两厅"; s.hetong = "HT20240510106"; s.count = "60000.00"; s.paystatus = "1.5";
        s.signtime = "2024-05-11 10:00"; s.hydropower = "1200.00"; s.hydropowerstatus = "2"; s.increase = "800.00";
        s.photos.get("kg").addAll(Arrays.asList("http://img.example/img/106-kg-1.png", "http://img.example/img/106-kg-2.png"));
        s.photos.get("sd").add("http://img.example/img/106-sd-1.png");
        s = add(new Site("201", "1", "2", "冯女士", "13900000201", "北京市朝阳区望京街10号"));
        s.typename = "深度保洁"; s.count = "300.00";
        s.photos.get("img1").addAll(Arrays.asList("http://img.example/img/201-1.png", "http://img.example/img/201-2.png"));
        s = add(new Site("202", "1", "1", "韩先生", "13900000202", "北京市海淀区学院路30号"));
        s.typename = "水管维修"; s.count = "150.00"; s.payment = "5"; s.ok = "2";
        s = add(new Site("203", "1", "4", "杨女士", "13900000203", "北京市东城区东直门内大街6号"));
        s.mianji = "阳台改造"; s.hetong = "HT20240515203"; s.count = "8000.00"; s.signtime = "2024-05-15 14:00";

        messages.add(new SystemMessage("1", "平台接单规则更新", "http://www.example/news/1.html", "2024-05-18 09:00"));
        messages.add(new SystemMessage("1", "端午节服务安排", "http://www.example/news/2.html", "2024-06-01 09:00"));
        activities.add(new ActivityItem("新师傅注册有礼", "注册即送50元信息费", "2024-06-01至2024-06-30", "1",
                "http://img.example/img/activity1.png", "http://www.example/activity/1.html"));
        activities.add(new ActivityItem("五一抢单返现", "抢单满10单返现100元", "2024-05-01至2024-05-05", "2",
                "http://img.example/img/activity2.png", "http://www.example/activity/2.html"));
        activities.add(new ActivityItem("邀请好友", "每邀请一位师傅奖励20元", "长期有效", "1", "", "http://www.example/activity/3.html"));
        skills.put("1", new ArrayList<>(Arrays.asList("水电安装", "卫浴维修", "瓷砖铺贴")));
        skills.put("3", new ArrayList<>(Arrays.asList("木工")));
        records.add(new Record("1", "2024-05-10 15:00", "-50.00", "3"));
        records.add(new Record("1", "2024-05-12 09:20", "-30.00", "4"));
        records.add(new Record("1", "2024-05-21 11:30", "-50.00", "3"));
    }

    private Order add(Order o) { orders.put(o.mid, o); return o; }

    private Site add(Site s) { sites.put(s.mid, s); return s; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png());
                return;
            }
            if (path.startsWith("/upload/")) {
                byte[] b;
                synchronized (this) { b = uploads.get(path); }
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
                return;
            }
            if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("not an apk: stand-in download for " + path + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                file = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            Map<String, Object> reply;
            synchronized (this) { reply = api(path, p, file); }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // Text fields go into p, the file part's name into p "filename"; returns the file's bytes.
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !name.find() || name.start() > h) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
                p.put("filename", fn.group(1));
            } else {
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xFF8A00));
            g.fillRect(0, 0, 16, 16);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    // ---- API ----

    private Map<String, Object> api(String path, Map<String, String> p, byte[] file) {
        if (path.equals("/tp3.2/Edition-index-type-1")) {
            return r("00", "成功", "data", m("model", latestVersion,
                    "url", "http://download.example/apk/dingding-" + latestVersion + ".apk"));
        }
        if (!path.startsWith(API)) return null;
        String call = path.substring(API.length());
        String uid = p.getOrDefault("uid", ""), mid = p.getOrDefault("mid", "");
        Worker w = workers.get(uid);
        Order o = orders.get(mid);
        Site s = sites.get(mid);
        switch (call) {
            case "index/index.do": {
                if (w == null) return noWorker();
                w.lat = p.get("lat"); w.lng = p.get("lng");
                List<Object> arr = new ArrayList<>();
                for (Order x : orders.values()) {
                    if (!x.signedBy.isEmpty()) continue;
                    String isq = x.grabbedBy.contains(uid) ? "2" : x.places > 0 ? "1" : "3";
                    arr.add(m("mid", x.mid, "name", x.name, "area", x.area, "apptype", x.apptype, "debit", x.debit, "isq", isq));
                }
                Map<String, Object> info = m("logo", w.avatar, "tel", w.phone, "username", w.name, "info", notice,
                        "appointment", String.valueOf(ordersOf(uid).size()), "price", w.balance,
                        "sitenum", String.valueOf(sitesOf(uid).size()));
                return arr.isEmpty() ? r("000007", "暂无订单", "data", m("info", info, "arr", arr))
                        : r("000000", "成功", "data", m("info", info, "arr", arr));
            }
            case "order/order.do": {
                if (w == null) return noWorker();
                if (o == null) return r("000016", "订单不存在");
                if (o.grabbedBy.contains(uid)) return r("000017", "您已抢过该订单");
                if ("1".equals(w.suspend)) return r("000019", "当前为停止接单状态，请先开始接单");
                if (o.places <= 0 || !o.signedBy.isEmpty()) return r("000016", "手慢了，该订单已被抢完");
                BigDecimal balance = new BigDecimal(w.balance), debit = new BigDecimal(o.debit);
                if (balance.compareTo(debit) < 0) return r("000015", "余额不足，请先充值");
                w.balance = money(balance.subtract(debit));
                o.places--;
                o.grabbedBy.add(uid);
                o.grabtime = now();
                records.add(new Record(uid, o.grabtime, "-" + o.debit, o.apptype));
                return r("000000", "抢单成功，已扣除信息费" + o.debit + "元");
            }
            case "user/suspend.do": {
                if (w == null) return noWorker();
                String st = p.getOrDefault("suspend", "");
                String what = st.equals("1") ? "停止接单" : "开始接单";
                if (st.equals(w.suspend)) return r("000020", "已经是" + what + "状态");
                w.suspend = st;
                return r("000000", "已" + what);
            }
            case "user/logout.do":
                return w == null ? noWorker() : r("000000", "退出成功");
            case "user/code.do": {
                String phone = p.getOrDefault("tel", "");
                if (byPhone(phone) == null) return r("000003", "该手机号不是师傅，请先注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                String sms = "SMS to " + phone + ": " + code;
                log.add(sms);
                System.out.println(sms);
                return r("000000", "验证码已发送");
            }
            case "user/login.do": {
                String phone = p.getOrDefault("tel", ""), code = codes.get(phone);
                Worker x = byPhone(phone);
                if (x == null || code == null || !code.equals(p.get("code"))) return r("000005", "验证码错误");
                codes.remove(phone);
                return r("000000", "登录成功", "data", m("uid", x.uid, "token", x.token));
            }
            case "grab/grab.do": {
                List<Object> data = new ArrayList<>();
                for (Order x : ordersOf(uid)) {
                    data.add(m("mid", x.mid, "name", x.name, "tel", x.tel, "area", x.area, "apptype", x.apptype,
                            "signtime", x.signtime, "type1", x.signedBy.isEmpty() ? "1" : "2",
                            "type2", x.signedBy.isEmpty() ? uid : x.signedBy));
                }
                return list(data);
            }
            case "grab/details.do": {
                if (o == null) return r("000016", "订单不存在");
                String holder = o.grabbedBy.isEmpty() ? "" : o.grabbedBy.get(0);
                return r("000000", "成功", "data", m("name", o.name, "tel", o.tel, "area", o.area, "grabtime", o.grabtime,
                        "apptype", o.apptype, "type1", o.signedBy.isEmpty() ? "1" : "2",
                        "type2", o.signedBy.isEmpty() ? holder : o.signedBy, "typename", o.typename, "mianji", o.mianji));
            }
            case "signorder/signorder.do": {
                if (o == null || !o.grabbedBy.contains(uid)) return r("000021", "您没有抢到该订单，不能签约");
                if (!o.signedBy.isEmpty()) return r("000023", "该订单已签约");
                BigDecimal amount = positive(p.get("money"));
                if (amount == null || p.getOrDefault("hetong", "").isEmpty()) return r("000021", "合同编号或金额不正确");
                o.signedBy = uid;
                Site n = add(new Site(o.mid, uid, o.apptype, o.name, o.tel, o.area));
                n.fid = o.fid; n.usertime = o.usertime; n.signtime = now(); n.typename = o.typename;
                n.mianji = o.mianji; n.fang = o.fang; n.house = o.house;
                n.hetong = p.get("hetong"); n.count = money(amount);
                return r("000000", "签约成功");
            }
            case "user/person.do":
                if (w == null) return noWorker();
                return r("000000", "成功", "data", m("username", w.name, "logo", w.avatar, "age", w.age, "tel", w.phone,
                        "workinfo", w.workinfo, "sex", w.sex));
            case "user/modify.do":
                if (w == null) return noWorker();
                if (p.containsKey("age")) w.age = p.get("age");
                if (p.containsKey("sex")) w.sex = p.get("sex");
                if (p.containsKey("workinfo")) w.workinfo = p.get("workinfo");
                return r("000000", "修改成功");
            case "feedback/feedback.do":
                if (p.getOrDefault("name", "").isEmpty() && p.getOrDefault("detil", "").isEmpty()) {
                    return r("000004", "请选择或填写问题");
                }
                feedback.add(uid + " " + mid + ": " + p.getOrDefault("name", "") + " " + p.getOrDefault("detil", ""));
                return r("000000", "反馈成功，我们会尽快处理");
            case "user/reg.do": {
                String phone = p.getOrDefault("tel", ""), name = p.getOrDefault("username", "");
                if (phone.isEmpty() || name.isEmpty() || p.getOrDefault("addr", "").isEmpty()) return r("000035", "请填写完整信息");
                if (byPhone(phone) != null) return r("000033", "该手机号已是师傅，请直接登录");
                if (applications.containsKey(phone)) return r("000034", "您的申请正在审核中，请耐心等待");
                applications.put(phone, name + ", " + p.get("addr"));
                return r("000000", "申请已提交，我们会尽快与您联系");
            }
            case "mssage/system.do": {
                List<Object> data = new ArrayList<>();
                for (SystemMessage x : messages) {
                    if (x.uid.equals(uid)) data.add(m("title", x.title, "url", x.url, "time", x.time));
                }
                return list(data);
            }
            case "sign/sign.do": {
                List<Object> data = new ArrayList<>();
                for (Site x : sitesOf(uid)) {
                    data.add(m("mid", x.mid, "fid", x.fid, "name", x.name, "area", x.area, "apptype", x.apptype,
                            "signtime", x.signtime, "ok", x.ok, "image", x.image));
                }
                return list(data);
            }
            case "sign/details.do":
                if (s == null) return noSite();
                if (small(s)) {
                    return r("000000", "成功", "data", m("typename", s.typename, "area", s.area, "usertime", s.usertime,
                            "signtime", s.signtime));
                }
                return r("000000", "成功", "data", m("area", s.area, "mianji", s.mianji, "fang", s.fang,
                        "signtime", s.signtime, "house", s.house, "ok", s.ok));
            case "sign/getimg.do": {
                if (s == null) return noSite();
                Map<String, Object> data = new LinkedHashMap<>();
                for (String stage : stages(s.apptype)) {
                    List<Object> paths = new ArrayList<>();
                    for (String url : s.photos.getOrDefault(stage, new ArrayList<String>())) paths.add(m("path", url));
                    data.put(stage, paths);
                }
                return r("000000", "成功", "data", data);
            }
            case "sign/progress.do":
                if (s == null) return noSite();
                return r("000000", "成功", "data", small(s) ? m("count", s.count, "type1", s.payment, "ok", s.ok) : progress(s));
            case "sign/reminder.do":
                if (s == null || !s.uid.equals(uid) || s.ok.equals("2")) return r("000021", "提醒失败，该工地无需付款提醒");
                if (System.currentTimeMillis() - s.lastReminder < 24L * 3600 * 1000) return r("000022", "24小时内已提醒过客户");
                s.lastReminder = System.currentTimeMillis();
                return r("000000", "已提醒客户付款");
            case "sign/setmoney.do": {
                BigDecimal price = positive(p.get("price"));
                String t = p.getOrDefault("type1", "");
                if (s == null || small(s) || !(t.equals("2") || t.equals("3"))) return r("000021", "设置失败，没有该装修工地");
                if (price == null) return r("000021", "请输入正确的金额");
                if (t.equals("3")) {
                    s.hydropower = money(price);
                    s.hydropowerstatus = "1";
                } else {
                    s.increase = money(price);
                    s.increasestatus = "1";
                }
                return r("000000", (t.equals("3") ? "水电费" : "增项费") + "已设置为" + money(price) + "元，等待客户付款");
            }
            case "activity/activity.do": {
                if (w == null) return noWorker();
                List<Object> data = new ArrayList<>();
                for (ActivityItem x : activities) {
                    data.add(m("title", x.title, "name", x.name, "usertime", x.usertime, "type1", x.type1, "img", x.img, "url", x.url));
                }
                return list(data);
            }
            case "complaint/complaint.do": {
                String text = p.getOrDefault("text", "").trim();
                if (text.length() < 5) return r("000004", "意见内容太短，请至少输入5个字");
                complaints.add(uid + " " + p.getOrDefault("tel", "") + ": " + text);
                return r("000000", "感谢您的宝贵意见");
            }
            case "user/skill.do": {
                List<Object> data = new ArrayList<>();
                for (String name : skills.getOrDefault(uid, new ArrayList<String>())) data.add(m("name", name));
                return r("000000", "成功", "data", data);
            }
            case "user/balance.do":
                return w == null ? noWorker() : r("000000", "成功", "price", w.balance);
            case "user/record.do": {
                List<Object> data = new ArrayList<>();
                for (Record x : records) {
                    if (x.uid.equals(uid)) data.add(m("time", x.time, "price", x.price, "apptype", x.apptype));
                }
                return r("000000", "成功", "data", data);
            }
            case "payment/pay.do": {
                if (w == null) return noWorker();
                BigDecimal price = positive(p.get("price"));
                if (price == null) return r("000021", "充值金额不正确");
                counter++;
                String nonce = md5(uid + ":" + counter + ":" + random.nextInt()).substring(0, 16);
                String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + stamp + String.format("%06d", counter);
                String sign = md5("appid=" + wxAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + wxPartnerId
                        + "&prepayid=" + prepay + "&timestamp=" + stamp + "&total_fee=" + money(price)).toUpperCase();
                Map<String, Object> data = m("appid", wxAppId, "partnerid", wxPartnerId, "prepayid", prepay,
                        "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay", "sign", sign);
                payments.add(data);
                return r("000000", "下单成功", "data", data);
            }
            case "sign/upimg.do": {
                if (s == null) return noSite();
                String[] st = stages(s.apptype);
                int i = p.getOrDefault("type1", "").matches("[1-6]") ? Integer.parseInt(p.get("type1")) - 1 : -1;
                if (i < 0 || i >= st.length || file == null || file.length == 0) return r("000021", "上传失败");
                String name = p.getOrDefault("filename", "");
                counter++;
                String upload = "/upload/" + mid + "-" + counter + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                uploads.put(upload, file);
                String url = "http://img.example" + upload;
                s.photos.computeIfAbsent(st[i], k -> new ArrayList<String>()).add(url);
                return r("000000", "上传成功", "data", m("path", url));
            }
            default:
                return null;
        }
    }

    // Decoration payment: stages 30% 30% 30% 10% of the contract, paystatus counts paid stages (".5" half).
    private static Map<String, Object> progress(Site s) {
        BigDecimal count = new BigDecimal(s.count), hydro = new BigDecimal(s.hydropower), inc = new BigDecimal(s.increase);
        BigDecimal part = count.multiply(new BigDecimal("0.3")), retainage = count.subtract(part.multiply(new BigDecimal(3)));
        BigDecimal[] stage = {part, part, part, retainage};
        double done = Double.parseDouble(s.paystatus);
        BigDecimal paid = BigDecimal.ZERO;
        for (int i = 0; i < 4; i++) {
            if (done >= i + 1) paid = paid.add(stage[i]);
            else if (done >= i + 0.5) paid = paid.add(stage[i].divide(new BigDecimal(2)));
        }
        if (s.hydropowerstatus.equals("2")) paid = paid.add(hydro);
        if (s.increasestatus.equals("2")) paid = paid.add(inc);
        BigDecimal total = count.add(hydro).add(inc);
        return m("area", s.area, "hetong", s.hetong, "count", money(count), "paid", money(paid),
                "unpaid", money(total.subtract(paid)), "money", money(total), "shoufu", money(part),
                "retainage", money(retainage), "zk", money(count), "hydropower", money(hydro), "increase", money(inc),
                "name", s.name, "tel", s.tel, "signtime", s.signtime, "paystatus", s.paystatus,
                "hydropowerstatus", s.hydropowerstatus, "increasestatus", s.increasestatus);
    }

    // Photo stages in order, by apptype (1/2 repair, cleaning; 3/4 decoration).
    public static String[] stages(String apptype) {
        return apptype.equals("1") || apptype.equals("2") ? new String[]{"img1", "img2"}
                : new String[]{"kg", "sd", "nm", "yq", "jg", "sj"};
    }

    private static boolean small(Site s) { return s.apptype.equals("1") || s.apptype.equals("2"); }

    private List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order x : orders.values()) if (x.grabbedBy.contains(uid)) list.add(x);
        return list;
    }

    private List<Site> sitesOf(String uid) {
        List<Site> list = new ArrayList<>();
        for (Site x : sites.values()) if (x.uid.equals(uid)) list.add(x);
        return list;
    }

    private Worker byPhone(String phone) {
        for (Worker x : workers.values()) if (x.phone.equals(phone)) return x;
        return null;
    }

    private static Map<String, Object> noWorker() { return r("000001", "用户不存在"); }

    private static Map<String, Object> noSite() { return r("000021", "没有该工地"); }

    private static Map<String, Object> list(List<Object> data) {
        return data.isEmpty() ? r("000008", "暂无数据", "data", data) : r("000000", "成功", "data", data);
    }

    private static Map<String, Object> r(String code, String info, Object... kv) {
        Map<String, Object> reply = m("retcode", code, "retinfo", info);
        reply.putAll(m(kv));
        return reply;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static BigDecimal positive(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim());
            return b.signum() > 0 ? b : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
