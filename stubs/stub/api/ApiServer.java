/*
 * Stand-in for the app's API server (the real one can't be had): a small working replacement in
 * plain JDK code (com.sun.net.httpserver). It serves every endpoint in Net and UserCenterHelper
 * in ApiResponse's shape ({"status":1|0,"message":...,"data":...}) from its own data file,
 * data.tsv, and the article logos beside it, and keeps what the app changes (users, codes,
 * sessions, avatars, ratings, sign-ins) in memory. SMS is a device: a verification code is
 * printed to the log and can be read with codeFor(phone).
 * Run alone: java -cp target/classes stub.api.ApiServer [port]
 */
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ApiServer {

    private static final String[] CATEGORIES = {"director", "penal", "business", "family", "party"};

    private final HttpServer mServer;
    private final Map<String, Map<String, Object>> mCatalogs = new LinkedHashMap<>();
    private final List<Map<String, Object>> mArticles = new ArrayList<>();
    private final List<Map<String, Object>> mBranches = new ArrayList<>();
    private final Map<String, String> mBranchNames = new HashMap<>();
    private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mCategories = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final List<Map<String, Object>> mVersions = new ArrayList<>();
    /** Stored ratings and sign-ins, newest last. */
    public final List<Map<String, Object>> ratings = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final List<Map<String, Object>> signIns = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Random mRandom = new Random();

    public ApiServer(int port) throws IOException {
        load();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The branch tree, live: what getbranch answers. */
    public synchronized List<Map<String, Object>> branches() {
        return mBranches;
    }

    /** The stored user of the phone, or null. */
    public synchronized Map<String, Object> user(String phone) {
        return mUsers.get(phone);
    }

    /** The last code sent to the phone, or null. */
    public synchronized String codeFor(String phone) {
        return mCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in on http://127.0.0.1:" + server.getPort());
    }

    // ---- data ----

    private void load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.tsv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "catalog":
                    mCatalogs.put(f[1], map("alias", f[1], "name", f[2], "parent", f[3]));
                    break;
                case "article":
                    boolean downloadable = !f[8].isEmpty();
                    mArticles.add(map("id", f[1], "catalogId", f[2], "top", f[3].equals("1"), "title", f[4],
                            "shortTitle", f[4], "summary", f[9], "author", f[5], "publishDate", f[6],
                            "txtPublishDate", f[6], "logo", f[7], "url", f[8], "downloadable", downloadable,
                            "content", "<p>" + f[9] + "</p><p><a href=\"/files/about.html\">说明</a></p>",
                            "txtCatalog", mCatalogs.get(f[2]).get("name")));
                    InputStream logo = f[7].isEmpty() ? null
                            : ApiServer.class.getResourceAsStream(f[7].substring(f[7].lastIndexOf('/') + 1));
                    if (logo != null) {
                        mFiles.put(f[7].replaceFirst("^/files", ""), readAll(logo));
                    }
                    break;
                case "branch":
                    Map<String, Object> branch = map("code", f[1], "name", f[2], "children", new ArrayList<>());
                    mBranchNames.put(f[1], f[2]);
                    List<Map<String, Object>> siblings = f[3].isEmpty() ? mBranches : children(mBranches, f[3]);
                    siblings.add(branch);
                    break;
                case "user":
                    putUser(f[1], f[2], map("name", f[3], "phone", f[1], "picture", "", "gender", f[4], "age", f[5],
                            "email", f[6], "intro", f[10], "office", f[9], "txtDistrict", mBranchNames.get(f[7]),
                            "branchCode", f[7]), f[8]);
                    break;
                case "version":
                    mVersions.add(map("versionCode", Integer.parseInt(f[1]), "versionName", f[2], "url", f[3], "description", f[4]));
                    break;
                case "file":
                    mFiles.put(f[1], f[2].getBytes(StandardCharsets.UTF_8));
                    break;
            }
        }
        reader.close();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(List<Map<String, Object>> branches, String code) {
        for (Map<String, Object> branch : branches) {
            List<Map<String, Object>> kids = (List<Map<String, Object>>) branch.get("children");
            if (branch.get("code").equals(code)) {
                return kids;
            }
            List<Map<String, Object>> found = children(kids, code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void putUser(String phone, String password, Map<String, Object> user, String category) {
        mUsers.put(phone, user);
        mPasswords.put(phone, password);
        if (!category.isEmpty()) {
            mCategories.put(phone, category);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Map<String, Object> article(Map<String, Object> a, boolean detail) {
        Map<String, Object> copy = new LinkedHashMap<>(a);
        copy.remove("top");
        if (!detail) {
            copy.remove("content");
        }
        return copy;
    }

    private Map<String, Object> sysUser(String phone) {
        Map<String, Object> user = mUsers.get(phone);
        String code = (String) user.get("branchCode");
        return map("target", user, "branchCode", code, "branchName", mBranchNames.get(code),
                "lawyer", mCategories.containsKey(phone));
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> q = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), q);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), q, parts);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), q);
        }
        byte[] file;
        synchronized (this) {
            file = mFiles.get(path.replaceFirst("^/files", ""));
        }
        if (path.startsWith("/files/")) {
            send(exchange, file == null ? 404 : 200, file == null ? "not found".getBytes(StandardCharsets.UTF_8) : file);
            return;
        }
        Object[] answer;
        synchronized (this) {
            answer = answer(path.replaceFirst("^/api/v1", ""), q, parts);
        }
        if (answer == null) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> response = map("status", answer[0], "message", answer[1], "data", answer[2]);
        send(exchange, 200, Json.write(response).getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] ok(Object data) {
        return new Object[]{1, "成功", data};
    }

    private static Object[] fail(String message) {
        return new Object[]{0, message, null};
    }

    /** {status, message, data} for the endpoint, or null for an unknown one. */
    private Object[] answer(String path, Map<String, String> q, Map<String, byte[]> parts) {
        String phone = q.get("phone");
        String sessionPhone = mSessions.get(String.valueOf(q.get("sid")));
        switch (path) {
            case "/cms/index":
                return ok(page(articles("pfzx", false), q, articles("pfzx", true)));
            case "/cms/article/list":
                return ok(page(articles(q.get("alias"), null), q, null));
            case "/cms/catalog/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : mCatalogs.values()) {
                    if (c.get("parent").equals(q.get("alias"))) {
                        list.add(map("name", c.get("name"), "alias", c.get("alias")));
                    }
                }
                return ok(list);
            }
            case "/cms/article/detail":
                for (Map<String, Object> a : mArticles) {
                    if (a.get("id").equals(q.get("articleId"))) {
                        Map<String, Object> detail = article(a, true);
                        List<Map<String, Object>> relates = new ArrayList<>();
                        for (Map<String, Object> r : articles((String) a.get("catalogId"), null)) {
                            if (r != a && relates.size() < 3) {
                                relates.add(article(r, false));
                            }
                        }
                        detail.put("relates", relates);
                        return ok(detail);
                    }
                }
                return fail("文章不存在");
            case "/user/getbranch":
                return ok(mBranches);
            case "/user/getCode": {
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    return fail("手机号码不正确");
                }
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mCodes.put(phone, code);
                System.out.println("ApiServer: verification code for " + phone + " is " + code);
                return ok(null);
            }
            case "/user/submit": {
                if (mUsers.containsKey(phone)) {
                    return fail("该号码已注册");
                }
                if (!checkCode(phone, q.get("code"))) {
                    return fail("验证码错误");
                }
                String password = q.get("password");
                if (password == null || password.length() < 6 || !mBranchNames.containsKey(q.get("districtCode"))) {
                    return fail("注册资料不完整");
                }
                putUser(phone, password, map("name", "用户" + phone.substring(7), "phone", phone, "picture", "",
                        "gender", "", "age", "", "email", "", "intro", "", "office", "",
                        "txtDistrict", mBranchNames.get(q.get("districtCode")), "branchCode", q.get("districtCode")), "");
                return ok(null);
            }
            case "/user/login": {
                if (phone == null || !mUsers.containsKey(phone) || !mPasswords.get(phone).equals(q.get("password"))) {
                    return fail("用户名或密码错误");
                }
                // One session a user: signing in ends the one on another device.
                mSessions.values().removeAll(Collections.singleton(phone));
                String sid = UUID.randomUUID().toString();
                mSessions.put(sid, phone);
                return ok(map("sessionId", sid, "user", sysUser(phone)));
            }
            case "/user/reset": {
                if (!mUsers.containsKey(phone)) {
                    return fail("该号码未注册");
                }
                if (!checkCode(phone, q.get("code"))) {
                    return fail("验证码错误");
                }
                String password = q.get("password");
                if (password == null || password.length() < 6) {
                    return fail("密码长度不得少于6位");
                }
                mPasswords.put(phone, password);
                mSessions.values().removeAll(Collections.singleton(phone));
                return ok(null);
            }
            case "/versions": {
                Map<String, Object> newest = null;
                int vcode = parseInt(q.get("vcode"));
                for (Map<String, Object> v : mVersions) {
                    if ((Integer) v.get("versionCode") > vcode && (newest == null
                            || (Integer) v.get("versionCode") > (Integer) newest.get("versionCode"))) {
                        newest = v;
                    }
                }
                return new Object[]{1, newest == null ? "已是最新版本" : "发现新版本", newest};
            }
        }
        // Everything below needs a live session.
        if (!path.startsWith("/user/") && !path.startsWith("/ask/") && !path.startsWith("/evaluate/") && !path.startsWith("/signin/")) {
            return null;
        }
        if (sessionPhone == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> me = mUsers.get(sessionPhone);
        switch (path) {
            case "/user/check":
                return ok(null);
            case "/user/logout":
                mSessions.remove(q.get("sid"));
                return ok(null);
            case "/user/profile":
                return mUsers.containsKey(phone) ? ok(mUsers.get(phone)) : fail("用户不存在");
            case "/user/update":
                for (String key : new String[]{"name", "age", "email", "intro"}) {
                    if (q.get(key) != null) {
                        me.put(key, q.get(key));
                    }
                }
                // The app sends M or F and shows the label.
                me.put("gender", "M".equals(q.get("gender")) ? "男" : "F".equals(q.get("gender")) ? "女" : "");
                if (mBranchNames.containsKey(q.get("districtCode"))) {
                    me.put("branchCode", q.get("districtCode"));
                    me.put("txtDistrict", mBranchNames.get(q.get("districtCode")));
                }
                return ok(sysUser(sessionPhone));
            case "/user/upload": {
                byte[] picture = parts.get("picture");
                if (picture == null || picture.length == 0) {
                    return fail("没有图片");
                }
                String url = "/files/avatar/" + sessionPhone + "-" + System.nanoTime() + ".png";
                mFiles.put(url.substring(6), picture);
                me.put("picture", url);
                return ok(url);
            }
            case "/ask/index": {
                Map<String, Object> classify = new LinkedHashMap<>();
                for (String category : CATEGORIES) {
                    List<Object> lawyers = new ArrayList<>();
                    for (Map.Entry<String, String> e : mCategories.entrySet()) {
                        if (e.getValue().equals(category)) {
                            lawyers.add(mUsers.get(e.getKey()));
                        }
                    }
                    classify.put(category, lawyers);
                }
                return ok(classify);
            }
            case "/evaluate/submit": {
                String target = q.get("target");
                int[] scores = {parseInt(q.get("satisfaction")), parseInt(q.get("speed")), parseInt(q.get("quality"))};
                if (!mCategories.containsKey(target)) {
                    return fail("只能评价律师");
                }
                for (int score : scores) {
                    if (score < 1 || score > 5) {
                        return fail("请为每一项打分");
                    }
                }
                ratings.add(map("from", sessionPhone, "target", target, "satisfaction", scores[0], "speed", scores[1],
                        "quality", scores[2], "evaluate", q.get("evaluate")));
                return ok(null);
            }
            case "/signin/submit":
                if (!mCategories.containsKey(sessionPhone)) {
                    return fail("只有律师可以签到");
                }
                signIns.add(map("phone", sessionPhone, "longitude", Double.parseDouble(q.get("longitude")),
                        "latitude", Double.parseDouble(q.get("latitude"))));
                return ok(null);
        }
        return null;
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(mCodes.get(phone));
    }

    /** Articles of a catalog; top null gives them all. */
    private List<Map<String, Object>> articles(String alias, Boolean top) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : mArticles) {
            if (a.get("catalogId").equals(alias) && (top == null || a.get("top").equals(top))) {
                list.add(a);
            }
        }
        return list;
    }

    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q, List<Map<String, Object>> tops) {
        int pageNo = Math.max(1, parseInt(q.get("pageNo")));
        int pageSize = q.containsKey("pageSize") ? Math.max(1, parseInt(q.get("pageSize"))) : 10;
        List<Object> normal = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            normal.add(article(all.get(i), false));
        }
        Map<String, Object> data = map("normal", normal, "totalpage", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        Map<String, Object> catalog = mCatalogs.get(q.get("alias"));
        if (catalog != null) {
            data.put("catalog", map("name", catalog.get("name"), "alias", catalog.get("alias")));
        }
        if (tops != null) {
            List<Object> topList = new ArrayList<>();
            for (Map<String, Object> a : tops) {
                topList.add(article(a, false));
            }
            data.put("tops", topList);
        }
        return data;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- HTTP plumbing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go into fields, file parts (with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(name, bytes);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
