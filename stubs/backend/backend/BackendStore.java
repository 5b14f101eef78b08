/*
 * A stand-in for the app's backend, for tests and the start: the state in memory, seeded from
 * stubs/backend/seed.json, and one method per path that computes its answer from that state and the
 * request. BackendServer calls these methods one at a time (synchronized on this store).
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.ToLongFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackendStore {

  static final long DAY = 24L * 60 * 60 * 1000;
  static final int TRIP_DAYS = 5;

  final Map<String, Station> stations = new LinkedHashMap<>();
  final List<Point> points = new ArrayList<>();
  final Map<String, Line> lines = new LinkedHashMap<>();
  final Map<String, Plan> plans = new LinkedHashMap<>();
  final Map<String, Trip> trips = new LinkedHashMap<>();
  final Map<String, Tmpl> templates = new LinkedHashMap<>();
  final Map<String, Config> configs = new LinkedHashMap<>();
  final Map<String, User> users = new LinkedHashMap<>();
  final Map<String, String> tokens = new HashMap<>();
  final Map<String, Order> orders = new LinkedHashMap<>();
  final Map<String, Bill> bills = new LinkedHashMap<>();
  final Map<String, Coupon> coupons = new LinkedHashMap<>();
  final Map<String, Ticket> tickets = new LinkedHashMap<>();
  final Map<String, Purchase> purchases = new LinkedHashMap<>();
  final Map<String, Gift> gifts = new LinkedHashMap<>();
  final Map<String, Captcha> captchas = new HashMap<>();

  final SecureRandom random = new SecureRandom();
  final long start = System.currentTimeMillis();
  final long today;
  int seq = 2000;

  BackendStore(String seedPath) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(start);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    today = calendar.getTimeInMillis();
    try {
      seed(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)));
    } catch (IOException | JSONException e) {
      throw new IllegalStateException("cannot read the seed " + seedPath, e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // seed

  private void seed(JSONObject seed) {
    for (JSONObject j : each(seed.optJSONArray("stations"))) {
      Station s = new Station();
      s.id = j.optString("id");
      s.name = j.optString("name");
      s.city = j.optString("city");
      s.code = j.optString("code");
      s.area = j.optString("area");
      s.memo = j.optString("memo");
      s.pickup = j.optBoolean("pickup");
      stations.put(s.id, s);
    }
    for (JSONObject j : each(seed.optJSONArray("points"))) {
      Point p = new Point();
      p.sid = j.optString("sid");
      p.name = j.optString("name");
      p.loc = j.optString("loc");
      p.memo = j.optString("memo");
      points.add(p);
    }
    for (JSONObject j : each(seed.optJSONArray("lines"))) {
      Line l = new Line();
      l.id = j.optString("id");
      l.name = j.optString("name");
      lines.put(l.id, l);
    }
    for (JSONObject j : each(seed.optJSONArray("plans"))) {
      Plan p = new Plan();
      p.id = j.optString("id");
      p.line = lines.get(j.optString("line"));
      p.sid = j.optString("sid");
      p.tid = j.optString("tid");
      p.minutes = j.optInt("minutes");
      p.seats = j.optInt("seats");
      p.ap = new BigDecimal(j.optString("ap", "0"));
      p.cp = new BigDecimal(j.optString("cp", "0"));
      p.tp = new BigDecimal(j.optString("tp", "0"));
      JSONArray times = j.optJSONArray("times");
      for (int i = 0; times != null && i < times.length(); i++) {
        p.times.add(times.optString(i));
      }
      plans.put(p.id, p);
    }
    // the trips of the coming days, by plan and departure time
    for (int day = 0; day < TRIP_DAYS; day++) {
      for (Plan p : plans.values()) {
        for (String time : p.times) {
          Trip t = trip(p, day, time);
          trips.put(t.id, t);
        }
      }
    }
    for (JSONObject j : each(seed.optJSONArray("templates"))) {
      Tmpl t = new Tmpl();
      t.id = j.optString("id");
      t.code = j.optString("code");
      t.val = j.optString("val");
      t.name = j.optString("name");
      t.memo = j.optString("memo");
      t.desc = j.optString("desc");
      t.days = j.optInt("days");
      templates.put(t.id, t);
    }
    for (JSONObject j : each(seed.optJSONArray("configs"))) {
      Config c = new Config();
      c.id = j.optString("id");
      c.line = lines.get(j.optString("line"));
      c.price = new BigDecimal(j.optString("price", "0"));
      c.min = j.optInt("min");
      c.days = j.optInt("days");
      c.ctime = ago(j);
      configs.put(c.id, c);
    }
    for (JSONObject j : each(seed.optJSONArray("users"))) {
      User u = new User();
      u.id = j.optString("id");
      u.mob = j.optString("mob");
      u.name = j.optString("name");
      users.put(u.id, u);
      if (!j.optString("token").isEmpty()) {
        tokens.put(j.optString("token"), u.id);
      }
    }
    for (JSONObject j : each(seed.optJSONArray("orders"))) {
      Trip t = trip(plans.get(j.optString("plan")), j.optInt("day"), j.optString("time"));
      Order o = new Order();
      o.id = j.optString("id");
      o.uid = j.optString("user");
      o.trip = t;
      Point sp = pointNamed(j.optString("spoint"));
      Point tp = pointNamed(j.optString("tpoint"));
      o.saddr = sp == null ? "" : sp.name;
      o.sloc = sp == null ? "" : sp.loc;
      o.taddr = tp == null ? "" : tp.name;
      o.tloc = tp == null ? "" : tp.loc;
      o.adult = j.optInt("adult");
      o.child = j.optInt("child");
      o.thing = j.optInt("thing");
      o.tcount = j.optInt("tcount");
      o.rmob = j.optString("rmob");
      o.memo = j.optString("memo");
      o.camt = new BigDecimal(j.optString("camt", "0"));
      o.pamt = amount(t.plan, o.adult - o.tcount, o.child, o.thing).subtract(o.camt).max(BigDecimal.ZERO);
      o.paid = j.optBoolean("paid");
      o.state = j.optString("state", "Run");
      o.route = j.optJSONObject("route");
      o.ctime = Math.min(t.dtime * 1000 - DAY, start - orders.size() * 60_000L);
      orders.put(o.id, o);
    }
    for (JSONObject j : each(seed.optJSONArray("coupons"))) {
      Coupon c = coupon(j.optString("id"), j.optString("user"), templates.get(j.optString("tmpl")), ago(j));
      users.get(c.uid).codes.add(c.tmpl.code);
    }
    for (JSONObject j : each(seed.optJSONArray("tickets"))) {
      Ticket k = ticket(j.optString("id"), j.optString("user"), configs.get(j.optString("config")), ago(j));
      k.used = j.optBoolean("used");
    }
    for (JSONObject j : each(seed.optJSONArray("purchases"))) {
      Purchase p = new Purchase();
      p.id = j.optString("id");
      p.uid = j.optString("user");
      p.config = configs.get(j.optString("config"));
      p.count = j.optInt("count");
      p.amt = p.config.price.multiply(BigDecimal.valueOf(p.count));
      p.stat = j.optString("stat");
      p.ctime = ago(j);
      purchases.put(p.id, p);
    }
    for (JSONObject j : each(seed.optJSONArray("gifts"))) {
      Gift g = new Gift();
      g.id = j.optString("id");
      g.ticket = tickets.get(j.optString("ticket"));
      g.from = j.optString("from");
      g.to = j.optString("to");
      g.ctime = ago(j);
      gifts.put(g.id, g);
    }
  }

  private Trip trip(Plan plan, int day, String time) {
    String[] hm = time.split(":");
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(today);
    calendar.add(Calendar.DATE, day);
    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
    calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
    Trip t = new Trip();
    t.plan = plan;
    t.dtime = calendar.getTimeInMillis() / 1000;
    t.ptime = t.dtime + plan.minutes * 60L;
    t.id = plan.id + "-" + format(calendar.getTimeInMillis(), "yyyyMMddHHmm");
    return t;
  }

  /** Seed times: "ago" days before the start, a minute apart in seed order. */
  private long ago(JSONObject j) {
    return start - j.optInt("ago") * DAY - (seq++ - 2000) * 60_000L;
  }

  // ---------------------------------------------------------------------------------------------
  // requests and answers

  /** A request: its parameters as the client sent them, and the signed-in user (null for a guest). */
  static class Req {
    final Map<String, String> params;
    final User user;
    final String token;

    Req(Map<String, String> params, User user, String token) {
      this.params = params;
      this.user = user;
      this.token = token;
    }

    String get(String name) {
      String value = params.get(name);
      return value == null ? "" : value;
    }
  }

  /** An answer: the members "d" and "s" of the envelope. */
  static class Reply {
    final JSONObject d;
    final JSONArray s;

    Reply(JSONObject d, JSONArray s) {
      this.d = d;
      this.s = s;
    }
  }

  /** A non-zero code with its message. */
  static class Fail extends RuntimeException {
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  static Fail fail(String message) {
    return new Fail(1, message);
  }

  User userByToken(String token) {
    String uid = tokens.get(token);
    return uid == null ? null : users.get(uid);
  }

  // ---------------------------------------------------------------------------------------------
  // stations, trips, points, prices

  Reply stations(Req r) {
    JSONArray s = new JSONArray();
    for (Station st : stations.values()) {
      List<String> ids = new ArrayList<>();
      JSONArray targets = new JSONArray();
      for (Plan p : plans.values()) {
        if (p.sid.equals(st.id) && !ids.contains(p.tid)) {
          ids.add(p.tid);
          targets.put(obj("id", p.tid));
        }
      }
      s.put(obj("id", st.id, "name", st.name, "city", st.city, "code", st.code, "area", st.area,
          "memo", st.memo, "target", String.join(",", ids), "targets", targets));
    }
    return new Reply(null, s);
  }

  /** The trips of the day asked (all coming trips when the day cannot be read), by departure. */
  Reply routeQuery(Req r) {
    long from = parseDate(r.get("day"), "yyyy-MM-dd");
    List<Trip> found = new ArrayList<>();
    for (Trip t : trips.values()) {
      if (from < 0 || (t.dtime * 1000 >= from && t.dtime * 1000 < from + DAY)) {
        found.add(t);
      }
    }
    found.sort(Comparator.comparingLong((Trip t) -> t.dtime).thenComparing(t -> t.id));
    JSONArray s = new JSONArray();
    long now = System.currentTimeMillis() / 1000;
    for (Trip t : found) {
      Plan p = t.plan;
      int seats = seatsLeft(t);
      s.put(obj("id", t.id, "lid", p.line.id, "line", obj("id", p.line.id, "name", p.line.name),
          "sid", p.sid, "sname", stations.get(p.sid).name, "tid", p.tid, "tname", stations.get(p.tid).name,
          "type", "Plan", "dtime", t.dtime, "ptime", t.ptime, "back", false,
          "book", t.dtime > now && (seats > 0 || p.tp.signum() > 0), "seats", seats,
          "ap", money(p.ap), "cp", money(p.cp), "tp", money(p.tp), "ap_min", money(p.ap), "ap_max", money(p.ap)));
    }
    return new Reply(null, s);
  }

  /** The points near the stations, only those of the station (sid) or line (lid) when given. */
  Reply stationDetail(Req r) {
    String sid = r.get("sid");
    String lid = r.get("lid");
    JSONArray point = new JSONArray();
    for (Point p : points) {
      if (!sid.isEmpty() && !sid.equals(p.sid)) {
        continue;
      }
      if (!lid.isEmpty() && !onLine(p.sid, lid)) {
        continue;
      }
      point.put(obj("name", p.name, "loc", p.loc, "memo", p.memo));
    }
    boolean pickup = !stations.containsKey(sid) || stations.get(sid).pickup;
    return new Reply(obj("point", point, "pickup", pickup), null);
  }

  /** The prices between the stations of the two locations. */
  Reply priceCalc(Req r) {
    Plan plan = planBetween(stationAt(r.get("sloc")), stationAt(r.get("tloc")));
    if (plan == null) {
      throw fail("该线路暂无报价");
    }
    return new Reply(obj("ap", money(plan.ap), "cp", money(plan.cp), "tp", money(plan.tp)), null);
  }

  // ---------------------------------------------------------------------------------------------
  // session

  Reply captcha(Req r) {
    String mobile = r.get("mobile");
    if (!validMobile(mobile)) {
      throw fail("请填写正确的手机号码");
    }
    if (r.get("type").isEmpty()) {
      throw fail("验证码类型错误");
    }
    Captcha c = new Captcha();
    c.vinfo = hex(8);
    c.mob = mobile;
    c.type = r.get("type");
    c.vcode = String.format("%04d", random.nextInt(10000));
    captchas.put(c.vinfo, c);
    return new Reply(obj("vinfo", c.vinfo, "vcode", c.vcode, "limit", 60), null);
  }

  Reply signin(Req r) {
    String mob = r.get("mob");
    Captcha c = checkCode(r, mob, "Login");
    User u = userByMob(mob);
    if (u == null) {
      u = newUser(mob);
    }
    captchas.remove(c.vinfo);
    String token = hex(16);
    tokens.put(token, u.id);
    return new Reply(obj("token", token, "uid", u.id, "name", u.name), null);
  }

  Reply mobChange(Req r) {
    String mob = r.get("mob");
    if (!validMobile(mob)) {
      throw fail("请填写正确的手机号码");
    }
    if (mob.equals(r.user.mob)) {
      throw fail("新手机号码不能与原号码相同");
    }
    if (userByMob(mob) != null) {
      throw fail("该手机号码已被使用");
    }
    Captcha c = checkCode(r, mob, "Login");
    captchas.remove(c.vinfo);
    r.user.mob = mob;
    return new Reply(null, null);
  }

  Reply signout(Req r) {
    tokens.remove(r.token);
    return new Reply(null, null);
  }

  /** The code issued by captcha (vinfo) for this mobile and type, as typed (vcode). */
  private Captcha checkCode(Req r, String mob, String type) {
    Captcha c = captchas.get(r.get("vinfo"));
    if (c == null) {
      throw fail("请先获取验证码");
    }
    if (!c.mob.equals(mob) || !c.type.equals(type) || !c.vcode.equals(r.get("vcode"))) {
      throw fail("验证码错误");
    }
    return c;
  }

  // ---------------------------------------------------------------------------------------------
  // orders and pay bills

  Reply orderRunning(Req r) {
    List<Order> mine = new ArrayList<>();
    for (Order o : orders.values()) {
      if (o.uid.equals(r.user.id) && "Run".equals(o.state)) {
        mine.add(o);
      }
    }
    mine.sort(Comparator.comparingLong((Order o) -> o.trip.dtime).thenComparing(o -> o.id));
    JSONArray s = new JSONArray();
    for (Order o : mine) {
      s.put(orderJson(o, false));
    }
    return new Reply(null, s);
  }

  /** The user's finished and cancelled orders, newest first, paged. */
  Reply orderHistory(Req r) {
    List<Order> mine = new ArrayList<>();
    for (Order o : orders.values()) {
      if (o.uid.equals(r.user.id) && !"Run".equals(o.state)) {
        mine.add(o);
      }
    }
    return page(r, mine, o -> o.ctime, o -> orderJson(o, true), false);
  }

  /**
   * order/create and order/book: the trip is the one named (pid), else the one between the stations
   * of the two locations leaving at "depart" (or arriving at "stime"). The blank-named parameter may
   * list the user's group tickets or name a coupon (comma-separated ids).
   */
  Reply orderCreate(Req r) {
    Trip trip = findTrip(r);
    int adult = number(r.get("adult"));
    int child = number(r.get("child"));
    int thing = number(r.get("thing"));
    if (adult < 0 || child < 0 || thing < 0 || adult + child + thing == 0) {
      throw fail("请选择乘车人数");
    }
    if (adult + child > seatsLeft(trip)) {
      throw fail("余座不足");
    }
    if (trip.dtime <= System.currentTimeMillis() / 1000) {
      throw fail("该行程已发车");
    }
    String cnl = r.get("cnl").isEmpty() ? "Alipay" : r.get("cnl");
    checkChannel(cnl);
    List<Ticket> used = new ArrayList<>();
    Coupon coupon = null;
    for (String id : r.get("").split(",")) {
      Ticket k = tickets.get(id.trim());
      if (k != null && k.uid.equals(r.user.id) && "Unuse".equals(state(k))
          && k.config.line == trip.plan.line && used.size() < adult && !used.contains(k)) {
        used.add(k);
      }
      Coupon c = coupons.get(id.trim());
      if (c != null && c.uid.equals(r.user.id) && usable(c)) {
        coupon = c;
      }
    }

    Order o = new Order();
    o.id = "O" + (++seq);
    o.uid = r.user.id;
    o.trip = trip;
    o.saddr = r.get("saddr");
    o.sloc = r.get("sloc");
    o.taddr = r.get("taddr");
    o.tloc = r.get("tloc");
    o.memo = r.get("memo");
    o.rmob = r.get("rmob");
    o.adult = adult;
    o.child = child;
    o.thing = thing;
    o.tcount = used.size();
    BigDecimal amt = amount(trip.plan, adult - used.size(), child, thing);
    o.camt = coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.tmpl.val).min(amt);
    o.pamt = amt.subtract(o.camt);
    // at least 0.01 for parcels and orders with children
    if (o.pamt.signum() <= 0 && (thing > 0 || child > 0)) {
      o.pamt = new BigDecimal("0.01");
    }
    o.state = "Run";
    o.ctime = System.currentTimeMillis();
    orders.put(o.id, o);
    for (Ticket k : used) {
      k.used = true;
    }
    if (coupon != null) {
      coupon.used = true;
    }
    return pay(r, cnl, o.pamt, o, null);
  }

  Reply orderCancel(Req r) {
    Order o = runningOrder(r);
    o.state = "Cancel";
    if (o.route != null) {
      put(o.route, "state", "Cancel");
    }
    for (Bill b : bills.values()) {
      if (b.order == o && "Wait".equals(b.stat)) {
        b.stat = "Cancel";
      }
    }
    return new Reply(null, null);
  }

  Reply orderPay(Req r) {
    Order o = runningOrder(r);
    if (o.paid) {
      throw fail("订单已支付");
    }
    checkChannel(r.get("cnl"));
    return pay(r, r.get("cnl"), o.pamt, o, null);
  }

  Reply payBillInfo(Req r) {
    return new Reply(obj("stat", bill(r).stat), null);
  }

  /** A waiting bill is cancelled (and its ticket purchase); its order stays unpaid and payable. */
  Reply payBillCancel(Req r) {
    Bill b = bill(r);
    if ("Wait".equals(b.stat)) {
      b.stat = "Cancel";
      if (b.purchase != null) {
        b.purchase.stat = "Cancel";
      }
    }
    return new Reply(null, null);
  }

  /** A test's own call: the bill is paid and what it pays for settles. */
  void markPaid(String pid) {
    Bill b = bills.get(pid);
    if (b == null) {
      throw new IllegalArgumentException("no pay bill " + pid);
    }
    b.stat = "Success";
    settle(b.order, b.purchase);
  }

  /** Settles at once when nothing is to pay, else issues a pay bill for the channel. */
  private Reply pay(Req r, String cnl, BigDecimal amt, Order order, Purchase purchase) {
    if (amt.signum() <= 0) {
      settle(order, purchase);
      return new Reply(obj("stat", "Success"), null);
    }
    Bill b = new Bill();
    b.id = "PB" + (++seq);
    b.uid = r.user.id;
    b.cnl = cnl;
    b.amt = amt;
    b.stat = "Wait";
    b.order = order;
    b.purchase = purchase;
    bills.put(b.id, b);
    JSONObject d = obj("stat", "Wait", "pid", b.id);
    if ("Wxpay".equals(cnl)) {
      Map<String, String> req = new TreeMap<>();
      req.put("appid", r.get("appid"));
      req.put("partnerid", "1900000109");
      req.put("prepayid", "wx" + b.id + hex(8));
      req.put("package", "Sign=WXPay");
      req.put("noncestr", hex(16));
      req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
      // The sign here is an uppercase MD5 of the sorted pairs with no key appended. WeChat Pay's
      // MD5 signing appends the merchant's API key before hashing.
      req.put("sign", md5(join(req)).toUpperCase());
      put(d, "wxpay", new JSONObject(req));
    } else {
      Map<String, String> req = new TreeMap<>();
      req.put("app_id", "2021000000000000");
      req.put("biz_content", obj("out_trade_no", b.id, "total_amount", money(amt),
          "subject", order != null ? "车票" : "团票", "product_code", "QUICK_MSECURITY_PAY").toString());
      req.put("charset", "utf-8");
      req.put("method", "alipay.trade.app.pay");
      req.put("sign_type", "RSA2");
      req.put("timestamp", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
      req.put("version", "1.0");
      // In this stub, sign is an MD5 hex digest of the sorted pairs. With sign_type RSA2, Alipay
      // expects a Base64 SHA256withRSA signature made with the merchant's private key.
      req.put("sign", md5(join(req)));
      StringBuilder info = new StringBuilder();
      for (Map.Entry<String, String> e : req.entrySet()) {
        info.append(info.length() > 0 ? "&" : "").append(e.getKey()).append('=')
            .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
      }
      put(d, "alipay", obj("info", info.toString()));
    }
    return new Reply(d, null);
  }

  private void settle(Order order, Purchase purchase) {
    if (order != null) {
      order.paid = true;
    }
    if (purchase != null && !"Success".equals(purchase.stat)) {
      purchase.stat = "Success";
      for (int i = 0; i < purchase.count; i++) {
        ticket("K" + (++seq), purchase.uid, purchase.config, System.currentTimeMillis());
      }
    }
  }

  private Bill bill(Req r) {
    Bill b = bills.get(r.get("pid"));
    if (b == null || !b.uid.equals(r.user.id)) {
      throw fail("支付账单不存在");
    }
    return b;
  }

  private Order runningOrder(Req r) {
    Order o = orders.get(r.get("id"));
    if (o == null || !o.uid.equals(r.user.id)) {
      throw fail("订单不存在");
    }
    if (!"Run".equals(o.state)) {
      throw fail("订单已结束");
    }
    return o;
  }

  private Trip findTrip(Req r) {
    Trip named = trips.get(r.get("pid"));
    if (named != null) {
      return named;
    }
    String sid = stationAt(r.get("sloc"));
    String tid = stationAt(r.get("tloc"));
    long depart = seconds(r.get("depart"));
    long arrive = seconds(r.get("stime"));
    for (Trip t : trips.values()) {
      if (t.plan.sid.equals(sid) && t.plan.tid.equals(tid) && (t.dtime == depart || t.ptime == arrive)) {
        return t;
      }
    }
    throw fail("未找到该行程");
  }

  private int seatsLeft(Trip trip) {
    int taken = 0;
    for (Order o : orders.values()) {
      if (o.trip.id.equals(trip.id) && !"Cancel".equals(o.state)) {
        taken += o.adult + o.child;
      }
    }
    return Math.max(0, trip.plan.seats - taken);
  }

  private JSONObject orderJson(Order o, boolean history) {
    JSONObject j = obj("id", o.id, "sname", stations.get(o.trip.plan.sid).name, "saddr", o.saddr,
        "tname", stations.get(o.trip.plan.tid).name, "taddr", o.taddr,
        "pamt", money(o.pamt), "camt", money(o.camt), "tcount", o.tcount, "thing", o.thing, "rmob", o.rmob,
        "adult", o.adult, "child", o.child, "paid", o.paid, "memo", o.memo,
        "plan", obj("id", o.trip.id, "dtime", o.trip.dtime, "ptime", o.trip.ptime));
    if (o.route != null) {
      JSONObject route = obj("dtime", o.trip.dtime, "ptime", o.trip.ptime);
      for (String key : new String[] {"dmob", "cno", "cinfo", "state"}) {
        put(route, key, o.route.optString(key));
      }
      put(j, "route", route);
    } else if (!history) {
      put(j, "route", new JSONObject());
    }
    if (history) {
      put(j, "stime", format(o.trip.dtime * 1000, "yyyy-MM-dd HH:mm"));
    }
    return j;
  }

  // ---------------------------------------------------------------------------------------------
  // coupons

  Reply couponGet(Req r) {
    Tmpl tmpl = null;
    for (Tmpl t : templates.values()) {
      if (t.code.equals(r.get("code"))) {
        tmpl = t;
      }
    }
    if (tmpl == null) {
      throw fail("兑换码无效");
    }
    if (r.user.codes.contains(tmpl.code)) {
      throw fail("已兑换过");
    }
    r.user.codes.add(tmpl.code);
    coupon("C" + (++seq), r.user.id, tmpl, System.currentTimeMillis());
    return new Reply(null, null);
  }

  Reply couponList(Req r) {
    boolean onlyUsable = Boolean.parseBoolean(r.get("usable"));
    List<Coupon> mine = new ArrayList<>();
    for (Coupon c : coupons.values()) {
      if (c.uid.equals(r.user.id) && (!onlyUsable || usable(c))) {
        mine.add(c);
      }
    }
    return page(r, mine, c -> c.ctime, this::couponJson, false);
  }

  /** The coupons usable for a booking: all the user's usable ones. */
  Reply couponUseList(Req r) {
    JSONArray s = new JSONArray();
    for (Coupon c : coupons.values()) {
      if (c.uid.equals(r.user.id) && usable(c)) {
        s.put(couponJson(c));
      }
    }
    return new Reply(null, s);
  }

  private JSONObject couponJson(Coupon c) {
    return obj("id", c.id, "indate", format(c.ctime, "yyyy-MM-dd"), "expire", format(c.etime, "yyyy-MM-dd"),
        "tmpl", obj("val", c.tmpl.val, "name", c.tmpl.name, "memo", c.tmpl.memo, "desc", c.tmpl.desc));
  }

  private boolean usable(Coupon c) {
    return !c.used && c.etime > System.currentTimeMillis();
  }

  private Coupon coupon(String id, String uid, Tmpl tmpl, long ctime) {
    Coupon c = new Coupon();
    c.id = id;
    c.uid = uid;
    c.tmpl = tmpl;
    c.ctime = ctime;
    c.etime = ctime + tmpl.days * DAY;
    coupons.put(c.id, c);
    return c;
  }

  // ---------------------------------------------------------------------------------------------
  // group tickets

  /** The ticket offers (of one line when lid is given), paged; page 1 also lists the lines. */
  Reply groupConfigs(Req r) {
    List<Config> found = new ArrayList<>();
    for (Config c : configs.values()) {
      if (r.get("lid").isEmpty() || c.line.id.equals(r.get("lid"))) {
        found.add(c);
      }
    }
    Reply reply = page(r, found, c -> c.ctime, c -> obj("id", c.id, "price", money(c.price), "min", c.min,
        "days", c.days, "line", obj("id", c.line.id, "name", c.line.name), "sts", sts(c.line)), false);
    if (number(r.get("page")) <= 1) {
      JSONArray line = new JSONArray();
      for (Line l : lines.values()) {
        for (Config c : configs.values()) {
          if (c.line == l) {
            line.put(obj("id", l.id, "name", l.name));
            break;
          }
        }
      }
      put(reply.d, "line", line);
    }
    return reply;
  }

  /** Buys count tickets of an offer: at once when free, else when the pay bill is paid. */
  Reply groupBuy(Req r) {
    Config c = configs.get(r.get("id"));
    if (c == null) {
      throw fail("团票不存在");
    }
    int count = number(r.get("count"));
    if (count < Math.max(1, c.min)) {
      throw fail("最低购买" + Math.max(1, c.min) + "张");
    }
    Purchase p = new Purchase();
    p.id = "B" + (++seq);
    p.uid = r.user.id;
    p.config = c;
    p.count = count;
    p.amt = c.price.multiply(BigDecimal.valueOf(count));
    p.stat = "Wait";
    p.ctime = System.currentTimeMillis();
    if (p.amt.signum() > 0) {
      checkChannel(r.get("cnl"));
    }
    purchases.put(p.id, p);
    return pay(r, r.get("cnl"), p.amt, null, p);
  }

  /** The user's tickets of one state (Unuse, Used, Expire), paged, with their total as d.rows. */
  Reply groupTickets(Req r) {
    List<Ticket> mine = new ArrayList<>();
    for (Ticket k : tickets.values()) {
      if (k.uid.equals(r.user.id) && state(k).equals(r.get("state"))) {
        mine.add(k);
      }
    }
    return page(r, mine, k -> k.ctime, this::ticketJson, true);
  }

  /** The user's tickets that can still be used. */
  Reply groupUsableTickets(Req r) {
    JSONArray s = new JSONArray();
    for (Ticket k : tickets.values()) {
      if (k.uid.equals(r.user.id) && "Unuse".equals(state(k))) {
        s.put(ticketJson(k));
      }
    }
    return new Reply(null, s);
  }

  /** Gives a ticket: the code sent to the giver's own mobile, a valid other mobile, an unused ticket. */
  Reply groupGive(Req r) {
    String mob = r.get("mob");
    if (!validMobile(mob)) {
      throw fail("请填写正确的手机号码");
    }
    if (mob.equals(r.user.mob)) {
      throw fail("不能赠送给自己");
    }
    Captcha code = checkCode(r, r.user.mob, "Give");
    Ticket k = tickets.get(r.get("id"));
    if (k == null || !k.uid.equals(r.user.id) || !"Unuse".equals(state(k))) {
      throw fail("该团票不可赠送");
    }
    User to = userByMob(mob);
    if (to == null) {
      to = newUser(mob);
    }
    captchas.remove(code.vinfo);
    k.uid = to.id;
    Gift g = new Gift();
    g.id = "V" + (++seq);
    g.ticket = k;
    g.from = r.user.id;
    g.to = to.id;
    g.ctime = System.currentTimeMillis();
    gifts.put(g.id, g);
    return new Reply(null, null);
  }

  /** The purchases of the user, paged. */
  Reply groupBuyHistory(Req r) {
    List<Purchase> mine = new ArrayList<>();
    for (Purchase p : purchases.values()) {
      if (p.uid.equals(r.user.id)) {
        mine.add(p);
      }
    }
    return page(r, mine, p -> p.ctime, p -> obj("id", p.id,
        "line", obj("name", p.config.line.name), "sts", sts(p.config.line), "price", money(p.config.price),
        "count", p.count, "amt", money(p.amt), "stat", p.stat, "ctime", format(p.ctime, "yyyy-MM-dd HH:mm")), false);
  }

  /** The gifts given (type Give) or received (type Receive) by the user, paged. */
  Reply groupGiveHistory(Req r) {
    boolean given = !"Receive".equals(r.get("type"));
    List<Gift> mine = new ArrayList<>();
    for (Gift g : gifts.values()) {
      if ((given ? g.from : g.to).equals(r.user.id)) {
        mine.add(g);
      }
    }
    return page(r, mine, g -> g.ctime, g -> obj("id", g.id, "sno", g.ticket.sno,
        "line", obj("name", g.ticket.config.line.name), "sts", sts(g.ticket.config.line),
        "mob", users.get(given ? g.to : g.from).mob, "ctime", format(g.ctime, "yyyy-MM-dd HH:mm")), false);
  }

  private JSONObject ticketJson(Ticket k) {
    return obj("id", k.id, "sno", k.sno, "ctime", format(k.ctime, "yyyy-MM-dd HH:mm"),
        "etime", format(k.etime, "yyyy-MM-dd HH:mm"), "line", obj("id", k.config.line.id, "name", k.config.line.name),
        "sts", sts(k.config.line));
  }

  private String state(Ticket k) {
    return k.used ? "Used" : k.etime <= System.currentTimeMillis() ? "Expire" : "Unuse";
  }

  private Ticket ticket(String id, String uid, Config config, long ctime) {
    Ticket k = new Ticket();
    k.id = id;
    k.sno = format(ctime, "yyyyMMdd") + id.substring(1);
    k.uid = uid;
    k.config = config;
    k.ctime = ctime;
    k.etime = ctime + config.days * DAY;
    tickets.put(k.id, k);
    return k;
  }

  /** The station pairs of a line, as {sname, tname}. */
  private JSONArray sts(Line line) {
    JSONArray sts = new JSONArray();
    for (Plan p : plans.values()) {
      if (p.line == line) {
        sts.put(obj("sname", stations.get(p.sid).name, "tname", stations.get(p.tid).name));
      }
    }
    return sts;
  }

  // ---------------------------------------------------------------------------------------------
  // helpers

  /**
   * Paging: page (from 1), size, time (blank = now). Items newer than the anchor are left out; d.pages
   * is the page count, d.time the anchor, d.rows (when asked) the item count.
   */
  private <T> Reply page(Req r, List<T> items, ToLongFunction<T> ctime, Function<T, JSONObject> json, boolean rows) {
    long anchor;
    try {
      anchor = Long.parseLong(r.get("time").trim());
    } catch (NumberFormatException e) {
      anchor = System.currentTimeMillis();
    }
    int page = Math.max(1, number(r.get("page")));
    int size = number(r.get("size")) > 0 ? number(r.get("size")) : 10;
    List<T> kept = new ArrayList<>();
    for (T item : items) {
      if (ctime.applyAsLong(item) <= anchor) {
        kept.add(item);
      }
    }
    kept.sort(Comparator.comparingLong(ctime).reversed());
    JSONArray s = new JSONArray();
    for (int i = (page - 1) * size; i < Math.min(page * size, kept.size()); i++) {
      s.put(json.apply(kept.get(i)));
    }
    JSONObject d = obj("pages", (kept.size() + size - 1) / size, "time", anchor);
    if (rows) {
      put(d, "rows", kept.size());
    }
    return new Reply(d, s);
  }

  private void checkChannel(String cnl) {
    if (!"Wxpay".equals(cnl) && !"Alipay".equals(cnl)) {
      throw fail("不支持的支付方式");
    }
  }

  private BigDecimal amount(Plan plan, int adult, int child, int thing) {
    return plan.ap.multiply(BigDecimal.valueOf(adult)).add(plan.cp.multiply(BigDecimal.valueOf(child)))
        .add(plan.tp.multiply(BigDecimal.valueOf(thing)));
  }

  private Plan planBetween(String sid, String tid) {
    for (Plan p : plans.values()) {
      if (p.sid.equals(sid) && p.tid.equals(tid)) {
        return p;
      }
    }
    return null;
  }

  private boolean onLine(String sid, String lid) {
    for (Plan p : plans.values()) {
      if (p.line.id.equals(lid) && (p.sid.equals(sid) || p.tid.equals(sid))) {
        return true;
      }
    }
    return false;
  }

  /** The station of a location "lng,lat": of the point there, else of the nearest point. */
  private String stationAt(String loc) {
    double[] at = lngLat(loc);
    Point best = null;
    double bestDistance = Double.MAX_VALUE;
    for (Point p : points) {
      if (p.loc.equals(loc)) {
        return p.sid;
      }
      double[] here = lngLat(p.loc);
      if (at != null && here != null) {
        double distance = Math.pow(at[0] - here[0], 2) + Math.pow(at[1] - here[1], 2);
        if (distance < bestDistance) {
          bestDistance = distance;
          best = p;
        }
      }
    }
    return best == null ? null : best.sid;
  }

  private static double[] lngLat(String loc) {
    String[] parts = loc == null ? new String[0] : loc.split(",");
    try {
      return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private Point pointNamed(String name) {
    for (Point p : points) {
      if (p.name.equals(name)) {
        return p;
      }
    }
    return null;
  }

  private User userByMob(String mob) {
    for (User u : users.values()) {
      if (u.mob.equals(mob)) {
        return u;
      }
    }
    return null;
  }

  private User newUser(String mob) {
    User u = new User();
    u.id = "U" + (++seq);
    u.mob = mob;
    u.name = "乘客" + mob.substring(mob.length() - 4);
    users.put(u.id, u);
    return u;
  }

  private static boolean validMobile(String mob) {
    return mob.matches("1\\d{10}");
  }

  /** Seconds from "... 1700000000" (epoch seconds as the last word) or "yyyy-MM-dd HH:mm"; else -1. */
  private static long seconds(String text) {
    String[] words = text.trim().split("\\s+");
    String last = words[words.length - 1];
    if (!last.isEmpty() && last.chars().allMatch(Character::isDigit)) {
      return Long.parseLong(last);
    }
    long ms = parseDate(text.trim(), "yyyy-MM-dd HH:mm");
    return ms < 0 ? -1 : ms / 1000;
  }

  private static long parseDate(String text, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setLenient(false);
    try {
      return format.parse(text.trim()).getTime();
    } catch (ParseException e) {
      return -1;
    }
  }

  private static int number(String text) {
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static String format(long ms, String pattern) {
    return new SimpleDateFormat(pattern).format(new Date(ms));
  }

  private static String money(BigDecimal value) {
    return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  private String hex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    StringBuilder out = new StringBuilder();
    for (byte x : b) {
      out.append(String.format("%02x", x & 0xff));
    }
    return out.toString();
  }

  private static String join(Map<String, String> sorted) {
    StringBuilder out = new StringBuilder();
    for (Map.Entry<String, String> e : sorted.entrySet()) {
      out.append(out.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
    }
    return out.toString();
  }

  static String md5(String text) {
    try {
      StringBuilder out = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        out.append(String.format("%02x", b & 0xff));
      }
      return out.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  static JSONObject obj(Object... pairs) {
    JSONObject o = new JSONObject();
    for (int i = 0; i < pairs.length; i += 2) {
      put(o, (String) pairs[i], pairs[i + 1]);
    }
    return o;
  }

  static void put(JSONObject o, String name, Object value) {
    try {
      o.put(name, value);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  static List<JSONObject> each(JSONArray array) {
    List<JSONObject> list = new ArrayList<>();
    for (int i = 0; array != null && i < array.length(); i++) {
      list.add(array.optJSONObject(i));
    }
    return list;
  }

  // ---------------------------------------------------------------------------------------------
  // the data

  static class Station {
    String id, name, city, code, area, memo;
    boolean pickup;
  }

  static class Point {
    String sid, name, loc, memo;
  }

  static class Line {
    String id, name;
  }

  /** A line's timetable between two stations, with its seats and prices (adult, child, parcel). */
  static class Plan {
    String id, sid, tid;
    Line line;
    final List<String> times = new ArrayList<>();
    int minutes, seats;
    BigDecimal ap, cp, tp;
  }

  /** One departure of a plan; times in seconds. */
  static class Trip {
    String id;
    Plan plan;
    long dtime, ptime;
  }

  static class User {
    String id, mob, name;
    final Set<String> codes = new HashSet<>();
  }

  /** state: Run, Finish or Cancel; route: null until a vehicle is dispatched. */
  static class Order {
    String id, uid, saddr, sloc, taddr, tloc, rmob, memo, state;
    Trip trip;
    int adult, child, thing, tcount;
    BigDecimal pamt, camt;
    boolean paid;
    JSONObject route;
    long ctime;
  }

  /** stat: Wait, Success or Cancel; pays for an order or a ticket purchase. */
  static class Bill {
    String id, uid, cnl, stat;
    BigDecimal amt;
    Order order;
    Purchase purchase;
  }

  static class Tmpl {
    String id, code, val, name, memo, desc;
    int days;
  }

  static class Coupon {
    String id, uid;
    Tmpl tmpl;
    long ctime, etime;
    boolean used;
  }

  static class Config {
    String id;
    Line line;
    BigDecimal price;
    int min, days;
    long ctime;
  }

  static class Ticket {
    String id, sno, uid;
    Config config;
    long ctime, etime;
    boolean used;
  }

  static class Purchase {
    String id, uid, stat;
    Config config;
    int count;
    BigDecimal amt;
    long ctime;
  }

  static class Gift {
    String id, from, to;
    Ticket ticket;
    long ctime;
  }

  static class Captcha {
    String vinfo, mob, type, vcode;
  }
}
