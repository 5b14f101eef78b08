package app.http.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.util.AppUtils;

import e.b0;
import e.c0;
import e.d0;
import e.e0;
import e.f0;
import e.g0;
import e.h_2;
import e.i;
import e.l0.g.k;
import e.s;
import e.v;
import e.w;
import e.x;
import e.y;
import e.z;

import io.gos.app.puser.App;
import io.gos.app.puser.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

  public final z client;
  public ParamMap params;
  public c0 request;
  public h_2 call;
  public String url;

  public ApiClient() {
    z.b_2 builder = new z.b_2();
    builder.d.add(new SignatureInterceptor());
    builder.u = e.l0.e_2.b("timeout", 60L, TimeUnit.SECONDS);
    builder.v = e.l0.e_2.b("timeout", 60L, TimeUnit.SECONDS);
    builder.w = e.l0.e_2.b("timeout", 60L, TimeUnit.SECONDS);
    client = new z(builder);
    params = ParamMap.of("_", System.currentTimeMillis());
  }

  public static class SignatureInterceptor implements w {

    @Override
    public g0 a(w.a_2 chain) {
      Map<String, String> signParams = new TreeMap<>();

      e.l0.h.f_2 realChain = (e.l0.h.f_2) chain;
      c0 request = realChain.e;

      String method = request.b;
      if ("GET".equalsIgnoreCase(method)) {
        v httpUrl = request.a;
        // query parameters as name, value, name, value, ...
        List<String> query = httpUrl.f_4;
        if ((query != null ? query.size() / 2 : 0) > 0) {
          Set<String> names;
          if (query == null) {
            names = Collections.emptySet();
          } else {
            Set<String> found = new LinkedHashSet<>();
            int size = query.size();
            for (int i = 0; i < size; i += 2) {
              found.add(query.get(i));
            }
            names = Collections.unmodifiableSet(found);
          }
          for (String name : names) {
            // first value of the parameter
            String value = null;
            int size = query.size();
            for (int i = 0; i < size; i += 2) {
              if (name.equals(query.get(i))) {
                value = query.get(i + 1);
                break;
              }
            }
            value = TextUtils.isEmpty(value == null ? null : value.trim()) ? "Empty" : value.trim();
            signParams.put(name, value);
          }
        }
      } else if ("POST".equalsIgnoreCase(method)) {
        f0 body = request.d;
        if (body instanceof s) {
          s form = (s) body;
          for (int i = 0; i < form.a.size(); i++) {
            if (TextUtils.isEmpty(v.m(form.b.get(i), true))) {
              signParams.put(v.m(form.a.get(i), true), "Empty");
            } else {
              signParams.put(v.m(form.a.get(i), true), v.m(form.b.get(i), true));
            }
          }
        }
      }

      String token = "";
      String timestamp;
      {
        long temp = System.currentTimeMillis();
        token = AppUtils.getString(App.instance, "user.token", "Guest");
        timestamp = String.valueOf(temp);
      }

      // random alphanumeric string of 10 characters; the result is not used
      int count = 10;
      Random random = g.a.a.a.b_2.a;
      StringBuilder nonce = new StringBuilder(10);
      while (true) {
        int remaining = count - 1;
        if (count == 0) {
          break;
        }
        int codePoint = random.nextInt(91) + 32;
        int type = Character.getType(codePoint);
        if (type != 0 && type != 18 && type != 19) {
          int charCount = Character.charCount(codePoint);
          if (remaining != 0 || charCount <= 1) {
            if (!Character.isLetter(codePoint) && !Character.isDigit(codePoint)) {
              remaining++;
            } else {
              nonce.appendCodePoint(codePoint);
              if (charCount == 2) {
                remaining--;
              }
            }
            count = remaining;
            continue;
          }
        }
        count = remaining + 1;
      }
      nonce.toString();

      String version = "300001";

      signParams.put("Token", token);

      signParams.put("Time", timestamp);
      signParams.put("Version", version);

      StringBuilder builder = new StringBuilder();
      for (String name : signParams.keySet()) {
        builder.append(name);
        builder.append("=");
        builder.append(signParams.get(name));
        builder.append("&");
      }
      builder.deleteCharAt(builder.length() - 1);

      String params = builder.toString();
      int firstIndex = Integer.parseInt(timestamp.substring(timestamp.length() - 2, timestamp.length() - 1));
      int lastIndex = Integer.parseInt(timestamp.substring(timestamp.length() - 1));
      params = params.substring(firstIndex, firstIndex + lastIndex) + params
          + params.substring(lastIndex, firstIndex + lastIndex);

      String signature = null;
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(params.getBytes(StandardCharsets.UTF_8));
        byte[] digestBytes = digest.digest();
        int digestBytesLength = digestBytes.length;
        char[] hexChars = new char[digestBytesLength << 1];
        char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
        int index = 0;
        for (byte digestByte : digestBytes) {
          hexChars[index++] = hexDigits[digestByte >>> 4 & 15];
          hexChars[index++] = hexDigits[digestByte & 15];
        }
        signature = new String(hexChars);
      } catch (NoSuchAlgorithmException e) {
        Log.e("CommonKit", e.getMessage(), e);
      }

      c0.a_2 requestBuilder = new c0.a_2(request);
      requestBuilder.a("t", token);
      requestBuilder.a("m", timestamp);
      requestBuilder.a("r", timestamp);
      requestBuilder.a("v", version);
      requestBuilder.a("s", signature);
      requestBuilder.a("c",
          new StringBuilder().
                append(Build.BRAND).append(",").
                append(Build.MODEL).append(",").
                append(Build.VERSION.RELEASE).append(",").
                append(Build.VERSION.SDK_INT).append(",").
                append(Locale.getDefault().getLanguage()).
              toString());
      request = requestBuilder.b();
      g0 response = realChain.b(request, realChain.b, realChain.c_4);

      String headerN = response.f.c("n");
      if (headerN != null && !TextUtils.isEmpty(headerN)) {
        TextUtils.isEmpty(headerN.trim());
      }

      return response;
    }

  }

  public ApiClient get(ApiCallback application) {
    v httpUrl = null;
    try {
      v.a_2 parser = new v.a_2();
      parser.c(null, url);
      httpUrl = parser.a();
    } catch (IllegalArgumentException ignore) {
    }
    v.a_2 urlBuilder = Objects.requireNonNull(httpUrl).k();
    for (String name : params.keySet()) {
      String value = String.valueOf(params.get(name));
      Objects.requireNonNull(name, "name == null");
      if (urlBuilder.g == null) {
        urlBuilder.g = new ArrayList<>();
      }
      urlBuilder.g.add(v.b(name, " !\"#$&'(),/:;<=>?@[]\\^`{|}~", false, false, true, true));
      urlBuilder.g.add(v.b(value, " !\"#$&'(),/:;<=>?@[]\\^`{|}~", false, false, true, true));
    }
    c0.a_2 requestBuilder = new c0.a_2();
    requestBuilder.d("GET", null);
    requestBuilder.e(urlBuilder.a());
    request = requestBuilder.b();
    b0 newCall = new b0(client, request, false);
    newCall.b = new k(client, newCall);
    call = newCall;
    newCall.a(application);
    return this;
  }

  public ApiClient post(ApiCallback application) {
    f0 body;
    if (this.params.fileKeys.isEmpty()) {
      ArrayList<String> names = new ArrayList<>();
      ArrayList<String> values = new ArrayList<>();
      for (String name : params.keySet()) {
        Object value = params.get(name);
        String text = value.toString();
        Objects.requireNonNull(name, "name == null");
        Objects.requireNonNull(text, "value == null");
        names.add(v.c(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
        values.add(v.c(text, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
      }
      body = new s(names, values);
    } else {
      String tag = UUID.randomUUID().toString();
      ArrayList<y.a_2> parts = new ArrayList<>();
      f.h_2 boundary = f.h_2.e(tag);
      x type = y.f;
      Objects.requireNonNull(type, "type == null");
      if (!type.b.equals("multipart")) {
        throw new IllegalArgumentException("multipart != " + type);
      }

      for (String name : params.textKeys) {
        Object value = params.get(name);
        Objects.requireNonNull(value);
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        e.l0.e_2.c(bytes.length, 0, length);
        parts.add(y.a_2.a(name, null, new d0(null, length, bytes, 0)));
      }

      e0 fileBody;
      for (String file : params.fileKeys) {
        Object entry = params.get(file);
        Objects.requireNonNull(entry);
        File value = (File) entry;
        if (value.getName().toLowerCase().endsWith("jpg")
                || value.getName().toLowerCase().endsWith("jpeg")) {// 图片
          x contentType = x.b("image/jpeg");
          fileBody = new e0(contentType, value);
        } else if (value.getName().toLowerCase().endsWith("png")) {
          x contentType = x.b("image/png");
          fileBody = new e0(contentType, value);
        } else {
          x contentType = x.b("application/octet-stream");
          fileBody = new e0(contentType, value);
        }
        parts.add(y.a_2.a(file, value.getName(), fileBody));
      }
      if (parts.isEmpty()) {
        throw new IllegalStateException("Multipart body must have at least one part.");
      }
      body = new y(boundary, type, parts);
    }

    c0.a_2 requestBuilder = new c0.a_2();

    String url = this.url;
    Objects.requireNonNull(url, "url == null");
    if (url.regionMatches(true, 0, "ws:", 0, 3)) {
      url = ("http:" + url.substring(3));
    } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
      url = ("https:" + url.substring(4));
    }

    v.a_2 urlBuilder = new v.a_2();
    urlBuilder.c(null, url);
    requestBuilder.e(urlBuilder.a());
    requestBuilder.d("POST", body);
    request = requestBuilder.b();
    b0 newCall = new b0(client, request, false);
    newCall.b = new k(client, newCall);
    call = newCall;
    newCall.a(application);
    return this;
  }

  public static ApiClient create(String url) {
    ApiClient apiClient = new ApiClient();

    apiClient.url =
        url.startsWith("http") ?
            url : "https://backend.example" + url;

    return apiClient;
  }

  public static abstract class ApiCallback implements i {

    public final Context context;

    public ApiCallback(Context context) {
      this.context = context;
    }

    public void onSuccess(ApiResponse response) throws JSONException {}

    public void onComplete() {}

    public void onError(RuntimeException error) {}

    public void onResult(ApiResponse response, RuntimeException error) {}

    public void showMessage(ApiResponse response) {
      String message = "[" + response.code + "]" + response.msg;
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new MessageNotifier(this, message));
      }
    }

    public final void onResponse(g0 response) {
      if (response.c_4 != 200) {
        onError(new RuntimeException("网络请求失败，代码：" + response.c_4));
        onResult(null, new RuntimeException("网络请求失败，代码：" + response.c_4));
        return;
      }
      try {
        String body = response.g.z();
        String eData = response.f.c("E-Data");
        ApiResponse data = ApiResponse.parse(body, eData == null ? null : eData);
        if (data.code == 0) {
          onSuccess(data);
        } else {
          // codes 19 and 20 end the user's session
          if (data.code == 19 || data.code == 20) {
            AppUtils.clearSession();
            AppUtils.putString(context, "user.token", "Guest");
            AppUtils.putString(context, "user.id", "");
            AppUtils.putString(context, "user.name", "");
            if (context instanceof Activity) {
              ActivityStack.finishAll();

              context.startActivity(new Intent(context, MainActivity.class));
            }
          }
          showMessage(data);
          onResult(data, null);
        }
      } catch (Throwable error) {
        Log.e("ApiHttp", error.getMessage(), error);

        onError(new RuntimeException(error.getMessage(), error));
        onResult(null, new RuntimeException(error.getMessage(), error));
      } finally {
        onComplete();
      }
    }

    // failure callback of the HTTP call
    public final void h(h_2 call, IOException e) {
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new FailureNotifier(this, call, e));
      } else {
        onNetworkError(e);
      }
    }

    public final void onNetworkError(IOException e) {
      Log.e("ApiHttp", e.getMessage(), e);

      String message = "请求网络失败 [" + e.getMessage() + "]";
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new MessageNotifier(this, message));
      }

      onError(new RuntimeException(e.getMessage(), e));
      onResult(null, new RuntimeException(e.getMessage(), e));
      onComplete();
    }

  }

  /**
   * { <br/>
   * c : Code,<br/>
   * m : Message,<br/>
   * s : [<br/>
   * {…},<br/>
   * {…}<br/>
   * ],<br/>
   * d : {...}<br/>
   * }<br/>
   */
  public static class ApiResponse implements Serializable {

    public int code = -1;
    public String msg = "";
    public JSONObject data;
    public JSONArray list;

    public String body;

    public static ApiResponse parse(String body, String signature) {
      String temp = signature;
      ApiResponse response = new ApiResponse();
      if (body.startsWith("{")) {
        response.body = body;
      } else {
        String fixedKey =
            signature == null ? null : new StringBuilder(signature).reverse().toString();
        fixedKey = fixedKey.substring(2, 18);
        String isvKey = temp.substring(4, 20);
        try {
          IvParameterSpec iv = new IvParameterSpec(isvKey.getBytes(StandardCharsets.UTF_8));
          SecretKeySpec algorithmParameterSpec = new SecretKeySpec(fixedKey.getBytes(StandardCharsets.UTF_8), "AES");
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
          cipher.init(Cipher.DECRYPT_MODE, algorithmParameterSpec, iv);
          byte[] decrypted = cipher.doFinal(Base64.decode(body, Base64.DEFAULT));
          response.body = new String(decrypted);
        } catch (Exception e) {
          Log.e("ApiHttp", e.getMessage(), e);
          response.body = "{code:-1}";
        }
      }

      try {
        JSONObject json = new JSONObject(response.body);

        response.code = json.optInt("c", -1);
        json.optLong("t", 0L);
        response.msg = json.optString("m", "");
        response.data = json.optJSONObject("d");
        response.list = json.optJSONArray("s");
      } catch (JSONException e) {
        Log.e("ApiHttp", e.getMessage(), e);
      }

      return response;
    }

  }

  public static class ParamMap extends IdentityHashMap<String, Object> implements Serializable {

    public final List<String> textKeys = new ArrayList<>();
    public final List<String> fileKeys = new ArrayList<>();

    public static ParamMap of(String name, Object value) {
      return new ParamMap().add(name, value);
    }

    public ParamMap add(String name, Object value) {
      if (value != null) {
        put(name, value);
        (value instanceof File ? fileKeys : textKeys).add(name);
      }
      return this;
    }

    @Override
    public void clear() {
      super.clear();
      textKeys.clear();
      fileKeys.clear();
    }

  }
}
