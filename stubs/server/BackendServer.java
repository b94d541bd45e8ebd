/*
 * Stand-in for the app's own backend (the server at the fixed addresses in TGNetUtils and
 * TemUpdateService), which cannot be had. JDK only. It keeps users, mailed codes and temperature
 * records in memory, answers every path the app calls with {"resultCode":..,"resultData":..},
 * and serves version.json and the apk it names from a folder it is given.
 * A mailed code goes nowhere: it is printed (and lastCode(email) returns it). It is in a package
 * so that tests can import it; it runs as a single source file all the same.
 *
 *   java stubs/server/BackendServer.java [port] [dir-with-version.json-and-apk]
 *   then run the app with -Dtg.server=http://127.0.0.1:PORT
 */
package com.peldadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public class BackendServer {
    /** A mailed code is good for 10 minutes and for one use. */
    static final long CODE_TTL = 10 * 60 * 1000;
    private static final Map<String, String> MAILED = new ConcurrentHashMap<String, String>();

    private final HttpServer server;
    private final File dir;
    private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    /** email -> {code, type, time, used} */
    private final Map<String, Object[]> codes = new HashMap<String, Object[]>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer s = start(port, new File(args.length > 1 ? args[1] : "."));
        System.out.println("BackendServer on http://127.0.0.1:" + s.port() + " serving " + s.dir.getAbsolutePath());
    }

    public static BackendServer start(int port, File dir) throws IOException {
        return new BackendServer(port, dir);
    }

    /** The code last mailed to this address. */
    public static String lastCode(String email) {
        return MAILED.get(email);
    }

    private BackendServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    System.out.println("BackendServer: " + e);
                    send(ex, 200, "{\"resultCode\":110}".getBytes(StandardCharsets.UTF_8), "application/json");
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/apk_update/")) {
            File f = new File(dir, path.substring(path.lastIndexOf('/') + 1));
            if (!f.isFile()) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, Files.readAllBytes(f.toPath()), f.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
            }
            return;
        }
        Map<String, Object> in = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Object[] out;
        synchronized (this) {
            out = answer(path, in);
        }
        if (out == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        String json = "{\"resultCode\":" + out[0] + (out.length > 1 ? ",\"resultData\":" + toJson(out[1]) : "") + "}";
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Returns {resultCode} or {resultCode, resultData}; null for an unknown path. */
    private Object[] answer(String path, Map<String, Object> in) {
        String email = str(in.get("email"));
        if (path.equals("/ftbc/user/send/validate/code")) {
            boolean registered = find("email", email) != null;
            int type = num(in.get("type"));
            if (type == 1 && registered) return new Object[]{102};
            if (type == 2 && !registered) return new Object[]{117};
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(email, new Object[]{code, type, System.currentTimeMillis(), false});
            MAILED.put(email, code);
            System.out.println("BackendServer: code for " + email + " (type " + type + ") is " + code);
            return new Object[]{0};
        }
        if (path.equals("/ftbc/user/register")) {
            int c = checkCode(email, str(in.get("code")));
            if (c != 0) return new Object[]{c};
            if (find("email", email) != null || find("nickName", str(in.get("nickName"))) != null) return new Object[]{103};
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("userId", (long) users.size() + 1);
            u.put("nickName", str(in.get("nickName")));
            u.put("email", email);
            u.put("sex", in.containsKey("sex") ? num(in.get("sex")) : 0);
            u.put("birthday", str(in.get("birthday")));
            u.put("password", str(in.get("password")));
            users.add(u);
            useCode(email);
            return new Object[]{0, user(u)};
        }
        if (path.equals("/ftbc/user/login")) {
            Map<String, Object> u = in.containsKey("email") ? find("email", email) : find("nickName", str(in.get("nickName")));
            if (u == null) return new Object[]{109};
            if (!u.get("password").equals(in.get("password"))) return new Object[]{111};
            return new Object[]{0, user(u)};
        }
        if (path.equals("/ftbc/user/retrieve/password")) {
            Map<String, Object> u = find("email", email);
            if (u == null) return new Object[]{117};
            int c = checkCode(email, str(in.get("code")));
            if (c != 0) return new Object[]{c};
            u.put("password", str(in.get("newPassword")));
            useCode(email);
            return new Object[]{0};
        }
        if (path.equals("/ftbc/user/update/info")) {
            Map<String, Object> u = find("userId", (long) num(in.get("userId")));
            if (u == null) return new Object[]{109};
            Map<String, Object> other = find("nickName", str(in.get("nickName")));
            if (other != null && other != u) return new Object[]{112};
            for (String k : new String[]{"nickName", "birthday", "sex"}) {
                if (in.containsKey(k)) u.put(k, in.get(k) instanceof Double ? num(in.get(k)) : in.get(k));
            }
            return new Object[]{0};
        }
        long userId = (long) num(in.get("userId"));
        if (path.startsWith("/ftbc/temperature/") && find("userId", userId) == null) return new Object[]{109};
        if (path.equals("/ftbc/temperature/upload")) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("userId", userId);
            r.put("testDate", str(in.get("testDate")));
            r.put("temperature", in.get("temperature"));
            r.put("tempType", num(in.get("tempType")));
            // 同一用户、同一时间、同一类型的记录只存一次（主界面与上传队列都会上传同一次测量）
            for (Map<String, Object> o : records) {
                if (o.get("userId").equals(userId) && o.get("testDate").equals(r.get("testDate")) && o.get("tempType").equals(r.get("tempType"))) {
                    return new Object[]{0};
                }
            }
            records.add(r);
            return new Object[]{0};
        }
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) {
            if (r.get("userId").equals(userId) && (!in.containsKey("tempType") || r.get("tempType").equals(num(in.get("tempType"))))) {
                mine.add(r);
            }
        }
        // 最新的在前
        Collections.sort(mine, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) b.get("testDate")).compareTo((String) a.get("testDate"));
            }
        });
        int pageSize = num(in.get("pageSize"));
        if (path.equals("/ftbc/temperature/get/page/data")) {
            // startIndex is a page number from 1 (0 reads as the first page); startTime/endTime are "yyyy-MM-dd", end excluded
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : mine) {
                String d = (String) r.get("testDate");
                if ((!in.containsKey("startTime") || d.compareTo(str(in.get("startTime"))) >= 0)
                        && (!in.containsKey("endTime") || d.compareTo(str(in.get("endTime"))) < 0)) list.add(r);
            }
            return new Object[]{0, data(page(list, Math.max(num(in.get("startIndex")) - 1, 0), pageSize))};
        }
        if (path.equals("/ftbc/temperature/get/late/data")) {
            // 给定时间及之前的最后一条
            for (Map<String, Object> r : mine) {
                if (((String) r.get("testDate")).compareTo(str(in.get("testDate"))) <= 0) return new Object[]{0, data(Collections.singletonList(r))};
            }
            return new Object[]{0, data(new ArrayList<Map<String, Object>>())};
        }
        if (path.equals("/ftbc/temperature/get/late/data/day/by/page")) {
            // 每天最后一条及当天次数，最新的一天在前；startIndex 是从 0 开始的页号
            Map<String, Map<String, Object>> days = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> r : mine) {
                String day = ((String) r.get("testDate")).substring(0, 10);
                Map<String, Object> d = days.get(day);
                if (d == null) {
                    d = new LinkedHashMap<String, Object>(r);
                    d.remove("userId");
                    d.put("dayCount", 0);
                    days.put(day, d);
                }
                d.put("dayCount", (Integer) d.get("dayCount") + 1);
            }
            return new Object[]{0, data(page(new ArrayList<Map<String, Object>>(days.values()), num(in.get("startIndex")), pageSize))};
        }
        return null;
    }

    private int checkCode(String email, String code) {
        Object[] c = codes.get(email);
        if (c == null || !c[0].equals(code)) return 107;
        if ((Boolean) c[3] || System.currentTimeMillis() - (Long) c[2] > CODE_TTL) return 106;
        return 0;
    }

    private void useCode(String email) {
        codes.get(email)[3] = true;
    }

    private Map<String, Object> find(String key, Object value) {
        for (Map<String, Object> u : users) {
            if (u.get(key) != null && u.get(key).equals(value)) return u;
        }
        return null;
    }

    private static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(u);
        m.remove("password");
        return m;
    }

    private static Map<String, Object> data(List<? extends Object> list) {
        List<Object> rows = new ArrayList<Object>();
        for (Object o : list) {
            Map<String, Object> m = new LinkedHashMap<String, Object>((Map<String, Object>) o);
            m.remove("userId");
            rows.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("data", rows);
        return m;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(page * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static int num(Object o) {
        return o instanceof Double ? (int) (double) (Double) o : 0;
    }

    // ---- flat JSON: strings, numbers, true/false/null; enough for the app's request bodies ----
    static Map<String, Object> parse(String s) {
        Map<String, Object> m = new HashMap<String, Object>();
        s = s.trim();
        if (!s.startsWith("{")) throw new IllegalArgumentException("not a JSON object: " + s);
        int i = 1;
        while (true) {
            i = skip(s, i);
            if (i >= s.length() || s.charAt(i) == '}') return m;
            int[] end = new int[1];
            String key = string(s, i, end);
            i = skip(s, end[0]);
            i = skip(s, i + 1); // ':'
            Object v;
            if (s.charAt(i) == '"') {
                v = string(s, i, end);
                i = end[0];
            } else {
                int j = i;
                while (j < s.length() && ",}".indexOf(s.charAt(j)) < 0) j++;
                String t = s.substring(i, j).trim();
                v = t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : (Object) Double.valueOf(t);
                i = j;
            }
            m.put(key, v);
            i = skip(s, i);
            if (i < s.length() && s.charAt(i) == ',') i++;
        }
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private static String string(String s, int i, int[] end) {
        StringBuilder sb = new StringBuilder();
        for (i = i + 1; s.charAt(i) != '"'; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            sb.append(c);
        }
        end[0] = i + 1;
        return sb.toString();
    }

    static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof String) {
            return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (List<?>) o) sb.append(sb.length() > 1 ? "," : "").append(toJson(e));
            return sb.append(']').toString();
        }
        return o.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
