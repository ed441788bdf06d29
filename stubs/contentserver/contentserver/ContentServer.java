// Stands in for the app's content server (test/dev replacement): a small HTTP server for the REST API the app calls.
package contentserver;

import static contentserver.Json.obj;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import contentserver.Data.Article;
import contentserver.Data.Episode;
import contentserver.Data.Issue;
import contentserver.Data.Page;
import contentserver.Data.User;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves /api/native-reader/v1/..., media under /api/v2/media/get/..., issue bundles, share pages and web pages
 * from {@link Data}, on 127.0.0.1 only. Every answer is computed from the data set, the request and what earlier
 * requests stored (tokens, favorites, push settings, purchases).
 */
public final class ContentServer {
  public static final String CLIENT_ID = "reader-app", CLIENT_SECRET = "reader-secret";
  static final String V1 = "/api/native-reader/v1/", MEDIA = "/api/v2/media/get/";
  static final int MAX_USER_TOKENS = 3, SHARES_PER_DAY = 5;

  private final HttpServer http;
  private final Data data;
  private final SecureRandom random = new SecureRandom();
  private final byte[] jwtKey = new byte[32];
  private final Map<String, Long> userTokens = new ConcurrentHashMap<>(); // token -> created (all of data.user)
  private final Map<String, CtxToken> contextTokens = new ConcurrentHashMap<>();
  private final Set<String> authCodes = ConcurrentHashMap.newKeySet();
  private final Map<String, Set<Integer>> favorites = new ConcurrentHashMap<>();
  private final Map<String, Set<String>> entitlements = new ConcurrentHashMap<>();
  private final Map<String, Map<String, Object>> pushSettings = new ConcurrentHashMap<>();
  private final Map<String, String[]> bundles = new ConcurrentHashMap<>();
  private final Map<String, String> shares = new ConcurrentHashMap<>();
  private final Map<String, Integer> shareCounts = new ConcurrentHashMap<>();
  private final Map<String, String> storeLedger = new ConcurrentHashMap<>();
  private volatile int contextTokenTtlSeconds = 3600;
  private volatile String minAppVersion;

  record CtxToken(String userToken, String deviceId, long expiresAt) {}

  /** Thrown by a handler; answered as ErrorTO {code, message}. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;

    Fail(int status, String code, String message) {
      super(message);
      this.status = status;
      this.code = code;
    }
  }

  static Fail bad(String message) {
    return new Fail(400, "invalid_parameter", message);
  }

  static Fail notFound(String message) {
    return new Fail(404, "not_found", message);
  }

  /** One request: its parts and who sent it. */
  final class Req {
    final HttpExchange ex;
    final String method;
    final String[] seg;
    final Map<String, String> query;
    String deviceId, userToken;
    User user;

    Req(HttpExchange ex, String rest) {
      this.ex = ex;
      method = ex.getRequestMethod();
      seg = rest.isEmpty() ? new String[0] : rest.split("/");
      query = form(ex.getRequestURI().getRawQuery());
    }

    boolean is(String m, String pattern) {
      String[] p = pattern.split("/");
      if (!m.equals(method) || p.length != seg.length) return false;
      for (int k = 0; k < p.length; k++) if (!p[k].equals("*") && !p[k].equals(seg[k])) return false;
      return true;
    }

    int intQ(String name, int def) {
      String v = query.get(name);
      int n = v == null || v.isEmpty() ? def : parseInt(v, name);
      if (n < 0) throw bad(name + " < 0");
      return n;
    }

    LocalDate dateQ(String name) {
      String v = query.get(name);
      try {
        return v == null || v.isEmpty() ? null : LocalDate.parse(v);
      } catch (RuntimeException e) {
        throw bad("Bad " + name + ": " + v);
      }
    }

    List<Integer> idsQ(String name) {
      List<Integer> l = new ArrayList<>();
      for (String s : query.getOrDefault(name, "").split(",")) if (!s.isBlank()) l.add(parseInt(s.trim(), name));
      return l;
    }

    String body() throws IOException {
      return new String(ex.getRequestBody().readAllBytes(), UTF_8);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> jsonBody() throws IOException {
      try {
        return (Map<String, Object>) Json.parse(body());
      } catch (RuntimeException e) {
        throw bad("Body is not a JSON object");
      }
    }

    String device() {
      if (deviceId == null || deviceId.isEmpty()) throw bad("No device id");
      return "device:" + deviceId;
    }

    /** The key favorites, purchases and quotas are kept under: the user, else the device. */
    String who() {
      return user != null ? "user:" + user.accountId() : device();
    }
  }

  private ContentServer(int port) throws IOException {
    random.nextBytes(jwtKey);
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    data = new Data("http://127.0.0.1:" + http.getAddress().getPort());
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newFixedThreadPool(4, task -> {
      Thread t = new Thread(task, "contentserver");
      t.setDaemon(true);
      return t;
    }));
  }

  /** Starts a server on 127.0.0.1; port 0 picks a free port. */
  public static ContentServer start(int port) throws IOException {
    ContentServer s = new ContentServer(port);
    s.http.start();
    return s;
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public String baseUrl() {
    return data.base;
  }

  public void stop() {
    http.stop(0);
    ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
  }

  /** Stands for the store's record of a purchase, which the real server looks up at the store. */
  public void recordStorePurchase(String purchaseToken, String productId) {
    storeLedger.put(purchaseToken, productId);
  }

  public void setContextTokenTtlSeconds(int seconds) {
    contextTokenTtlSeconds = seconds;
  }

  /** The app's own consent module (prenly-cmp) in the configuration, at this version; null sends none. */
  public void setCmpVersion(String versionHash) {
    data.config.put("cmp", versionHash == null ? null : data.cmpJson(versionHash));
  }

  /** The configuration's app_rating; null or blank turns the rating prompt off. */
  public void setAppRating(String appRating) {
    data.config.put("app_rating", appRating);
  }

  /** Apps whose X-Prenly-App-Version is below this (dotted numbers) get 403 app_version_deprecated; null serves all. */
  public void setMinAppVersion(String version) {
    minAppVersion = version;
  }

  /**
   * The configuration's login module: {@code in-app-user-pass} (the default) or {@code oauth2-authorization-code},
   * whose authorization endpoint is this server's /oauth/authorize.
   */
  public void setAuthModule(String module) {
    data.setAuthModule(module);
  }

  /** The configuration's auth.required: the app asks for a login before it can be used (force login). */
  public void setLoginRequired(boolean required) {
    data.auth().put("required", required);
  }

  /** {@code [port] [cmp=<version>] [app_rating=<value>] [min_app_version=<x.y.z>] [auth_module=<module>] [login_required=true]}: the settings above. */
  public static void main(String[] args) throws IOException {
    ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    for (int k = 1; k < args.length; k++) {
      String[] kv = args[k].split("=", 2);
      switch (kv[0]) {
        case "cmp" -> s.setCmpVersion(kv[1]);
        case "app_rating" -> s.setAppRating(kv[1]);
        case "min_app_version" -> s.setMinAppVersion(kv[1]);
        case "auth_module" -> s.setAuthModule(kv[1]);
        case "login_required" -> s.setLoginRequired(Boolean.parseBoolean(kv[1]));
        default -> throw new IllegalArgumentException("Unknown setting " + args[k]);
      }
    }
    System.out.println("Content server at " + s.baseUrl() + V1);
  }

  /** Whether dotted version a is below b (missing parts count as 0). */
  static boolean below(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int k = 0; k < Math.max(x.length, y.length); k++) {
      int d = Integer.compare(k < x.length ? parseInt(x[k], "version") : 0, k < y.length ? parseInt(y[k], "version") : 0);
      if (d != 0) return d < 0;
    }
    return false;
  }

  // ---- plumbing -------------------------------------------------------------------------------

  private void handle(HttpExchange ex) throws IOException {
    try (ex) {
      String path = ex.getRequestURI().getPath();
      try {
        if (path.startsWith(V1)) {
          Req r = new Req(ex, path.substring(V1.length()));
          identify(r);
          Object out = v1(r);
          if (out == null) send(ex, 204, null, null);
          else if (out instanceof byte[] b) send(ex, 200, "application/zip", b);
          else if (out instanceof String s) send(ex, 200, "text/plain", s.getBytes(UTF_8));
          else json(ex, 200, out);
        } else if (path.startsWith(MEDIA)) {
          media(new Req(ex, path.substring(MEDIA.length())));
        } else {
          other(new Req(ex, path.substring(1)));
        }
      } catch (Fail f) {
        json(ex, f.status, obj("code", f.code, "message", f.getMessage()));
      } catch (RuntimeException e) {
        json(ex, 500, obj("code", "internal_server_error", "message", e.toString()));
      }
    }
  }

  private static void json(HttpExchange ex, int status, Object body) throws IOException {
    send(ex, status, "application/json", Json.write(body).getBytes(UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    if (type != null) ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
    ex.sendResponseHeaders(status, body == null ? -1 : body.length);
    if (body != null) ex.getResponseBody().write(body);
  }

  static Map<String, String> form(String raw) {
    Map<String, String> m = new LinkedHashMap<>();
    for (String kv : raw == null ? new String[0] : raw.split("&")) {
      int eq = kv.indexOf('=');
      if (kv.isEmpty()) continue;
      m.putIfAbsent(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
          eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
    }
    return m;
  }

  static int parseInt(String s, String what) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw bad("Bad " + what + ": " + s);
    }
  }

  private String newToken() {
    byte[] b = new byte[18];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  /**
   * A ?context_token= stands for the client, device and user it was handed to. Otherwise the client header must
   * name the known client, and a Bearer token, when one is sent, must be live.
   */
  private void identify(Req r) {
    String ct = r.query.get("context_token");
    if (ct != null) {
      CtxToken t = contextTokens.get(ct);
      if (t == null || System.currentTimeMillis() >= t.expiresAt()) {
        throw new Fail(401, "invalid_context_token", "Unknown or expired context token");
      }
      r.deviceId = t.deviceId();
      r.userToken = t.userToken();
      r.user = t.userToken() != null && userTokens.containsKey(t.userToken()) ? data.user : null;
      return;
    }
    String client = r.ex.getRequestHeaders().getFirst("X-Synenia-Content-Client-Authorize");
    String decoded = "";
    try {
      decoded = new String(Base64.getDecoder().decode(client == null ? "" : client.trim()), UTF_8);
    } catch (IllegalArgumentException ignored) {
      // not Base64: stays empty
    }
    if (!decoded.equals(CLIENT_ID + "|" + CLIENT_SECRET)) throw new Fail(401, "no_valid_client", "Unknown client");
    r.deviceId = r.ex.getRequestHeaders().getFirst("X-Synenia-Content-Device-Id");
    String version = r.ex.getRequestHeaders().getFirst("X-Prenly-App-Version");
    if (minAppVersion != null && (version == null || below(version, minAppVersion))) {
      throw new Fail(403, "app_version_deprecated", "App version " + version + " is below " + minAppVersion);
    }
    String auth = r.ex.getRequestHeaders().getFirst("Authorization");
    String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    if (!bearer.isEmpty() && !r.is("POST", "authentications/*") && !r.is("GET", "configuration")) {
      if (!userTokens.containsKey(bearer)) throw new Fail(401, "invalid_auth_token", "Unknown or revoked user token");
      r.user = data.user;
      r.userToken = bearer;
    }
  }

  private boolean hasAccess(Req r, Issue i) {
    if (i.free() || r.user != null && r.user.titleIds().contains(i.titleId())) return true;
    for (String key : new String[]{r.user != null ? "user:" + r.user.accountId() : "", "device:" + r.deviceId}) {
      Set<String> e = entitlements.getOrDefault(key, Set.of());
      if (e.contains("title:" + i.titleId()) || e.contains("issue:" + i.uid())) return true;
    }
    return false;
  }

  private Issue issue(String uid) {
    Issue i = data.issue(uid);
    if (i == null) throw notFound("No issue " + uid);
    return i;
  }

  /** 403 subscription_required for a reader who is not logged in, access_denied_for_user for a user. */
  private Issue checkAccess(Req r, String uid) {
    Issue i = issue(uid);
    if (hasAccess(r, i)) return i;
    if (r.user == null) throw new Fail(403, "subscription_required", "Issue " + uid + " needs a subscription");
    throw new Fail(403, "access_denied_for_user", "User has no access to issue " + uid);
  }

  private Article article(Issue i, String id) {
    for (Article a : i.articles()) if (String.valueOf(a.id()).equals(id)) return a;
    throw notFound("No article " + id + " in issue " + i.uid());
  }

  /** The issues published from from_date to to_date, where given. */
  private static List<Issue> between(Req r, List<Issue> issues) {
    LocalDate from = r.dateQ("from_date"), to = r.dateQ("to_date");
    return issues.stream().filter(i -> (from == null || !i.date().isBefore(from)) && (to == null || !i.date().isAfter(to))).toList();
  }

  private static <T> List<T> page(List<T> l, int limit, int offset) {
    return offset >= l.size() ? List.of() : l.subList(offset, Math.min(l.size(), offset + limit));
  }

  private Map<String, Object> issueList(List<Issue> l, int total) {
    return obj("issues", l.stream().map(data::issueInfoJson).toList(), "total_count", total);
  }

  // ---- REST v1 --------------------------------------------------------------------------------

  @SuppressWarnings("unchecked")
  private Object v1(Req r) throws IOException {
    String[] s = r.seg;
    if (r.is("GET", "configuration")) return data.config;
    if (r.is("GET", "titles")) {
      // Every title may be chosen as the user's preferred title (user_preferred_title_id is the current choice).
      return obj("titles", data.titles.values().stream().map(t -> data.titleJson(t, true)).toList());
    }
    if (r.is("GET", "title-groups")) {
      List<Integer> only = r.idsQ("title_ids"), all = new ArrayList<>(data.titles.keySet()), subscribed = new ArrayList<>();
      for (Integer id : all) {
        for (Issue i : data.issuesOf(List.of(id))) if (!i.free() && hasAccess(r, i) && !subscribed.contains(id)) subscribed.add(id);
      }
      List<Object> groups = new ArrayList<>();
      for (Object[] g : new Object[][]{{"application_titles", all}, {"subscription_titles", subscribed},
          {"adminuser_titles", List.of()}, {"all", all}}) {
        List<Integer> ids = new ArrayList<>((List<Integer>) g[1]);
        if (!only.isEmpty()) ids.retainAll(only);
        groups.add(obj("type", g[0], "title_ids", ids));
      }
      return obj("title_groups", groups);
    }
    if (r.is("GET", "issues/search")) return search(r);
    if (r.is("GET", "issues/collection")) {
      List<Issue> l = between(r, data.issuesOf(r.idsQ("title_ids")));
      return issueList(page(l, r.intQ("limit", 20), r.intQ("offset", 0)), l.size());
    }
    if (r.is("GET", "issues/carousel")) {
      // The day window ends start_day days before today, or before each title's newest issue.
      int days = r.intQ("number_of_days", 7), start = r.intQ("start_day", 0);
      List<Issue> l = new ArrayList<>();
      for (Issue i : data.issuesOf(r.idsQ("title_ids"))) {
        LocalDate last = ("true".equals(r.query.get("count_issues_per_title"))
            ? data.issuesOf(List.of(i.titleId())).get(0).date() : data.today).minusDays(start);
        if (!i.date().isAfter(last) && i.date().isAfter(last.minusDays(days))) l.add(i);
      }
      return issueList(l, l.size());
    }
    if (r.is("GET", "issues/*")) return data.issueJson(checkAccess(r, s[1]));
    if (r.is("GET", "issues/*/check-access")) {
      checkAccess(r, s[1]);
      return null;
    }
    if (r.is("GET", "issues/*/meta")) {
      Issue i = issue(s[1]);
      return obj("teasers", i.articles().stream().map(a -> obj("article_id", a.id(), "headline", a.headline(), "excerpt",
              Data.excerpt(a), "page_no", a.pageNo(), "media", data.mediaJson(i.pages().get(a.pageNo() - 1).checksum()))).toList(), "issue_label", i.name(), "article_count", i.articles().size(),
          "issue_description", data.titles.get(i.titleId()).name() + ", " + i.date());
    }
    if (r.is("GET", "issues/*/articles")) {
      Issue i = checkAccess(r, s[1]);
      List<Integer> ids = r.idsQ("article_ids");
      return obj("articles", i.articles().stream().filter(a -> ids.isEmpty() || ids.contains(a.id())).map(a -> data.articleJson(i, a)).toList());
    }
    if (r.is("GET", "issues/*/articles/*/audio")) {
      Article a = article(checkAccess(r, s[1]), s[3]);
      if (!a.audio()) throw notFound("Article " + a.id() + " has no audio");
      return audioJson(data.articleAudio);
    }
    if (r.is("POST", "issues/*/articles/*/share")) {
      Issue i = checkAccess(r, s[1]);
      Article a = article(i, s[3]);
      return share(r, i.titleId(), true, "<h1>" + a.headline() + "</h1><p>" + Data.excerpt(a) + "</p>");
    }
    if (r.is("POST", "spreads/*/share")) {
      for (Issue i : data.issues) {
        for (Page p : i.pages()) {
          if (!String.valueOf(Data.spreadId(i, p.spreadNo())).equals(s[1])) continue;
          checkAccess(r, i.uid());
          return share(r, i.titleId(), false, "<h1>" + i.name() + "</h1><img src='" + data.mediaUrl(p.checksum()) + "?width=300'>");
        }
      }
      throw notFound("No spread " + s[1]);
    }
    if (r.is("GET", "issues/*/bundle-token")) {
      Issue i = checkAccess(r, s[1]);
      String token = Data.md5((i.uid() + "|" + i.lastModified() + "|" + r.who()).getBytes(UTF_8));
      bundles.put(token, new String[]{i.uid(), r.who()});
      return obj("token", token, "url", data.base + V1 + "bundles/" + token);
    }
    if (r.is("GET", "bundles/*")) {
      String[] b = bundles.get(s[1]);
      if (b == null || !b[1].equals(r.who())) throw notFound("Unknown bundle");
      return data.bundle(checkAccess(r, b[0]));
    }
    if (s.length >= 2 && s[0].equals("titles")) {
      Data.Title t = data.titles.get(parseInt(s[1], "title id"));
      if (t == null) throw notFound("No title " + s[1]);
      Object o = title(r, t);
      if (o != null) return o.equals(Boolean.TRUE) ? null : o;
    }
    if (r.is("GET", "favorites/transfer") || r.is("POST", "favorites/transfer")) {
      if (r.user == null) throw new Fail(403, "access_denied_for_user", "Log in first");
      Set<Integer> dev = favorites.getOrDefault(r.device(), Set.of()), mine = favorites.computeIfAbsent(r.who(), k -> new LinkedHashSet<>());
      if (r.method.equals("GET")) return obj("previous_title_ids", new ArrayList<>(dev), "current_title_ids", new ArrayList<>(mine));
      List<Integer> added = new ArrayList<>();
      for (Integer id : dev) if (mine.add(id)) added.add(id);
      favorites.remove(r.device());
      return obj("transferred_title_ids", added, "title_ids", new ArrayList<>(mine));
    }
    if (r.is("POST", "authentications/username")) {
      Map<String, String> f = form(r.body());
      if (!data.user.username().equals(f.get("username")) || !data.user.password().equals(f.get("password"))) {
        throw new Fail(400, "validation_failed", "Wrong username or password");
      }
      return login("true".equals(f.get("ask_polite")));
    }
    if (r.is("POST", "authentications/authorization-code")) {
      if (!authCodes.remove(form(r.body()).getOrDefault("authorization_code", ""))) {
        throw new Fail(400, "validation_failed", "Unknown or used authorization code");
      }
      return login(false);
    }
    if (r.is("GET", "authentications")) {
      if (r.user == null) throw new Fail(401, "invalid_auth_token", "No valid user token");
      return null;
    }
    if (r.is("DELETE", "authentications")) {
      if (r.userToken != null) userTokens.remove(r.userToken);
      return null;
    }
    if (r.is("GET", "context-token")) {
      String t = newToken();
      contextTokens.put(t, new CtxToken(r.userToken, r.deviceId, System.currentTimeMillis() + contextTokenTtlSeconds * 1000L));
      return obj("token", t, "expires_in_seconds", contextTokenTtlSeconds);
    }
    if (r.is("GET", "me")) {
      User u = r.user;
      return obj("is_logged_in", u != null, "user", u == null ? null : obj("account_id", u.accountId(),
              "firstname", u.firstname(), "lastname", u.lastname(), "email", u.email()),
          "global_event_data", u == null ? obj() : obj("primary_id", u.accountId(), "secondary_id", u.email()),
          "favorites", obj("title_ids", new ArrayList<>(favorites.getOrDefault(u != null ? r.who() : "device:" + r.deviceId, Set.of()))));
    }
    if (r.is("GET", "me/jwt")) return jwt(r);
    if (r.is("GET", "custom-strings/*")) {
      String loc = s[1].replace('-', '_');
      return Data.STRINGS.getOrDefault(loc, Data.STRINGS.getOrDefault(loc.split("_")[0], obj()));
    }
    if (r.is("GET", "device/push-notification-settings")) return push(r.device(), null);
    if (r.is("PUT", "device/push-notification-settings")) return push(r.device(), r.jsonBody());
    if (s.length >= 1 && s[0].equals("podcasts") && r.method.equals("GET")) return podcasts(r);
    if (r.is("GET", "startpage-components/*/articles") || r.is("GET", "startpage-components/*/podcasts")) {
      Map<String, Object> c = data.component(parseInt(s[1], "component id"));
      if (c == null || !s[2].equals(c.get("component"))) throw notFound("No " + s[2] + " component " + s[1]);
      Map<String, Object> p = (Map<String, Object>) c.get("params");
      if (s[2].equals("podcasts")) {
        return obj("episodes", page(data.episodes, ((Number) p.get("episodes_limit")).intValue(), 0).stream().map(data::startPageEpisodeJson).toList());
      }
      Issue i = p.get("issue_uid") != null ? issue((String) p.get("issue_uid"))
          : data.issuesOf((List<Integer>) p.getOrDefault("titles", List.of())).get(0);
      return obj("title_id", i.titleId(), "issue_uid", i.uid(), "issue_name", i.name(), "publication_date", i.date().toString(),
          "articles", i.articles().stream().map(a -> data.startPageArticleJson(i, a)).toList());
    }
    if (r.is("POST", "support-code")) {
      Object id = r.jsonBody().getOrDefault("user_id", r.deviceId);
      if (id == null) throw bad("No device");
      return obj("code", Data.md5((id + "|" + System.nanoTime()).getBytes(UTF_8)).substring(0, 8).toUpperCase(Locale.ROOT));
    }
    if (r.is("POST", "purchases/validate")) return validatePurchase(r, r.jsonBody());
    throw notFound("No endpoint " + r.method + " " + String.join("/", s));
  }

  /** titles/{id}/...; Boolean.TRUE stands for an empty (204) answer, null for no such endpoint. */
  private Object title(Req r, Data.Title t) {
    List<Issue> all = data.issuesOf(List.of(t.id()));
    if (r.is("PUT", "titles/*/favorite") || r.is("DELETE", "titles/*/favorite")) {
      Set<Integer> f = favorites.computeIfAbsent(r.who(), k -> new LinkedHashSet<>());
      if (r.method.equals("PUT")) f.add(t.id());
      else f.remove(t.id());
      return Boolean.TRUE;
    }
    if (r.is("GET", "titles/*/issues")) {
      List<String> ids = List.of(r.query.getOrDefault("issue_ids", "").split(","));
      List<Issue> l = new ArrayList<>();
      for (Issue i : all) if (ids.contains(i.uid()) || !r.query.containsKey("issue_ids")) l.add(i);
      return issueList(l, l.size());
    }
    if (r.is("GET", "titles/*/issues/latest")) return issueList(page(all, r.intQ("limit", 10), 0), all.size());
    if (r.is("GET", "titles/*/issues/backflashes")) {
      // For each ISO period (P1Y, P6M, P1W): the newest issue published in the week up to today minus it.
      Set<Issue> found = new LinkedHashSet<>();
      for (String d : r.query.getOrDefault("duration_offsets", "").split(",")) {
        if (d.isBlank()) continue;
        LocalDate target;
        try {
          target = data.today.minus(Period.parse(d.trim()));
        } catch (RuntimeException e) {
          throw bad("Bad duration " + d);
        }
        all.stream().filter(i -> !i.date().isAfter(target) && i.date().isAfter(target.minusDays(7))).findFirst().ifPresent(found::add);
      }
      return issueList(new ArrayList<>(found), found.size());
    }
    if (r.is("GET", "titles/*/interstitial-ads")) {
      // Titles listed in title_ids_with_ads show one ad, except to their subscribers.
      boolean ads = ((List<?>) data.config.get("title_ids_with_ads")).contains(t.id())
          && !(r.user != null && r.user.titleIds().contains(t.id()));
      return obj("ads", !ads ? List.of() : List.of(obj("id", "ad-" + t.id() + "-1", "name", t.name() + " partner ad",
          "pages", List.of(2), "parts", List.of(), "title_id", t.id(),
          "script_portrait", "<div style='background:#FFEB3B;height:100%'>Advertisement</div>", "script_landscape", null)));
    }
    if (r.is("GET", "titles/*/templates")) {
      String names = r.query.getOrDefault("template_names", "");
      return obj("templates", names.isEmpty() || List.of(names.split(",")).contains(Data.TEMPLATE) ? List.of(data.templateJson()) : List.of());
    }
    return null;
  }

  private Map<String, Object> search(Req r) {
    String text = r.query.getOrDefault("search_text", "").trim().toLowerCase(Locale.ROOT);
    if (text.isEmpty()) throw bad("search_text is empty");
    List<Object> hits = new ArrayList<>();
    for (Issue i : between(r, data.issuesOf(r.idsQ("title_ids")))) {
      for (Article a : i.articles()) {
        if (!(a.headline() + "\n" + a.text()).toLowerCase(Locale.ROOT).contains(text)) continue;
        Page p = i.pages().get(a.pageNo() - 1);
        hits.add(obj("type", "article", "headline", a.headline(), "excerpt", Data.excerpt(a), "description", i.name(),
            "issue", obj("id", i.uid(), "publication_date", i.date().toString(), "default_view", i.view()),
            "section", obj("id", 0, "name", a.section()),
            "replica", obj("spread_id", Data.spreadId(i, p.spreadNo()), "spread_no", p.spreadNo(), "page_no", p.no()),
            "article", obj("id", a.id(), "article_version_id", a.id(), "spread_no", p.spreadNo(), "page_no", p.no(),
                "authors", List.of(a.author())),
            "title", obj("id", i.titleId(), "name", data.titles.get(i.titleId()).name()),
            "hit_boxes", List.of(obj("type", "word", "word", text, "left", 5, "top", 5, "width", 30, "height", 4)),
            "media", data.mediaJson(p.checksum())));
      }
      // The print of the last page outside the articles (its advert) gives a replica hit, with the word's box.
      Page last = i.pages().get(i.pages().size() - 1);
      if (Data.ADVERT.toLowerCase(Locale.ROOT).contains(text)) {
        hits.add(obj("type", "replica", "headline", Data.ADVERT, "excerpt", Data.ADVERT, "description", i.name(),
            "issue", obj("id", i.uid(), "publication_date", i.date().toString(), "default_view", i.view()), "section", null,
            "replica", obj("spread_id", Data.spreadId(i, last.spreadNo()), "spread_no", last.spreadNo(), "page_no", last.no()),
            "article", null, "title", obj("id", i.titleId(), "name", data.titles.get(i.titleId()).name()),
            "hit_boxes", List.of(obj("type", "word", "word", text, "left", 10, "top", 92, "width", 30, "height", 5)),
            "media", data.mediaJson(last.checksum())));
      }
    }
    return obj("search_results", page(hits, r.intQ("limit", 20), r.intQ("offset", 0)), "total_count", hits.size());
  }

  private Map<String, Object> audioJson(String checksum) {
    return obj("hash", checksum, "file_size", data.media.get(checksum).bytes().length, "duration", 1, "url", data.mediaUrl(checksum));
  }

  /** A share link, if the title allows it and the sender has shares left today. */
  private Map<String, Object> share(Req r, int titleId, boolean article, String html) {
    Data.Title t = data.titles.get(titleId);
    if (!(article ? t.articleSharing() : t.spreadSharing())) {
      throw new Fail(403, "sharing_resource_not_allowed", "Sharing is turned off for " + t.name());
    }
    if (shareCounts.merge(r.who() + "|" + data.today, 1, Integer::sum) > SHARES_PER_DAY) {
      throw new Fail(403, "no_quota_left", "No shares left today");
    }
    String code = newToken();
    shares.put(code, html);
    return obj("url", data.base + "/share/" + code);
  }

  /** At most MAX_USER_TOKENS live tokens: ask_polite refuses one more, otherwise the oldest goes. */
  private Map<String, Object> login(boolean askPolite) {
    if (userTokens.size() >= MAX_USER_TOKENS) {
      if (askPolite) throw new Fail(403, "max_user_tokens", "Logged in on too many devices");
      userTokens.entrySet().stream().min(Map.Entry.comparingByValue()).ifPresent(e -> userTokens.remove(e.getKey()));
    }
    String token = newToken();
    userTokens.put(token, System.nanoTime());
    return obj("access_token", token, "token_type", "Bearer");
  }

  /** The user's JWT; a device that is not logged in gets one of the device, without user claims. */
  private String jwt(Req r) {
    User u = r.user;
    Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
    long now = System.currentTimeMillis() / 1000;
    String head = b.encodeToString(Json.write(obj("alg", "HS256", "typ", "JWT")).getBytes(UTF_8));
    String body = b.encodeToString(Json.write(u == null ? obj("sub", r.device(), "iat", now, "exp", now + 3600)
        : obj("sub", u.accountId(), "name", u.firstname() + " " + u.lastname(), "email", u.email(), "iat", now,
            "exp", now + 3600)).getBytes(UTF_8));
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
      return head + "." + body + "." + b.encodeToString(mac.doFinal((head + "." + body).getBytes(UTF_8)));
    } catch (java.security.GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Push settings of one device. A PUT stores notify, token, the subscribed flags of known topics and known titles. */
  @SuppressWarnings("unchecked")
  private Map<String, Object> push(String device, Map<String, Object> in) {
    Map<String, Object> cur = pushSettings.getOrDefault(device, obj("notify", true, "token", null, "topics", List.of(),
        "silent_push_title_ids", List.of()));
    if (in != null) {
      Set<Long> subscribed = new LinkedHashSet<>();
      for (Object o : (List<Object>) in.getOrDefault("topics", List.of())) {
        Map<String, Object> t = (Map<String, Object>) o;
        long id = ((Number) t.get("id")).longValue();
        if (id < 1 || id > Data.TOPICS.size()) throw bad("Unknown topic " + id);
        if (Boolean.TRUE.equals(t.get("subscribed"))) subscribed.add(id);
      }
      List<Integer> silent = new ArrayList<>();
      for (Object o : (List<Object>) in.getOrDefault("silent_push_title_ids", List.of())) {
        if (!data.titles.containsKey(((Number) o).intValue())) throw bad("Unknown title " + o);
        silent.add(((Number) o).intValue());
      }
      cur = obj("notify", !Boolean.FALSE.equals(in.get("notify")), "token", in.get("token"), "subscribed", subscribed, "silent_push_title_ids", silent);
      pushSettings.put(device, cur);
    }
    List<Object> topics = new ArrayList<>();
    for (int k = 0; k < Data.TOPICS.size(); k++) {
      topics.add(obj("id", k + 1, "name", Data.TOPICS.get(k), "subscribed", ((Set<?>) cur.getOrDefault("subscribed", Set.of())).contains(k + 1L)));
    }
    return obj("notify", cur.get("notify"), "token", cur.get("token"), "topics", topics, "silent_push_title_ids", cur.get("silent_push_title_ids"));
  }

  private Object podcasts(Req r) {
    String[] s = r.seg;
    if (s.length == 1) return List.of(data.podcastJson());
    if (!s[1].equals(data.podcastJson().get("slug"))) throw notFound("No podcast " + s[1]);
    if (s.length == 2) return data.podcastJson();
    if (s.length == 3 && s[2].equals("episodes")) {
      return page(data.episodes, r.intQ("limit", 20), r.intQ("offset", 0)).stream().map(data::episodeJson).toList();
    }
    Episode e = s.length >= 4 ? data.episode(s[3]) : null;
    if (e == null || !s[2].equals("episodes")) throw notFound("No such episode");
    if (s.length == 4) return data.episodeJson(e);
    if (s.length == 5 && s[4].equals("audio")) {
      if (e.premium() && r.user == null) throw new Fail(403, "access_denied", "Premium episode: log in");
      return audioJson(e.audio());
    }
    throw notFound("No endpoint");
  }

  /** Grants what a purchase the store knows of buys: the product's titles, or one issue (publication_id). */
  @SuppressWarnings("unchecked")
  private Object validatePurchase(Req r, Map<String, Object> in) {
    String type = String.valueOf(in.get("type")), product = storeLedger.get(String.valueOf(in.get("purchase_token")));
    if (!(in.get("product_ids") instanceof List<?> products) || !type.matches("product|subscription")) {
      throw bad("type, purchase_token and product_ids are needed");
    }
    if (!Data.PACKAGE.equals(in.get("package_name")) || product == null || !products.contains(product)) {
      throw new Fail(402, "purchase_validation_failed", "The store does not know this purchase");
    }
    for (Object o : (List<Object>) data.config.get("in_app_products")) {
      Map<String, Object> p = (Map<String, Object>) o;
      if (!product.equals(p.get("product_name")) || !Boolean.TRUE.equals(p.get("active")) || !type.equals(p.get("purchase_type"))) continue;
      Set<String> e = entitlements.computeIfAbsent(r.who(), k -> ConcurrentHashMap.newKeySet());
      if (type.equals("product") && in.get("publication_id") != null) e.add("issue:" + issue(String.valueOf(in.get("publication_id"))).uid());
      else for (Object t : (List<Object>) p.get("title_ids")) e.add("title:" + t);
      return null;
    }
    throw new Fail(402, "purchase_validation_failed", "Product " + product + " is not sold as " + type);
  }

  // ---- media, share pages, web pages, OAuth -------------------------------------------------

  /** {@code [titleId/]checksum[?h=..&width=N]}; a full-size issue page needs access to its issue, a thumbnail not. */
  private void media(Req r) throws IOException {
    Data.Blob b = data.media.get(r.seg.length == 0 ? "" : r.seg[r.seg.length - 1]);
    if (b == null) throw notFound("No such media");
    if (b.issueUid() != null && r.intQ("width", 0) == 0) {
      identify(r);
      if (!hasAccess(r, data.issue(b.issueUid()))) throw new Fail(401, "access_denied", "No access to this page");
    }
    send(r.ex, 200, b.type(), b.bytes());
  }

  private void other(Req r) throws IOException {
    String[] s = r.seg;
    if (r.is("GET", "share/*") && shares.containsKey(s[1])) {
      html(r, shares.get(s[1]));
    } else if (r.is("GET", "web/component.html")) {
      // The web-content part's page: it hands the part its items through the app's JavaScript bridge
      // (window.AndroidInterface, a prenly_set_component_data request for the part's component_id).
      List<Object> items = new ArrayList<>();
      for (Data.Title t : data.titles.values()) {
        items.add(obj("id", "title-" + t.id(), "header", t.name(), "image_url", data.mediaUrl(t.thumbnail()),
            "deeplink_url", data.base + "/title/" + t.slug() + "/" + t.id()));
      }
      String message = Json.write(obj("type", "prenly_set_component_data", "requestId", "1",
          "data", obj("component_id", "web-1", "items", items)));
      html(r, "<h1>From the web</h1><script>window.AndroidInterface.postMessage(JSON.stringify(" + message + "));</script>");
    } else if (r.is("GET", "web/*")) {
      html(r, "<h1>" + s[1].replace(".html", "") + "</h1><p>A page of the example publisher.</p>");
    } else if (r.is("GET", "oauth/authorize")) {
      // Stands for the login page: right username and password send the browser back with a code.
      String redirect = r.query.get("redirect_uri");
      if (redirect == null) throw bad("redirect_uri is needed");
      if (!r.query.containsKey("username")) {
        // The login form a browser shows; it sends the request's parameters back with the user's input.
        StringBuilder form = new StringBuilder("<form method=\"get\">");
        r.query.forEach((k, v) -> form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
            .append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\">"));
        html(r, form.append("<input name=\"username\"><input name=\"password\" type=\"password\"><button>Log in</button></form>").toString());
        return;
      }
      String to = redirect + (redirect.contains("?") ? "&" : "?");
      if (data.user.username().equals(r.query.get("username")) && data.user.password().equals(r.query.get("password"))) {
        String code = newToken();
        authCodes.add(code);
        to += "code=" + code;
      } else {
        to += "error=access_denied";
      }
      r.ex.getResponseHeaders().set("Location", to + "&state=" + URLEncoder.encode(r.query.getOrDefault("state", ""), UTF_8));
      send(r.ex, 302, null, null);
    } else {
      throw notFound("Nothing at /" + String.join("/", s));
    }
  }

  private static void html(Req r, String body) throws IOException {
    send(r.ex, 200, "text/html", ("<!doctype html><html><body>" + body + "</body></html>").getBytes(UTF_8));
  }
}
