/*
 * Checks ApiClient against a local HttpServer that records each request's headers and raw query
 * and answers with a body, a status and an optional E-Data header chosen by the test. send builds
 * a Probe tied to a started SldActivity, issues a GET or POST and waits until onComplete runs; the
 * Probe keeps what onSuccess and onResult received. sign restates the signature rule so the s
 * header can be compared with an independent result. The last two tests start whole activities to
 * check how a stale session and an unreachable server are reported.
 */
package io.gos.app.puser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.http.callback.ApiClient;
import app.http.callback.ApiClient.ApiCallback;
import app.http.callback.ApiClient.ApiResponse;
import app.http.callback.ApiClient.ParamMap;
import app.util.AppUtils;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.SldActivity;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiClientTest extends AppTest {

  /**
   * The encrypted-reply test derives the AES key and IV from characters of this value.
   */
  private static final String E_DATA = "k3J9xQ2mVb7LpR4tZw8N";

  private HttpServer server;
  /**
   * volatile because the server's handler thread writes these and the test thread reads them after
   * waitUntil.
   */
  private volatile Headers heard;
  private volatile String query;
  private volatile String reply = "{\"c\":0,\"m\":\"\",\"d\":{},\"s\":[]}";
  private volatile String eData;
  /**
   * Read on every request, so a test can switch to an HTTP error status between sends.
   */
  private volatile int status = 200;

  /** A local server that keeps the last request and answers with the reply and E-Data set by the test. */
  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      heard = exchange.getRequestHeaders();
      query = exchange.getRequestURI().getRawQuery();
      exchange.getRequestBody().readAllBytes();
      if (eData != null) {
        exchange.getResponseHeaders().set("E-Data", eData);
      }
      byte[] body = reply.getBytes(UTF_8);
      // The content length is the UTF-8 byte count, not the character count, so Chinese text in
      // the reply is sent in full.
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /**
   * Each callback only records its argument, and complete is the flag that send waits on.
   */
  private static class Probe extends ApiCallback {
    volatile ApiResponse success;
    volatile ApiResponse result;
    volatile boolean complete;

    Probe(Context context) {
      super(context);
    }

    @Override
    public void onSuccess(ApiResponse response) {
      success = response;
    }

    @Override
    public void onResult(ApiResponse response, RuntimeException error) {
      result = response;
    }

    @Override
    public void onComplete() {
      complete = true;
    }
  }

  private Probe send(String method, ParamMap params) {
    // Each send uses a fresh SldActivity as the callback's context, which the session test later
    // reads back as probe.context.
    Probe probe = new Probe(start(SldActivity.class));
    ApiClient client = ApiClient.create("http://127.0.0.1:" + server.getAddress().getPort() + "/x");
    client.params = params;
    if (method.equals("GET")) {
      client.get(probe);
    } else {
      client.post(probe);
    }
    // Blocks until onComplete, so heard and query describe this request when send returns.
    waitUntil("reply", () -> probe.complete);
    return probe;
  }

  /** The signature rule of the backend contract, written out independently of the client. */
  private static String sign(Map<String, String> signed, String token, String time) throws Exception {
    // TreeMap orders keys as Strings, which puts the upper-case Time, Token and Version before
    // lower-case parameter names.
    Map<String, String> sorted = new TreeMap<>(signed);
    sorted.put("Token", token);
    sorted.put("Time", time);
    sorted.put("Version", "300001");
    StringBuilder p = new StringBuilder();
    // Joins k=v pairs with &. For example, time 1234567890123, token Guest and {a=x, b=Empty} give
    // Time=1234567890123&Token=Guest&Version=300001&a=x&b=Empty.
    sorted.forEach((k, v) -> p.append(p.length() == 0 ? "" : "&").append(k).append('=').append(v));
    // The last two digits of time choose a start f and a length l. For a time ending in 47, f is 4
    // and l is 7, so p.substring(4, 11) goes in front of p and p.substring(7, 11) after it.
    int f = time.charAt(time.length() - 2) - '0';
    int l = time.charAt(time.length() - 1) - '0';
    String s = p.substring(f, f + l) + p + p.substring(l, f + l);
    // The MD5 digest is written as 32 lower-case hex digits, with leading zeros kept by %032x.
    return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
  }

  @Test
  public void signsGetFirstValueTrimmedAndPostDecodedWithEmptyForBlank() throws Exception {
    ParamMap get = ParamMap.of("a", " x ");
    // Put with a separate String instance of "a". The signed value is whichever a comes first in
    // the raw query: x, trimmed from " x ", if a=%20x%20 comes before a=y.
    get.put(new String("a"), "y");
    get.add("b", "  ");
    get.add("c", " z ");
    send("GET", get);
    // m and r both carry the same 13-character time that the signature uses.
    String time = heard.getFirst("m");
    assertEquals(13, time.length());
    assertEquals(time, heard.getFirst("r"));
    assertEquals("300001", heard.getFirst("v"));
    assertEquals("Guest", heard.getFirst("t"));
    assertEquals(Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT
        + "," + Locale.getDefault().getLanguage(), heard.getFirst("c"));
    Map<String, String> signed = new TreeMap<>();
    signed.put("a", query.indexOf("a=%20x%20") < query.indexOf("a=y") ? "x" : "y");
    // A blank GET value is signed as Empty, and GET values are trimmed, so " z " is signed as z.
    signed.put("b", "Empty");
    signed.put("c", "z");
    assertEquals(sign(signed, "Guest", time), heard.getFirst("s"));

    // After signedIn, the t header changes from Guest to TOKEN, as asserted below.
    signedIn();
    ParamMap post = ParamMap.of("n", "上车 a&b=c+d%");
    post.add("p", " q ");
    post.add("e", "");
    send("POST", post);
    signed.clear();
    // POST values are signed as sent: they are not trimmed, &, = and % stay as they are, and only
    // the empty e becomes Empty.
    signed.put("n", "上车 a&b=c+d%");
    signed.put("p", " q ");
    signed.put("e", "Empty");
    assertEquals(TOKEN, heard.getFirst("t"));
    assertEquals(sign(signed, TOKEN, heard.getFirst("m")), heard.getFirst("s"));
  }

  @Test
  public void readsPlainAndEncryptedRepliesAlikeUnreadableAsMinusOneAndCompletesOnHttpError() throws Exception {
    String json = "{\"c\":0,\"m\":\"\",\"d\":{\"name\":\"张三\"},\"s\":[1,2]}";
    reply = json;
    Probe plain = send("GET", new ParamMap());
    assertEquals("张三", plain.success.data.getString("name"));
    assertEquals(2, plain.success.list.length());

    // The key is characters 2 to 17 of the reversed E_DATA and the IV is characters 4 to 19 of
    // E_DATA, 16 bytes each for AES-128.
    String key = new StringBuilder(E_DATA).reverse().substring(2, 18);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
        new IvParameterSpec(E_DATA.substring(4, 20).getBytes(UTF_8)));
    // The reply body becomes Base64 ciphertext, and the E-Data header tells the client to decrypt
    // it.
    reply = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(UTF_8)));
    eData = E_DATA;
    Probe encrypted = send("GET", new ParamMap());
    assertEquals("张三", encrypted.success.data.getString("name"));
    assertEquals(2, encrypted.success.list.length());

    // A reversed E-Data gives a different key and IV, so the body cannot be read. The client then
    // reports code -1 through onResult and a [-1] toast without calling onSuccess.
    eData = new StringBuilder(E_DATA).reverse().toString();
    Probe unreadable = send("GET", new ParamMap());
    assertNull(unreadable.success);
    assertEquals(-1, unreadable.result.code);
    assertEquals("[-1]", toast());

    // With status 500, neither onSuccess nor onResult runs, yet send returns, which shows that
    // onComplete still ran.
    status = 500;
    Probe failed = send("GET", new ParamMap());
    assertNull(failed.success);
    assertNull(failed.result);
  }

  @Test
  public void codes19And20EndTheSessionAndOtherCodesDoNot() {
    // 19 and 20 end the session, and 5 is checked as an example of any other error code.
    for (int code : new int[] {19, 20, 5}) {
      signedIn();
      reply = "{\"c\":" + code + ",\"m\":\"msg\",\"d\":{},\"s\":[]}";
      Probe probe = send("POST", new ParamMap());
      SldActivity screen = (SldActivity) probe.context;
      assertEquals(code, probe.result.code);
      assertEquals("[" + code + "]msg", toast());
      // When the session ends, the token falls back to Guest, the name becomes empty, the screen
      // finishes and MainActivity is started; for code 5 all of these stay unchanged.
      boolean ends = code != 5;
      assertEquals(ends ? "Guest" : TOKEN, AppUtils.getString(screen, "user.token", ""));
      assertEquals(ends ? "" : "张三", AppUtils.getString(screen, "user.name", ""));
      assertEquals(ends, screen.isFinishing());
      Intent home = shadowOf(screen).getNextStartedActivity();
      assertEquals(ends ? MainActivity.class.getName() : null, home == null ? null : home.getComponent().getClassName());
    }
  }

  @Test
  public void staleSessionAgainstTheBackendReturnsHomeSignedOut() {
    // A token the backend rejects makes MainActivity's request come back with code 19, as the
    // toast below shows.
    AppUtils.putString(App.context, "user.token", "0000000000000000");
    MainActivity main = start(MainActivity.class);
    waitUntil("session end", main::isFinishing);
    assertEquals("[19]登录已失效，请重新登录", toast());
    assertEquals("Guest", AppUtils.getString(main, "user.token", ""));
    MainActivity home = next(main, MainActivity.class);
    assertFalse(home.isLoggedIn());
  }

  @Test
  public void networkFailureShowsTheMessage() throws Exception {
    int port;
    // Opening and then closing a socket on port 0 leaves a local port with nothing listening, so
    // the request fails to connect.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    System.setProperty("api.base", "http://127.0.0.1:" + port);
    start(MainActivity.class);
    // The text between 请求网络失败 [ and the closing ] varies, so only the two ends are checked.
    waitUntil("network message", () -> String.valueOf(toast()).startsWith("请求网络失败 ["));
    assertTrue(toast().endsWith("]"));
  }
}
