// stand-in for the game's server, for tests and the local run
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.utils.AESUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * MainHttp's JSON posts (/api.php, /erge_api.php, /googlepay.php with ?act=...), FakerHttp's AES
 * queries (GET /?<AESUtil text> with "act" inside, answered in AESUtil text) and the cdn
 * (/cdn/erge/<game>/<version>/<version>.zip, /cdn/icon/<game>.png).
 */
public class BackendServer {
    private static final String TOKEN_KEY = "global-pay-standin"; // shared with the billing stand-in
    private final MockWebServer server = new MockWebServer();
    private final JSONArray games = JSON.parseArray(resource("games.json"));
    private final JSONObject shop = JSON.parseObject(resource("recharge.json"));
    private int orderCount;

    // What tests may change: login data, per-user VIP end (seconds), refusing orders or the game list;
    // and what they may read.
    public volatile boolean isShow = true;
    public volatile boolean refuseOrders;
    public volatile boolean refuseGameList;
    public final JSONObject dynamicCfg = JSON.parseObject("{\"dc_banner\":2,\"dc_splash\":1,\"dc_in\":0,"
            + "\"dc_native\":0,\"dc_bannertime\":20,\"dc_Privacy\":0,\"dc_age_tip\":0,\"dc_age_report\":0,\"dc_comment\":[20,3]}");
    public final Map<String, Long> vipEndtime = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static BackendServer start() {
        BackendServer b = new BackendServer();
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatch(request);
            }
        });
        try {
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("littlegame.api", b.url());
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/cdn/")) {
            return cdn(path.substring(5).split("/"));
        }
        String act = url.queryParameter("act");
        if (act == null && url.encodedQuery() != null) {
            JSONObject in = JSON.parseObject(AESUtil.Decrypt(url.encodedQuery()));
            JSONObject out = answer(in.getString("act"), in);
            return out == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(AESUtil.EncryptAndAddFlag(out.toJSONString()));
        }
        JSONObject in = JSON.parseObject(request.getBody().readUtf8());
        JSONObject out = answer(act == null ? null : path + "?act=" + act, in == null ? new JSONObject() : in);
        return out == null ? new MockResponse().setResponseCode(404) : new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toJSONString());
    }

    private JSONObject answer(String act, JSONObject in) {
        if (act == null) {
            return null;
        }
        switch (act) {
            case "/api.php?act=yykj_login_android":
            case "login":
                return login(in.getString("userid"));
            case "/erge_api.php?act=get_all_yy_game_data":
                if (refuseGameList) {
                    return result(1).fluentPut("errmsg", "game list closed");
                }
                return result(0).fluentPut("data", new JSONObject().fluentPut("cdn_domain", url() + "/cdn/")
                        .fluentPut("game_list", gameList()));
            case "/erge_api.php?act=get_shop_info":
            case "ergsi":
                return result(0).fluentPut("data", new JSONObject().fluentPut("symbol", shop.getString("symbol"))
                        .fluentPut("recharge", shop.getJSONArray("recharge")));
            case "/api.php?act=addOrder":
            case "aao":
                return addOrder(in.getString("userid"), in.getString("product_id"));
            case "/googlepay.php?act=get_result":
            case "ggpr":
                return payResult(in.getString("order_id"), in.getString("token"));
            case "/api.php?act=add_userkey_log":
            case "/erge_api.php?act=add_log":
            case "/erge_api.php?act=update_user_info":
            case "/erge_api.php?act=verify_sms":
            case "onhide":
            case "uui":
                logs.add(in.fluentPut("act", act));
                return result(0);
            default:
                return null;
        }
    }

    private JSONObject login(String userid) {
        JSONArray navigate = new JSONArray();
        for (Object o : gameList()) {
            JSONObject g = (JSONObject) o;
            navigate.add(new JSONObject().fluentPut("id", g.getString("game_name")).fluentPut("name", g.getString("real_name"))
                    .fluentPut("icon", g.getString("pic_url")).fluentPut("url", zipUrl(g)));
        }
        JSONObject data = new JSONObject().fluentPut("is_show", isShow)
                .fluentPut("cfg", new JSONObject().fluentPut("dynamic_cfg", dynamicCfg))
                .fluentPut("adcfg", new JSONObject().fluentPut("MAXAD_BANNER", SDKConfig.MAXAD_BANNER)
                        .fluentPut("MAXAD_INTERSTITIAL", SDKConfig.MAXAD_INTERSTITIAL).fluentPut("MAXAD_VIDEO", SDKConfig.MAXAD_VIDEO)
                        .fluentPut("MAXAD_NATIVE", SDKConfig.MAXAD_NATIVE).fluentPut("MAXAD_SDK_KEY", "YOUR_MAX_SDK_KEY"))
                .fluentPut("navigate_list", navigate);
        return result(0).fluentPut("userid", userid).fluentPut("vip_endtime", vip(userid)).fluentPut("data", data);
    }

    private JSONArray gameList() {
        JSONArray list = new JSONArray();
        for (Object o : games) {
            JSONObject g = ((JSONObject) o).clone();
            list.add(g.fluentPut("pic_url", url() + "/cdn/icon/" + g.getString("game_name") + ".png"));
        }
        return list;
    }

    private String zipUrl(JSONObject g) {
        String v = g.getString("version");
        return url() + "/cdn/erge/" + g.getString("game_name") + "/" + v + "/" + v + ".zip";
    }

    private JSONObject addOrder(String userid, String productId) {
        if (refuseOrders || product(productId) == null) {
            return result(1).fluentPut("errmsg", refuseOrders ? "orders are closed" : "unknown product " + productId);
        }
        String orderId = "order" + (++orderCount);
        orders.put(orderId, new JSONObject().fluentPut("order_id", orderId).fluentPut("userid", userid)
                .fluentPut("product_id", productId).fluentPut("paid", false));
        return result(0).fluentPut("order_id", orderId);
    }

    /** A valid token is "gp:<nonce>:<HMAC of product_id:nonce>"; paying adds the product's vip_days. */
    private JSONObject payResult(String orderId, String token) {
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return result(1).fluentPut("errmsg", "no such order");
        }
        String productId = order.getString("product_id");
        String[] t = String.valueOf(token).split(":");
        if (t.length != 3 || !t[0].equals("gp") || !t[2].equals(hmac(productId + ":" + t[1]))) {
            return result(0).fluentPut("status", 0).fluentPut("errmsg", "purchase not verified");
        }
        String userid = order.getString("userid");
        if (!order.getBooleanValue("paid")) {
            order.put("paid", true);
            long now = System.currentTimeMillis() / 1000;
            vipEndtime.put(userid, Math.max(now, vip(userid)) + product(productId).getLongValue("vip_days") * 86400);
        }
        return result(0).fluentPut("status", 1).fluentPut("vip_endtime", vip(userid));
    }

    private long vip(String userid) {
        Long end = userid == null ? null : vipEndtime.get(userid);
        return end == null ? 0 : end;
    }

    private JSONObject product(String productId) {
        for (Object o : shop.getJSONArray("recharge")) {
            if (((JSONObject) o).getString("product_id").equals(productId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject game(String name) {
        for (Object o : games) {
            if (((JSONObject) o).getString("game_name").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private MockResponse cdn(String[] p) {
        try {
            JSONObject g = p.length > 1 ? game(p.length == 2 ? p[1].replaceAll("\\.png$", "") : p[1]) : null;
            if (g != null && p.length == 4 && p[0].equals("erge") && p[2].equals(g.getString("version"))
                    && p[3].equals(p[2] + ".zip")) {
                return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(zip(g)));
            }
            if (g != null && p.length == 2 && p[0].equals("icon") && p[1].endsWith(".png")) {
                int rgb = g.getString("game_name").hashCode() & 0xBFBFBF | 0x303030;
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(rgb)));
            }
            return new MockResponse().setResponseCode(404);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] zip(JSONObject g) throws IOException {
        String name = g.getString("real_name");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><p>version " + g.getString("version") + "</p></body></html>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 48;
        int row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int c = i % row;
            raw[i] = c == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((c - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(int errcode) {
        return new JSONObject().fluentPut("errcode", errcode);
    }

    private static String resource(String name) {
        try {
            return Okio.buffer(Okio.source(BackendServer.class.getResourceAsStream(name))).readUtf8();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
