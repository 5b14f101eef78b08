/*
 * A stand-in for the app's backend, for tests and the start: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every path the app calls. This file is the transport: it reads
 * the query or form as the client sends it, checks the signature "s" and the token "t", and wraps
 * every answer as HTTP 200 {"c":..,"m":"..","d":{..},"s":[..]}. The data and the answers are in
 * BackendStore.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

  private final int port;
  private final BackendStore store;
  private final Map<String, Route> routes = new HashMap<>();
  private HttpServer server;

  /** A server on the given port (0 = a free port), its state seeded from seed.json. */
  public BackendServer(int port) {
    this.port = port;
    this.store = new BackendStore(System.getProperty("backend.seed", "stubs/backend/seed.json"));

    // public paths: a guest may call them
    route("GET", "/app/passenger/stations", true, store::stations);
    route("GET", "/comm/data/route/query", true, store::routeQuery);
    route("GET", "/comm/data/station/detail", true, store::stationDetail);
    route("POST", "/comm/data/price/calc", true, store::priceCalc);
    route("POST", "/comm/base/mobile/captcha", true, store::captcha);
    route("POST", "/comm/user/mob/signin", true, store::signin);

    // user paths: a signed-in user only
    route("POST", "/comm/user/mob/change", false, store::mobChange);
    route("POST", "/comm/user/signout", false, store::signout);
    route("GET", "/app/passenger/order/running", false, store::orderRunning);
    route("GET", "/app/passenger/order/history", false, store::orderHistory);
    route("POST", "/app/passenger/order/create", false, store::orderCreate);
    route("POST", "/app/passenger/order/book", false, store::orderCreate);
    route("POST", "/app/passenger/order/cancel", false, store::orderCancel);
    route("POST", "/app/passenger/order/pay", false, store::orderPay);
    route("GET", "/app/passenger/paybill/info", false, store::payBillInfo);
    route("POST", "/app/passenger/paybill/cancel", false, store::payBillCancel);
    route("GET", "/app/passenger/coupon/list", false, store::couponList);
    route("GET", "/app/passenger/coupon/cuse/list", false, store::couponUseList);
    route("POST", "/app/passenger/coupon/get", false, store::couponGet);
    route("GET", "/app/passenger/group/configs", false, store::groupConfigs);
    route("POST", "/app/passenger/group/buy", false, store::groupBuy);
    route("GET", "/app/passenger/group/tickets", false, store::groupTickets);
    route("GET", "/app/passenger/group/usable/tickets", false, store::groupUsableTickets);
    route("POST", "/app/passenger/group/give", false, store::groupGive);
    route("GET", "/app/passenger/group/buy/history", false, store::groupBuyHistory);
    route("GET", "/app/passenger/group/give/history", false, store::groupGiveHistory);
  }

  /** Binds 127.0.0.1 and starts answering. */
  public BackendServer start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    server.createContext("/", this::handle);
    server.start();
    return this;
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + port();
  }

  public void stop() {
    if (server != null) {
      server.stop(0);
    }
  }

  /** A test's own call: the pay bill is paid, its order or ticket purchase settles. */
  public void markPaid(String pid) {
    synchronized (store) {
      store.markPaid(pid);
    }
  }

  private void route(String method, String path, boolean open, Function<BackendStore.Req, BackendStore.Reply> fn) {
    routes.put(path, new Route(method, open, fn));
  }

  private void handle(HttpExchange exchange) throws IOException {
    int code = 0;
    String msg = "";
    BackendStore.Reply reply = null;
    try {
      reply = answer(exchange);
    } catch (BackendStore.Fail fail) {
      code = fail.code;
      msg = fail.getMessage();
    } catch (RuntimeException e) {
      e.printStackTrace();
      code = 500;
      msg = "服务器内部错误";
    }
    JSONObject envelope = new JSONObject();
    try {
      envelope.put("c", code);
      envelope.put("m", msg);
      envelope.put("d", reply == null || reply.d == null ? new JSONObject() : reply.d);
      envelope.put("s", reply == null || reply.s == null ? new JSONArray() : reply.s);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private BackendStore.Reply answer(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    // the parameters the handlers read, and the same reduced for the signature
    Map<String, String> params = new LinkedHashMap<>();
    Map<String, String> signed = new TreeMap<>();
    if ("GET".equals(method)) {
      readQuery(exchange.getRequestURI().getRawQuery(), params, signed);
    } else if ("POST".equals(method)) {
      readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params, signed);
    }

    Route route = routes.get(exchange.getRequestURI().getPath());
    if (route == null) {
      throw new BackendStore.Fail(404, "接口不存在");
    }
    if (!route.method.equals(method)) {
      throw new BackendStore.Fail(405, "请求方法错误");
    }

    Headers headers = exchange.getRequestHeaders();
    String token = headers.getFirst("t");
    String time = headers.getFirst("m");
    String version = headers.getFirst("v");
    String signature = headers.getFirst("s");
    if (token == null || time == null || version == null || signature == null
        || !signature.equals(sign(signed, token, time, version))) {
      throw new BackendStore.Fail(9, "签名错误");
    }

    synchronized (store) {
      BackendStore.Req req = new BackendStore.Req(params, store.userByToken(token), token);
      if (req.user == null && !(route.open && "Guest".equals(token))) {
        throw new BackendStore.Fail(19, "登录已失效，请重新登录");
      }
      return route.fn.apply(req);
    }
  }

  /** GET: the decoded query, the first value per name, trimmed. */
  static void readQuery(String raw, Map<String, String> params, Map<String, String> signed) {
    if (raw == null) {
      return;
    }
    for (String pair : raw.split("&", -1)) {
      int eq = pair.indexOf('=');
      String name = decode(eq < 0 ? pair : pair.substring(0, eq));
      String value = eq < 0 ? "" : decode(pair.substring(eq + 1)).trim();
      if (!params.containsKey(name)) {
        params.put(name, value);
        signed.put(name, value.isEmpty() ? "Empty" : value);
      }
    }
  }

  /** POST: the decoded form, the last value per name wins, not trimmed. */
  static void readForm(String body, Map<String, String> params, Map<String, String> signed) {
    for (String pair : body.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = decode(eq < 0 ? pair : pair.substring(0, eq));
      String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
      params.put(name, value);
      signed.put(name, value.isEmpty() ? "Empty" : value);
    }
  }

  /** Percent-decoding as the client's signer does it: %XX as UTF-8 bytes, '+' as a space. */
  static String decode(String text) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '%' && i + 2 < text.length()
          && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
        out.write(Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16));
        i += 2;
      } else if (c == '+') {
        out.write(' ');
      } else {
        int codePoint = text.codePointAt(i);
        byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        i += Character.charCount(codePoint) - 1;
      }
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * The signature: the parameters plus Token, Time and Version in String order, joined as
   * "name=value&..."; with f and l the last two digits of the time, MD5 (lower hex) of
   * P[f, f+l) + P + P[l, f+l).
   */
  static String sign(Map<String, String> params, String token, String time, String version) {
    Map<String, String> sorted = new TreeMap<>(params);
    sorted.put("Token", token);
    sorted.put("Time", time);
    sorted.put("Version", version);
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : sorted.entrySet()) {
      if (builder.length() > 0) {
        builder.append('&');
      }
      builder.append(entry.getKey()).append('=').append(entry.getValue());
    }
    String p = builder.toString();
    if (time.length() < 2 || !Character.isDigit(time.charAt(time.length() - 2))
        || !Character.isDigit(time.charAt(time.length() - 1))) {
      return null;
    }
    int f = time.charAt(time.length() - 2) - '0';
    int l = time.charAt(time.length() - 1) - '0';
    return BackendStore.md5(p.substring(f, f + l) + p + p.substring(l, f + l));
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static class Route {
    final String method;
    final boolean open;
    final Function<BackendStore.Req, BackendStore.Reply> fn;

    Route(String method, boolean open, Function<BackendStore.Req, BackendStore.Reply> fn) {
      this.method = method;
      this.open = open;
      this.fn = fn;
    }
  }
}
