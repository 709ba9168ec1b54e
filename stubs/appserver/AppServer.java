// Stand-in for the app's server (HttpUrls.ROOT_URL), which can't be reached from here and which no registry serves.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path of HttpService on 127.0.0.1 and keeps everything in memory: users by mobile, SMS codes
 * (printed on the console in place of the SMS gateway), access and refresh tokens, uploaded files, tutor
 * courses, addresses, the cart, orders and applications. Catalogue content comes from catalog.json beside it.
 * Replies have the ResultBean shape {code: 0 on success, msg, data}; a refused sign-in or token is HTTP 401.
 */
public class AppServer {

    interface Handler {
        Object handle(Req r);
    }

    /** A refused request: HTTP status, result code and the message the app may show. */
    static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static class Upload {
        String name;
        String type;
        byte[] bytes;
    }

    /** One request: query, form and multipart fields in p, a JSON body, uploaded parts, the signed-in user. */
    static class Req {
        String base;
        List<String> auth;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> parts = new LinkedHashMap<>();
        final Map<String, String> out = new HashMap<>();
        JsonElement body;
        Map<String, Object> user;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private static final String FILES = "/api-file/files-anon";
    private static final String STATUS_TO_PAY = "0";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalog;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private long seq = 10000;

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();   // by mobile
    private final Map<String, String> passwords = new HashMap<>();                  // user id -> hash
    private final Map<String, String[]> smsCodes = new HashMap<>();                 // mobile -> code, time
    private final Map<String, String> accessTokens = new HashMap<>();               // token -> user id
    private final Map<String, String> refreshTokens = new HashMap<>();              // token -> user id
    private final Map<String, Upload> files = new HashMap<>();
    private final List<Map<String, Object>> tutors = new ArrayList<>();
    private final List<Map<String, Object>> details = new ArrayList<>();
    private final List<Map<String, Object>> addresses = new ArrayList<>();
    private final List<Map<String, Object>> cart = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> priceApplies = new ArrayList<>();
    private final List<Map<String, Object>> roleApplies = new ArrayList<>();

    private AppServer(int port) throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("catalog.json");
        if (in == null) throw new IOException("catalog.json not found beside AppServer");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(reader, JsonObject.class);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // a request whose body never ends (a client that failed mid-upload) holds only its own thread
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("AppServer did not start: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last unused SMS code sent to mobile, or null: what the user reads on the phone. */
    public synchronized String lastSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    public static void main(String[] a) {
        AppServer server = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println("App server stand-in at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // sign-in
        routes.put("POST /api-uaa/validata/smsCode", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) throw fail("请填写正确的手机号");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
            System.out.println("SMS code for " + mobile + ": " + code);
            return null;
        });
        routes.put("POST /api-uaa/oauth/mobile/token", r -> {
            String mobile = r.get("mobile");
            String[] sent = smsCodes.get(mobile);
            if (sent == null || !sent[0].equals(r.get("validCode"))
                    || System.currentTimeMillis() - Long.parseLong(sent[1]) > 5 * 60 * 1000) {
                throw refused("验证码错误");
            }
            smsCodes.remove(mobile);
            Map<String, Object> user = users.get(mobile);
            if (user == null) user = newUser(mobile);
            return signIn(r, user);
        });
        routes.put("POST /api-uaa/oauth/user/token", r -> {
            String name = r.get("username");
            for (Map<String, Object> user : users.values()) {
                if ((name.equals(user.get("mobile")) || name.equals(user.get("username")))
                        && hash(user.get("id") + ":" + r.get("password")).equals(passwords.get(user.get("id")))) {
                    return signIn(r, user);
                }
            }
            throw refused("用户名或密码错误");
        });
        routes.put("POST /api-uaa/oauth/refreshToken", r -> {
            String id = refreshTokens.get(r.get("refreshToken"));
            if (id == null) throw refused("登录已失效，请重新登录");
            return signIn(r, userById(id));
        });

        // user
        routes.put("POST /api-user/users/current", r -> userView(r.user));
        routes.put("POST /api-user/users/password", r -> {
            String id = (String) r.user.get("id");
            String pwd = r.get("newPassword");
            if (pwd.isEmpty()) throw fail("请填写密码");
            if (passwords.containsKey(id) && !hash(id + ":" + r.get("oldPassword")).equals(passwords.get(id))) {
                throw fail("旧密码错误");
            }
            passwords.put(id, hash(id + ":" + pwd));
            r.user.put("isSetPwd", 1);
            touch(r.user);
            return null;
        });
        routes.put("POST /api-user/users/update", r -> {
            for (String k : new String[]{"nickname", "inschool", "headImgUrl", "username"}) {
                if (r.p.containsKey(k)) r.user.put(k, r.get(k));
            }
            for (String k : new String[]{"sex", "age"}) {
                if (r.p.containsKey(k)) r.user.put(k, toInt(r.get(k), "请填写正确的" + (k.equals("age") ? "年龄" : "性别")));
            }
            touch(r.user);
            return null;
        });
        routes.put("POST /api-user/users/perfect", r -> {
            String[] keys = {"realName", "familyAddress", "detailStreet", "idCardPicture", "credentialPicture"};
            for (String k : keys) {
                if (r.get(k).isEmpty()) throw fail("请填写完整的认证信息");
            }
            for (String k : keys) r.user.put(k, r.get(k));
            r.user.put("status", 0);   // 0 审核中
            touch(r.user);
            return null;
        });
        routes.put("GET /api-user/users/perfect/info", r -> userView(r.user));
        routes.put("GET /api-user/secret/list", r -> catalog.get("secretQuestions"));

        // roles
        routes.put("GET /api-user/sys/role/appRoles/list", r -> {
            JsonArray list = catalog.getAsJsonArray("sellerRoles").deepCopy();
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("perfect", role(r.user, e.getAsJsonObject().get("id").getAsInt()) != null);
            }
            return list;
        });
        routes.put("POST /api-user/users/addRole", r -> {
            JsonObject role = null;
            for (JsonElement e : catalog.getAsJsonArray("sellerRoles")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.get("roleId"))) role = e.getAsJsonObject();
            }
            if (role == null) throw fail("请选择商家类型");
            if (r.get("name").isEmpty() || r.get("mobile").isEmpty()) throw fail("请填写姓名和手机号");
            Map<String, Object> apply = record("userId", r.user.get("id"), "roleId", role.get("id").getAsInt(),
                    "name", r.get("name"), "mobile", r.get("mobile"));
            roleApplies.add(apply);
            if (role(r.user, role.get("id").getAsInt()) == null) {
                roles(r.user).add(record("id", role.get("id").getAsInt(), "code", role.get("code").getAsString(),
                        "name", role.get("name").getAsString(), "type", role.get("type").getAsString()));
            }
            touch(r.user);
            return apply.get("id");
        });

        // files
        routes.put("POST " + FILES, r -> {
            Upload u = r.parts.get("file");
            if (u == null) throw fail("请选择文件");
            String id = next();
            files.put(id, u);
            return record("id", id, "name", u.name, "isImg", u.type.startsWith("image/"), "size", u.bytes.length,
                    "path", FILES + "/" + id, "url", r.base + FILES.substring(1) + "/" + id, "source", "memory");
        });

        // courses
        routes.put("POST /api-goods/course/tutor/save", r -> {
            if (r.get("name").isEmpty()) throw fail("请填写名称");
            Map<String, Object> tutor = record("userId", r.user.get("id"), "name", r.get("name"), "school", r.get("school"),
                    "major", r.get("major"), "age", toIntOrNull(r.get("age")), "sex", toIntOrNull(r.get("sex")),
                    "teachingAge", toIntOrNull(r.get("teachingAge")), "courseIntro", r.get("courseIntro"),
                    "selfIntro", r.get("selfIntro"), "location", r.get("location"), "address", r.get("address"),
                    "radius", r.get("radius"), "courses", r.get("courses"), "pictures", r.get("pictures"),
                    "video", r.get("video"), "status", "1", "type", 1);   // type: merchant type 1, 家教老师
            tutors.add(tutor);
            return tutor.get("id");
        });
        routes.put("POST /api-goods/course/tutor/details/saveBatch", r -> {
            if (r.body == null || !r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) throw fail("请先保存信息");
            List<Map<String, Object>> batch = new ArrayList<>();
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                Map<String, Object> tutor = find(tutors, "id", str(c, "tutorId"));
                if (tutor == null) tutor = latest(tutors, "userId", r.user.get("id"));
                if (tutor == null || !tutor.get("userId").equals(r.user.get("id"))) throw fail("请先完善家教信息");
                batch.add(record("tutorId", tutor.get("id"), "title", str(c, "title"), "cover", str(c, "cover"),
                        "subject", str(c, "subject"), "type", c.has("type") ? c.get("type").getAsInt() : 1,
                        "name", str(c, "name"), "beginHours", str(c, "beginHours"), "endHours", str(c, "endHours"),
                        "introduce", str(c, "introduce"), "unitPrice", str(c, "unitPrice"), "unitAmout", str(c, "unitPrice"),
                        "pictures", str(c, "pictures"), "grade", str(c, "grade")));
            }
            details.addAll(batch);
            return null;
        });
        routes.put("GET /api-goods/course-anon/tutor/page/list", r -> courses(r, tutors));
        routes.put("GET /api-goods/course/tutor/page/list", r -> courses(r, where(tutors, "userId", r.user.get("id"))));
        routes.put("GET /api-goods/course-anon/tutor/info", r -> courseView(found(tutors, "id", r.get("tutorId"), "课程不存在"), ""));
        routes.put("POST /api-goods/course/tutor/price/apply", r -> {
            Map<String, Object> tutor = find(tutors, "id", r.get("merchantId"));
            if (tutor == null || !tutor.get("userId").equals(r.user.get("id"))) throw fail("课程不存在");
            double price = toMoney(r.get("hourlyPrice"));
            if (r.get("reason").isEmpty()) throw fail("请填写申请理由");
            Map<String, Object> apply = record("userId", r.user.get("id"), "merchantId", tutor.get("id"),
                    "hourlyPrice", money(price), "reason", r.get("reason"), "picture", r.get("picture"), "status", "0");
            priceApplies.add(apply);
            return apply.get("id");
        });

        // catalogue
        routes.put("GET /api-goods/category-anon/all/list", r -> catalog.get("categories"));
        routes.put("GET /api-goods/magazine-anon/list", r -> {
            JsonArray list = catalog.getAsJsonArray("magazineCategories").deepCopy();
            for (JsonElement e : list) {
                JsonArray products = new JsonArray();
                for (JsonElement m : catalog.getAsJsonArray("magazines")) {
                    if (str(m.getAsJsonObject(), "categoryId").equals(str(e.getAsJsonObject(), "id"))) products.add(m);
                }
                e.getAsJsonObject().add("productArrayList", products);
            }
            return list;
        });
        routes.put("GET /api-goods/magazine-anon/info", r -> {
            JsonObject m = magazine(r.get("id"));
            if (m == null) throw fail("期刊不存在");
            return m;
        });

        // addresses
        routes.put("GET /api-user/address/list", r -> {
            List<Map<String, Object>> list = where(addresses, "userId", r.user.get("id"));
            list.sort((x, y) -> Boolean.compare(Boolean.TRUE.equals(y.get("defaultAdd")), Boolean.TRUE.equals(x.get("defaultAdd"))));
            return list;
        });
        routes.put("GET /api-user/address/info", r -> own(r, addresses, r.get("id"), "地址不存在"));
        routes.put("POST /api-user/address/save", r -> {
            JsonObject b = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
            for (String k : new String[]{"name", "mobile", "location", "address"}) {
                if (str(b, k).isEmpty()) throw fail("请填写完整的地址信息");
            }
            Map<String, Object> a = str(b, "id").isEmpty() ? null : own(r, addresses, str(b, "id"), "地址不存在");
            if (a == null) {
                a = record("userId", r.user.get("id"), "defaultAdd", false);
                addresses.add(a);
            }
            for (String k : new String[]{"name", "mobile", "location", "address", "warpweft"}) {
                if (b.has(k) || !a.containsKey(k)) a.put(k, str(b, k));   // an edit keeps what it leaves out
            }
            boolean def = b.has("defaultAdd") && !b.get("defaultAdd").isJsonNull() && b.get("defaultAdd").getAsBoolean();
            if (def || latest(where(addresses, "defaultAdd", true), "userId", r.user.get("id")) == null) makeDefault(a);
            touch(a);
            return a.get("id");
        });
        routes.put("POST /api-user/address/delete", r -> {
            Map<String, Object> a = own(r, addresses, r.get("id"), "地址不存在");
            addresses.remove(a);
            List<Map<String, Object>> rest = where(addresses, "userId", r.user.get("id"));
            if (Boolean.TRUE.equals(a.get("defaultAdd")) && !rest.isEmpty()) makeDefault(rest.get(0));
            return null;
        });
        routes.put("POST /api-user/address/default", r -> {
            makeDefault(own(r, addresses, r.get("id"), "地址不存在"));
            return null;
        });

        // cart and orders
        routes.put("POST /api-order/car/save", r -> {
            Map<String, Object> product = product(r.get("productId"));
            if (product == null) throw fail("商品不存在");
            Map<String, Object> line = null;
            for (Map<String, Object> l : where(cart, "userId", r.user.get("id"))) {
                if (l.get("productId").equals(product.get("id"))) line = l;
            }
            if (line == null) {
                line = new LinkedHashMap<>(product);
                line.put("productId", product.get("id"));
                line.put("userId", r.user.get("id"));
                line.put("count", 0);
                line.put("createTime", now());
                cart.add(line);
            }
            int count = (Integer) line.get("count") + 1;
            line.put("count", count);
            line.put("totalAmout", money(count * toMoney((String) line.get("unitAmout"))));
            touch(line);
            return null;
        });
        routes.put("GET /api-order/car/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> l : where(cart, "userId", r.user.get("id"))) {
                if (r.get("merchantId").isEmpty() || r.get("merchantId").equals(l.get("merchantId"))) list.add(l);
            }
            list.sort((x, y) -> String.valueOf(x.get("merchantId")).compareTo(String.valueOf(y.get("merchantId"))));
            return list;
        });
        routes.put("POST /api-order/order/save", r -> orderCreate(r));
        routes.put("GET /api-order/order/page/list", r -> {
            List<String> states = r.get("status").isEmpty() ? null : Arrays.asList(r.get("status").split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            // type does not filter: the app's one caller always sends "1" from the order center, which lists
            // every kind of the user's orders (courses, journals, ...)
            for (Map<String, Object> o : where(orders, "userId", r.user.get("id"))) {
                if (states == null || states.contains(o.get("orderStatus"))) list.add(o);
            }
            Collections.reverse(list);
            return page(list, toIntOrZero(r.get("start")), r.get("limit").isEmpty() ? 10 : toIntOrZero(r.get("limit")));
        });
        routes.put("POST /api-order/pay/wechat", r -> wechatPay(r));
    }

    // ------------------------------------------------------------------ jobs

    private Map<String, Object> newUser(String mobile) {
        Map<String, Object> user = record("username", mobile, "nickname", "用户" + mobile.substring(mobile.length() - 4),
                "mobile", mobile, "inschool", "", "sex", 0, "age", 0, "enabled", "true", "type", "APP", "isSetPwd", 0);
        user.put("roles", new ArrayList<Map<String, Object>>());
        users.put(mobile, user);
        return user;
    }

    /** Issues a new access and refresh token for the user (the old pair stops working). */
    private Map<String, Object> signIn(Req r, Map<String, Object> user) {
        Object id = user.get("id");
        accessTokens.values().removeIf(id::equals);
        refreshTokens.values().removeIf(id::equals);
        String access = token();
        String refresh = token();
        accessTokens.put(access, (String) id);
        refreshTokens.put(refresh, (String) id);
        r.out.put("Authorization", "Bearer " + access);
        Map<String, Object> view = userView(user);
        view.put("access_token", access);
        view.put("token_type", "bearer");
        view.put("refresh_token", refresh);
        return view;
    }

    private Map<String, Object> userView(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        if (roles(user).isEmpty()) view.remove("roles");   // no roles: null, as a new user has
        return view;
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> user : users.values()) {
            if (user.get("id").equals(id)) return user;
        }
        throw refused("登录已失效，请重新登录");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> roles(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.get("roles");
    }

    private static Map<String, Object> role(Map<String, Object> user, int roleId) {
        return user == null ? null : find(roles(user), "id", roleId);
    }

    private Object courses(Req r, List<Map<String, Object>> from) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : from) {
            Map<String, Object> view = courseView(t, r.get("location"));
            boolean keep = true;
            for (Map.Entry<String, String> q : r.p.entrySet()) {
                String k = q.getKey();
                String v = q.getValue().trim();
                if (k.equals("page") || k.equals("limit") || k.equals("location") || v.isEmpty()) continue;
                if (k.equals("name")) keep &= subjects(view, true).toString().contains(v);          // 搜索关键字
                else if (k.equals("categoryId")) keep &= !Collections.disjoint(subjects(view, false), category(v));
                else keep &= String.valueOf(view.get(k)).contains(v);
            }
            if (keep) list.add(view);
        }
        Collections.reverse(list);
        int limit = r.get("limit").isEmpty() ? 10 : toIntOrZero(r.get("limit"));
        int page = Math.max(1, r.get("page").isEmpty() ? 1 : toIntOrZero(r.get("page")));
        return page(list, (page - 1) * limit, limit);
    }

    /** The subjects a tutor teaches (its courses and course details); with names, also its name and titles. */
    @SuppressWarnings("unchecked")
    private static List<String> subjects(Map<String, Object> view, boolean names) {
        List<String> out = new ArrayList<>(Arrays.asList(String.valueOf(view.get("courses")).split(",")));
        for (Map<String, Object> d : (List<Map<String, Object>>) view.get("productList")) {
            out.add(String.valueOf(d.get("subject")));
            if (names) out.add(String.valueOf(d.get("name")));
        }
        if (names) out.add(String.valueOf(view.get("name")));
        return out;
    }

    /** A catalogue category's name with the names of its children, looked up by id at either level. */
    private List<String> category(String id) {
        List<String> names = new ArrayList<>();
        for (JsonElement top : catalog.getAsJsonArray("categories")) {
            JsonArray children = top.getAsJsonObject().getAsJsonArray("children");
            boolean all = str(top.getAsJsonObject(), "id").equals(id);
            if (all) names.add(str(top.getAsJsonObject(), "name"));
            for (JsonElement c : children) {
                if (all || str(c.getAsJsonObject(), "id").equals(id)) names.add(str(c.getAsJsonObject(), "name"));
            }
        }
        return names;
    }

    private Map<String, Object> courseView(Map<String, Object> tutor, String location) {
        Map<String, Object> view = new LinkedHashMap<>(tutor);
        List<Map<String, Object>> list = where(details, "tutorId", tutor.get("id"));
        view.put("courseTutorDetails", list);
        view.put("productList", list);
        List<String> pictures = new ArrayList<>();
        for (String s : String.valueOf(tutor.get("pictures")).split(",")) {
            if (!s.trim().isEmpty()) pictures.add(s.trim());
        }
        view.put("pictureArray", pictures);
        view.put("introduce", tutor.get("courseIntro"));
        view.put("commentsCount", 0);
        view.put("rating", 0);
        double[] from = lonLat(location);
        double[] to = lonLat(String.valueOf(tutor.get("location")));
        if (from != null && to != null) view.put("distance", Math.round(km(from, to) * 10) / 10.0);
        return view;
    }

    /** A product the cart and orders take: a magazine from the catalogue or a published course. */
    private Map<String, Object> product(String id) {
        JsonObject m = magazine(id);
        if (m != null) {
            return record("id", id, "merchantId", id, "merchantName", str(m, "name"), "name", str(m, "name"),
                    "pictures", str(m, "pictures"), "introduce", str(m, "introduce"), "unitAmout", str(m, "unitAmout"),
                    "type", m.get("type").getAsInt(), "status", 0);
        }
        Map<String, Object> c = find(details, "id", id);
        if (c == null) return null;
        Map<String, Object> tutor = find(tutors, "id", c.get("tutorId"));
        return record("id", id, "merchantId", tutor.get("id"), "merchantName", tutor.get("name"), "name", c.get("name"),
                "pictures", c.get("cover"), "introduce", c.get("introduce"), "unitAmout", c.get("unitPrice"),
                "type", 1, "status", 0);
    }

    private JsonObject magazine(String id) {
        for (JsonElement m : catalog.getAsJsonArray("magazines")) {
            if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
        }
        return null;
    }

    /** One order per merchant request, all paid together under one outTradeNo; status "0" (to pay). */
    private Object orderCreate(Req r) {
        if (r.body == null || !r.body.isJsonArray()) throw fail("请选择商品");
        String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + next();
        Object userId = r.user.get("id");
        List<Map<String, Object>> made = new ArrayList<>();
        List<Object> bought = new ArrayList<>();
        double total = 0;
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            if (!q.has("orderDetailList") || !q.get("orderDetailList").isJsonArray() || q.getAsJsonArray("orderDetailList").size() == 0) continue;
            if (!str(q, "addressId").isEmpty()) own(r, addresses, str(q, "addressId"), "地址不存在");
            Map<String, Object> order = record("orderNo", "D" + tradeNo.substring(1) + made.size(), "outTradeNo", tradeNo,
                    "userId", userId, "addressId", str(q, "addressId"), "remark", str(q, "remark"),
                    "goldCoinUse", str(q, "goldCoinUse"), "couponUse", str(q, "couponUse"),
                    "orderStatus", STATUS_TO_PAY, "status", 0);
            List<Map<String, Object>> lines = new ArrayList<>();
            double sum = 0;
            for (JsonElement d : q.getAsJsonArray("orderDetailList")) {
                Map<String, Object> product = product(str(d.getAsJsonObject(), "productId"));
                if (product == null) throw fail("商品不存在");
                int count = str(d.getAsJsonObject(), "productCount").isEmpty() ? 1 : toInt(str(d.getAsJsonObject(), "productCount"), "数量不正确");
                if (count < 1) throw fail("数量不正确");
                double unit = toMoney((String) product.get("unitAmout"));
                sum += unit * count;
                order.put("merchantId", product.get("merchantId"));
                order.put("merchantName", product.get("merchantName"));
                order.put("type", q.has("type") && !q.get("type").isJsonNull() ? q.get("type").getAsInt() : product.get("type"));
                lines.add(record("orderId", order.get("id"), "userId", userId, "merchantId", product.get("merchantId"),
                        "productId", product.get("id"), "productName", product.get("name"),
                        "productPictures", product.get("pictures"), "productIntroduce", product.get("introduce"),
                        "productCount", String.valueOf(count), "productUnitAmout", money(unit),
                        "productTotalAmout", money(unit * count), "paymentTotalAmout", money(unit * count),
                        "type", String.valueOf(order.get("type")), "status", STATUS_TO_PAY, "outTradeNo", tradeNo));
                bought.add(product.get("id"));
            }
            order.put("productTotalAmout", money(sum));
            order.put("totalAmout", money(sum));
            order.put("paymentTotalAmout", money(sum));
            order.put("orderDetailList", lines);
            made.add(order);
            total += sum;
        }
        if (made.isEmpty()) throw fail("请选择商品");
        orders.addAll(made);
        cart.removeIf(l -> userId.equals(l.get("userId")) && bought.contains(l.get("productId")));
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : made) ids.add((String) o.get("id"));
        return record("orderId", String.join(",", ids), "userId", userId, "outTradeNo", tradeNo,
                "paymentTotalAmout", money(total), "status", STATUS_TO_PAY, "isOrderToPay", false);
    }

    /** The fields PayReq takes, signed as the WeChat pay API signs them; no payment completes here. */
    private Object wechatPay(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : where(orders, "userId", r.user.get("id"))) {
            if (r.get("outTradeNo").isEmpty() ? Arrays.asList(r.get("orderId").split(",")).contains(o.get("id"))
                    : r.get("outTradeNo").equals(o.get("outTradeNo"))) list.add(o);
        }
        if (list.isEmpty()) throw fail("订单不存在");
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> o : list) {
            if (!STATUS_TO_PAY.equals(o.get("orderStatus"))) throw fail("订单状态已变更，无法支付");
            ids.append(o.get("id")).append(',');
        }
        JsonObject pay = catalog.getAsJsonObject("pay");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> req = new TreeMap<>();
        req.put("appid", pay.get("appId").getAsString());
        req.put("partnerid", pay.get("partnerId").getAsString());
        // The prepay id is built locally from a hash of the order ids and the time. With WeChat
        // Pay, a server gets its prepay id back from WeChat's unified order call instead.
        req.put("prepayid", "wx" + time + hash(ids + time).substring(0, 20));
        req.put("noncestr", hash(ids + time + next()).substring(0, 32));
        req.put("timestamp", time);
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        String sign = md5(text + "key=" + pay.get("key").getAsString()).toUpperCase(Locale.ROOT);
        for (Map<String, Object> o : list) o.put("prepayId", req.get("prepayid"));
        req.remove("package");
        Map<String, Object> data = new LinkedHashMap<>(req);
        data.put("mchid", req.get("partnerid"));
        data.put("trade_type", "APP");
        data.put("sign", sign);
        return data;
    }

    private Map<String, Object> own(Req r, List<Map<String, Object>> list, String id, String msg) {
        Map<String, Object> a = find(list, "id", id);
        if (a == null || !a.get("userId").equals(r.user.get("id"))) throw fail(msg);
        return a;
    }

    private void makeDefault(Map<String, Object> a) {
        for (Map<String, Object> x : where(addresses, "userId", a.get("userId"))) x.put("defaultAdd", x == a);
    }

    // ------------------------------------------------------------------ http

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> headers = new HashMap<>();
        Object result;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith(FILES + "/")) {
                serveFile(ex, path.substring(FILES.length() + 1));
                return;
            }
            Handler handler = routes.get(method + " " + path);
            if (handler == null) throw new Fail(404, 404, "请检查路径");
            Req r = read(ex);
            Object data;
            synchronized (this) {
                if (!path.startsWith("/api-uaa/") && !path.contains("-anon")) r.user = currentUser(r);
                data = handler.handle(r);
            }
            headers.putAll(r.out);
            result = result(0, "成功", data);
        } catch (Fail f) {
            status = f.status;
            result = result(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = result(500, "服务器错误", null);
        }
        byte[] out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, status, out);
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Upload u;
        synchronized (this) {
            u = files.get(id);
        }
        if (u == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", u.type);
        send(ex, 200, u.bytes);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        r.auth = ex.getRequestHeaders().get("Authorization");
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/json") && body.length > 0) {
            r.body = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
        } else if (type.startsWith("multipart/")) {
            multipart(r, body, ex.getRequestHeaders().getFirst("Content-Type"));
        }
        return r;
    }

    private Map<String, Object> currentUser(Req r) {
        if (r.auth != null) {
            for (String h : r.auth) {
                String id = accessTokens.get(h.replaceFirst("(?i)^bearer\\s+", "").trim());
                if (id != null) return userById(id);
            }
        }
        throw refused("请先登录");
    }

    private static void form(Map<String, String> into, String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] b, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw fail("请选择文件");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;                 // past the delimiter and its CRLF
            int headEnd = indexOf(b, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            String name = match(head, "; *name=\"([^\"]*)\"");
            String fileName = match(head, "filename=\"([^\"]*)\"");
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            if (fileName == null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.name = fileName;
                u.bytes = content;
                String guessed = URLConnection.guessContentTypeFromName(fileName);
                if (guessed == null && fileName.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov)")) guessed = "video/mp4";
                u.type = guessed == null ? "application/octet-stream" : guessed;
                r.parts.put(name, u);
            }
            at = next;
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static Fail fail(String msg) {
        return new Fail(200, 1, msg);
    }

    private static Fail refused(String msg) {
        return new Fail(401, 401, msg);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A new record with an id and its times, then the given key/value pairs. */
    private Map<String, Object> record(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", next());
        m.put("createTime", now());
        m.put("updateTime", m.get("createTime"));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> touch(Map<String, Object> m) {
        m.put("updateTime", now());
        return m;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(m.get(key))) return m;
        }
        return null;
    }

    private static Map<String, Object> found(List<Map<String, Object>> list, String key, Object value, String msg) {
        Map<String, Object> m = find(list, key, value);
        if (m == null) throw fail(msg);
        return m;
    }

    private static Map<String, Object> latest(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> all = where(list, key, value);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(m.get(key))) out.add(m);
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int from, int limit) {
        if (from >= list.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(list.subList(Math.max(0, from), Math.min(list.size(), from + limit)));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int toInt(String s, String msg) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw fail(msg);
        }
    }

    private static Integer toIntOrNull(String s) {
        return s.matches("-?\\d+") ? Integer.valueOf(s) : null;
    }

    private static int toIntOrZero(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static double toMoney(String s) {
        try {
            double v = Double.parseDouble(String.valueOf(s).trim());
            if (v < 0 || Double.isNaN(v) || Double.isInfinite(v)) throw new NumberFormatException();
            return v;
        } catch (NumberFormatException e) {
            throw fail("请填写正确的价格");
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double[] lonLat(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        if (p.length != 2 || !p[0].trim().matches("-?\\d+(\\.\\d+)?") || !p[1].trim().matches("-?\\d+(\\.\\d+)?")) return null;
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String hash(String s) {
        return digest("SHA-256", s);
    }

    private static String md5(String s) {
        return digest("MD5", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", x));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
