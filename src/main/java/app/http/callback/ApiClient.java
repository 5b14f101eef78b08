/*
 * Sends signed HTTP requests and turns the replies into callback events. A caller gets an instance
 * from create, fills params, then calls get or post. Those methods read url and params, store the
 * built request and call, and enqueue the call on this instance's client. SignatureInterceptor
 * runs on every request: it hashes the sorted query or form fields, together with token, time and
 * version, into the s header and adds device headers. ApiCallback moves results to the UI thread
 * when its context is an Activity, decodes bodies with ApiResponse, and reports through onSuccess
 * or onError and onResult, always ending with onComplete.
 */
package app.http.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.util.AppUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.gos.app.puser.App;
import io.gos.app.puser.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

  public final OkHttpClient client;
  public ParamMap params;
  public Request request;
  public Call call;
  public String url;

  /**
   * Each instance builds its own OkHttpClient with the signing interceptor and 60-second connect,
   * read and write timeouts.
   */
  public ApiClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new SignatureInterceptor());
    builder.connectTimeout(60L, TimeUnit.SECONDS);
    builder.readTimeout(60L, TimeUnit.SECONDS);
    builder.writeTimeout(60L, TimeUnit.SECONDS);
    client = builder.build();
    // Seeds params with an "_" entry holding the creation time in milliseconds, so every query,
    // form or multipart body built from this instance carries it.
    params = ParamMap.of("_", System.currentTimeMillis());
  }

  public static class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      // TreeMap keeps names in ascending String order, so the joined string below is sorted;
      // uppercase names such as Time, Token and Version sort before "_" and lowercase names.
      Map<String, String> signParams = new TreeMap<>();

      Request request = chain.request();

      String method = request.method();
      if ("GET".equalsIgnoreCase(method)) {
        HttpUrl httpUrl = request.url();
        if (httpUrl.querySize() > 0) {
          for (String name : httpUrl.queryParameterNames()) {
            // first value of the parameter
            String value = httpUrl.queryParameter(name);
            // Blank or whitespace-only values are signed as "Empty" and others are signed trimmed,
            // while the URL itself still sends them unchanged.
            value = TextUtils.isEmpty(value == null ? null : value.trim()) ? "Empty" : value.trim();
            signParams.put(name, value);
          }
        }
      } else if ("POST".equalsIgnoreCase(method)) {
        RequestBody body = request.body();
        // Only FormBody fields are signed, so a multipart body's signature covers just Token, Time
        // and Version.
        if (body instanceof FormBody) {
          FormBody form = (FormBody) body;
          for (int i = 0; i < form.size(); i++) {
            // Empty values are signed as "Empty", but unlike the GET branch, non-empty values are
            // not trimmed.
            if (TextUtils.isEmpty(form.value(i))) {
              signParams.put(form.name(i), "Empty");
            } else {
              signParams.put(form.name(i), form.value(i));
            }
          }
        }
      }

      String timestamp = String.valueOf(System.currentTimeMillis());
      // Stored token, or "Guest" when none is saved; the same value is sent in the t header.
      String token = AppUtils.getString(App.instance, "user.token", "Guest");

      // random alphanumeric string of 10 characters; the result is not used
      RandomStringUtils.randomAlphanumeric(10);

      String version = "300001";

      // These entries join the request fields in the sorted map and replace any request field with
      // the same name.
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
      // Drops the trailing "&"; the map is never empty here because Token, Time and Version are
      // always present.
      builder.deleteCharAt(builder.length() - 1);

      String params = builder.toString();
      // Salts the string with the timestamp's last two digits. For a time ending in 37, firstIndex
      // is 3 and lastIndex is 7, so the result is params[3..10) + params + params[7..10). The sum
      // is at most 18, and the Time entry alone is "Time=" plus 13 digits, so both substrings stay
      // in range.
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
        // Two hex characters per digest byte, so the 16-byte MD5 digest gives a 32-character
        // lowercase string.
        char[] hexChars = new char[digestBytesLength << 1];
        char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
        int index = 0;
        for (byte digestByte : digestBytes) {
          // The byte is promoted to int before shifting, and the mask removes the sign bits: byte
          // -85 (0xAB) shifts to 0x0FFFFFFA, and & 15 gives 10, which maps to 'a'.
          hexChars[index++] = hexDigits[digestByte >>> 4 & 15];
          hexChars[index++] = hexDigits[digestByte & 15];
        }
        signature = new String(hexChars);
      } catch (NoSuchAlgorithmException e) {
        Log.e("CommonKit", e.getMessage(), e);
      }

      Request.Builder requestBuilder = request.newBuilder();
      // The headers carry the same token, timestamp and version that went into the signature; m
      // and r both hold the timestamp.
      requestBuilder.addHeader("t", token);
      requestBuilder.addHeader("m", timestamp);
      requestBuilder.addHeader("r", timestamp);
      requestBuilder.addHeader("v", version);
      requestBuilder.addHeader("s", signature);
      // Five comma-separated fields: brand, model, OS release, SDK level and the default locale's
      // language.
      requestBuilder.addHeader("c",
          new StringBuilder().
                append(Build.BRAND).append(",").
                append(Build.MODEL).append(",").
                append(Build.VERSION.RELEASE).append(",").
                append(Build.VERSION.SDK_INT).append(",").
                append(Locale.getDefault().getLanguage()).
              toString());
      request = requestBuilder.build();
      Response response = chain.proceed(request);

      String headerN = response.header("n");
      if (headerN != null && !TextUtils.isEmpty(headerN)) {
        TextUtils.isEmpty(headerN.trim());
      }

      return response;
    }

  }

  public ApiClient get(ApiCallback callback) {
    // A malformed url makes HttpUrl.get throw; that exception is swallowed, and requireNonNull
    // then throws NullPointerException instead.
    HttpUrl httpUrl = null;
    try {
      httpUrl = HttpUrl.get(url);
    } catch (IllegalArgumentException ignore) {
    }
    HttpUrl.Builder urlBuilder = Objects.requireNonNull(httpUrl).newBuilder();
    // Each param becomes a query parameter through String.valueOf, so a File value is sent as its
    // path text.
    for (String name : params.keySet()) {
      String value = String.valueOf(params.get(name));
      urlBuilder.addQueryParameter(name, value);
    }
    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.get();
    requestBuilder.url(urlBuilder.build());
    request = requestBuilder.build();
    // Stored on the instance, replacing any earlier request and call.
    call = client.newCall(request);
    call.enqueue(callback);
    return this;
  }

  public ApiClient post(ApiCallback callback) {
    RequestBody body;
    // With no File params the body is url-encoded form data, which the interceptor signs field by
    // field.
    if (this.params.fileKeys.isEmpty()) {
      FormBody.Builder form = new FormBody.Builder();
      for (String name : params.keySet()) {
        Object value = params.get(name);
        String text = value.toString();
        form.add(name, text);
      }
      body = form.build();
    } else {
      // Multipart form with a random UUID boundary; text parts are sent as UTF-8 bytes with no
      // filename or content type.
      String tag = UUID.randomUUID().toString();
      MultipartBody.Builder parts = new MultipartBody.Builder(tag);
      MediaType type = MultipartBody.FORM;
      parts.setType(type);

      for (String name : params.textKeys) {
        Object value = params.get(name);
        Objects.requireNonNull(value);
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        parts.addPart(MultipartBody.Part.createFormData(name, null, RequestBody.create(null, bytes, 0, length)));
      }

      RequestBody fileBody;
      for (String file : params.fileKeys) {
        Object entry = params.get(file);
        Objects.requireNonNull(entry);
        File value = (File) entry;
        // The type comes from the lowercased name suffix: "IMG.JPEG" gives image/jpeg, "a.png"
        // gives image/png, and anything else gives application/octet-stream.
        if (value.getName().toLowerCase().endsWith("jpg")
                || value.getName().toLowerCase().endsWith("jpeg")) {// 图片
          MediaType contentType = MediaType.get("image/jpeg");
          fileBody = RequestBody.create(contentType, value);
        } else if (value.getName().toLowerCase().endsWith("png")) {
          MediaType contentType = MediaType.get("image/png");
          fileBody = RequestBody.create(contentType, value);
        } else {
          MediaType contentType = MediaType.get("application/octet-stream");
          fileBody = RequestBody.create(contentType, value);
        }
        parts.addPart(MultipartBody.Part.createFormData(file, value.getName(), fileBody));
      }
      body = parts.build();
    }

    Request.Builder requestBuilder = new Request.Builder();

    // Unlike get, the url string is used directly and params never go into the query.
    requestBuilder.url(this.url);
    requestBuilder.post(body);
    request = requestBuilder.build();
    call = client.newCall(request);
    call.enqueue(callback);
    return this;
  }

  public static ApiClient create(String url) {
    ApiClient apiClient = new ApiClient();

    // Urls starting with "http" are used as given; others are appended to the api.base system
    // property or its built-in default.
    apiClient.url =
        url.startsWith("http") ?
            url : System.getProperty("api.base", "https://backend.example") + url;

    return apiClient;
  }

  /**
   * Every hook defaults to a no-op, so subclasses override only what they need; each response or
   * failure ends in one onComplete call.
   */
  public static abstract class ApiCallback implements Callback {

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
      // The message is formatted as "[code]msg", so code 5 with msg "x" gives "[5]x"; only an
      // Activity context shows it, on its UI thread.
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new MessageNotifier(this, message));
      }
    }

    @Override
    public final void onResponse(Call call, Response response) {
      // OkHttp calls this on its own thread. An Activity context moves handling to the UI thread
      // through ResponseNotifier, and any other context handles it inline.
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new ResponseNotifier(this, call, response));
      } else {
        onResponse(response);
      }
    }

    public final void onResponse(Response response) {
      // Any status other than 200 is an error: onError, then onResult with null data, then
      // onComplete. The response is closed here because its body is never read.
      if (response.code() != 200) {
        onError(new RuntimeException("网络请求失败，代码：" + response.code()));
        onResult(null, new RuntimeException("网络请求失败，代码：" + response.code()));
        onComplete();
        response.close();
        return;
      }
      try {
        // string() reads and closes the body, and E-Data is the header that parse uses to decrypt
        // a body that is not JSON.
        String body = response.body().string();
        String eData = response.header("E-Data");
        ApiResponse data = ApiResponse.parse(body, eData);
        // Code 0 reaches onSuccess only; every other code goes to showMessage and onResult(data,
        // null), never to onError.
        if (data.code == 0) {
          onSuccess(data);
        } else {
          // codes 19 and 20 end the user's session
          if (data.code == 19 || data.code == 20) {
            // Resets the stored session to the guest token with an empty id and name, so later
            // requests are signed as "Guest".
            AppUtils.clearSession();
            AppUtils.putString(context, "user.token", "Guest");
            AppUtils.putString(context, "user.id", "");
            AppUtils.putString(context, "user.name", "");
            if (context instanceof Activity) {
              // Finishes every activity held in ActivityStack, then starts MainActivity from this
              // context.
              ActivityStack.finishAll();

              context.startActivity(new Intent(context, MainActivity.class));
            }
          }
          showMessage(data);
          onResult(data, null);
        }
      } catch (Throwable error) {
        // Any Throwable from reading, parsing or a subclass hook, including a JSONException thrown
        // by onSuccess, is reported as onError and onResult(null, error).
        Log.e("ApiHttp", error.getMessage(), error);

        onError(new RuntimeException(error.getMessage(), error));
        onResult(null, new RuntimeException(error.getMessage(), error));
      } finally {
        // Runs after both branches, so onComplete is called once for every HTTP 200 response.
        onComplete();
      }
    }

    // failure callback of the HTTP call
    @Override
    public final void onFailure(Call call, IOException e) {
      // Same thread hop as onResponse, this time through FailureNotifier.
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new FailureNotifier(this, call, e));
      } else {
        onNetworkError(e);
      }
    }

    public final void onNetworkError(IOException e) {
      Log.e("ApiHttp", e.getMessage(), e);

      // Activity contexts are shown this message before the error hooks run, and onComplete then
      // ends the sequence.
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

    /**
     * Stays -1 when the body cannot be decrypted or parsed, or when it has no "c" field.
     */
    public int code = -1;
    public String msg = "";
    public JSONObject data;
    public JSONArray list;

    /**
     * The decoded JSON text, kept even if parsing it fails.
     */
    public String body;

    /**
     * A body starting with "{" is taken as plain JSON; any other body is treated as Base64 AES/CBC
     * ciphertext whose key and IV are cut from the signature argument.
     */
    public static ApiResponse parse(String body, String signature) {
      ApiResponse response = new ApiResponse();
      if (body.startsWith("{")) {
        response.body = body;
      } else {
        String fixedKey =
            signature == null ? null : new StringBuilder(signature).reverse().toString();
        // The key is characters 2 to 17 of the reversed header, and the IV is characters 4 to 19
        // of the header as received; both are 16 characters, so the header must be at least 20
        // characters long.
        fixedKey = fixedKey.substring(2, 18);
        String ivText = signature.substring(4, 20);
        try {
          IvParameterSpec iv = new IvParameterSpec(ivText.getBytes(StandardCharsets.UTF_8));
          SecretKeySpec keySpec = new SecretKeySpec(fixedKey.getBytes(StandardCharsets.UTF_8), "AES");
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
          cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
          byte[] decrypted = cipher.doFinal(Base64.decode(body, Base64.DEFAULT));
          // Decrypted bytes are turned into text with the platform default charset.
          response.body = new String(decrypted);
        } catch (Exception e) {
          Log.e("ApiHttp", e.getMessage(), e);
          // After any decryption failure the body becomes "{code:-1}", which has no "c" key, so
          // code stays -1.
          response.body = "{code:-1}";
        }
      }

      try {
        JSONObject json = new JSONObject(response.body);

        // Missing fields keep their defaults, and data and list stay null when d or s is absent or
        // holds another JSON type.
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

  /**
   * IdentityHashMap compares names by reference: equal names held in different String objects are
   * separate entries, while repeated literals share one.
   */
  public static class ParamMap extends IdentityHashMap<String, Object> implements Serializable {

    /**
     * Names are kept in insertion order and split by value type; post checks fileKeys to choose
     * form or multipart and walks both lists to build the parts.
     */
    public final List<String> textKeys = new ArrayList<>();
    public final List<String> fileKeys = new ArrayList<>();

    public static ParamMap of(String name, Object value) {
      return new ParamMap().add(name, value);
    }

    public ParamMap add(String name, Object value) {
      // Null values are skipped entirely, so they appear neither in the map nor in either key
      // list.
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
