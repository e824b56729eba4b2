// Stand-in for the app's account server and SNTP time server: an HTTP server on loopback (the JDK's
// com.sun.net.httpserver) answering every endpoint the app calls from in-memory state, checking
// each signed request against the key its device registered, and an SNTP answer on a loopback UDP
// port with the server's clock. The world beyond the phone (websites opening logins, reactivation
// emails, apps, primary devices) is reached through the public methods below or under /_world/.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account server and time server the app talks to, started on 127.0.0.1 by the tests and the
 * start command. {@link #start()} runs one, {@link #pointAppHere()} points the app at it.
 */
public final class ClefServer {

  private static volatile ClefServer current;

  private final State state = new State();
  private final Api api = new Api(state);
  private HttpServer http;
  private final int httpPort;
  private final ExecutorService executor;
  private final SntpServer sntp;
  private final CountDownLatch stopped = new CountDownLatch(1);

  private ClefServer(int httpPort, int ntpPort) throws IOException {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    executor = Executors.newFixedThreadPool(4, runnable -> {
      Thread thread = new Thread(runnable, "account-server-stand-in");
      thread.setDaemon(true);
      return thread;
    });
    http = serveHttp(httpPort);
    this.httpPort = http.getAddress().getPort();
    state.baseUrl = "http://" + loopback.getHostAddress() + ":" + this.httpPort + "/";
    sntp = new SntpServer(ntpPort, state::now);
    // The default wave every user starts with, under the id the app gives it; added ones follow.
    addWaveCustomization("Clef Blue", "The classic wave.", "solid", 0, "#0277bd");
    http.start();
  }

  private HttpServer serveHttp(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(executor);
    return server;
  }

  // ---- running it ----------------------------------------------------------------------------

  /** Starts both servers on free loopback ports. */
  public static ClefServer start() {
    return start(0, 0);
  }

  /** Starts both servers on the given loopback ports (0 = any free port). */
  public static ClefServer start(int httpPort, int ntpPort) {
    try {
      ClefServer server = new ClefServer(httpPort, ntpPort);
      current = server;
      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The server started last and not stopped, or null. */
  public static ClefServer current() {
    return current;
  }

  /** The API base URL, ending with '/', as the app prefixes it to each endpoint. */
  public String baseUrl() {
    return state.baseUrl;
  }

  public String ntpHost() {
    return InetAddress.getLoopbackAddress().getHostAddress();
  }

  public int ntpPort() {
    return sntp.port();
  }

  /**
   * With false the HTTP side goes down, so connections to its port are refused (servers that can't
   * be reached); with true it answers again on the same port, with the same state.
   */
  public synchronized void setReachable(boolean reachable) {
    if (reachable == (http != null)) return;
    if (!reachable) {
      http.stop(0);
      http = null;
      return;
    }
    try {
      http = serveHttp(httpPort);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    http.start();
  }

  public synchronized void stop() {
    if (http != null) http.stop(0);
    executor.shutdownNow();
    sntp.stop();
    if (current == this) current = null;
    stopped.countDown();
  }

  /**
   * Sets the system properties the app reads its API base URL and time server from to the server
   * started last.
   */
  public static void pointAppHere() {
    ClefServer server = current;
    if (server == null) throw new IllegalStateException("No server is running.");
    System.setProperty("clef.api.base", server.baseUrl());
    System.setProperty("clef.ntp.host", server.ntpHost());
    System.setProperty("clef.ntp.port", String.valueOf(server.ntpPort()));
  }

  /** Arguments: [http port] [ntp port], both 0 (any free port) when left out. */
  public static void main(String[] args) throws InterruptedException {
    int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    int ntpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
    ClefServer server = start(httpPort, ntpPort);
    System.out.println("Account server stand-in: " + server.baseUrl());
    System.out.println("SNTP stand-in: " + server.ntpHost() + " UDP port " + server.ntpPort());
    System.out.flush();
    server.stopped.await();
  }

  // ---- HTTP ----------------------------------------------------------------------------------

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getRawPath();
      path = path.startsWith("/") ? path.substring(1) : path;
      String query = exchange.getRequestURI().getRawQuery();
      String body;
      try (InputStream in = exchange.getRequestBody()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }

      if (path.startsWith("icons/") && path.endsWith(".png")) {
        byte[] png = icon(path.substring("icons/".length(), path.length() - ".png".length()));
        if (png == null) {
          send(exchange, 404, "application/json", Json.obj("error", "No such icon."));
        } else {
          send(exchange, 200, "image/png", png);
        }
        return;
      }

      if (path.startsWith("_world/")) {
        Map<String, String> params = Form.parse(query);
        params.putAll(Form.parse(body));
        try {
          Map<String, Object> answer = world(method, path.substring("_world/".length()), params);
          send(exchange, 200, "application/json", answer);
        } catch (IllegalArgumentException | IllegalStateException e) {
          send(exchange, 400, "application/json", Json.obj("error", e.getMessage()));
        }
        return;
      }

      Map<String, String> params = Form.parse(method.equals("GET") ? query : body);
      Map<String, Object> answer;
      int status = 200;
      try {
        synchronized (state) {
          answer = api.call(method, path, params);
        }
      } catch (Api.ApiError e) {
        answer = Json.obj("error", e.getMessage());
      } catch (Api.HttpError e) {
        status = e.status;
        answer = Json.obj("error", e.getMessage());
      }
      send(exchange, status, "application/json", answer);
    } catch (RuntimeException e) {
      send(exchange, 500, "application/json", Json.obj("error", String.valueOf(e)));
    } finally {
      exchange.close();
    }
  }

  private static void send(HttpExchange exchange, int status, String type, Object answer)
      throws IOException {
    byte[] bytes = answer instanceof byte[]
        ? (byte[]) answer
        : Json.write(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type",
        type.startsWith("application/json") ? "application/json; charset=utf-8" : type);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private byte[] icon(String siteId) {
    synchronized (state) {
      State.Site site = state.sites.get(siteId);
      return site == null ? null : Png.solidSquare(96, Png.colorFor(site.name));
    }
  }

  /** The world's side over HTTP: each path calls the method of the same meaning below. */
  private Map<String, Object> world(String method, String path, Map<String, String> params) {
    String[] parts = path.split("/", -1);
    if (path.equals("logins") && method.equals("POST")) {
      return Json.obj("session_key",
          openLogin(params.get("name"), params.get("hostname"), params.get("decoy_hostname")));
    }
    if (parts.length == 2 && parts[0].equals("logins")) {
      return Json.obj("state", loginState(parts[1]));
    }
    if (parts.length == 3 && parts[0].equals("activations") && parts[2].equals("confirm")) {
      return Json.obj("confirmed", confirmActivation(parts[1]));
    }
    if (path.equals("emails") && method.equals("GET")) {
      return Json.obj("links", reactivationEmails(params.get("email")));
    }
    if (path.equals("emails/confirm") && method.equals("POST")) {
      return Json.obj("confirmed", confirmReactivationEmail(params.get("email")));
    }
    if (path.equals("audits/approve") && method.equals("POST")) {
      return Json.obj("approved", approveAudit(params.get("email")));
    }
    if (path.equals("apps") && method.equals("POST")) {
      Map<String, String[]> info = new LinkedHashMap<>();
      String spec = params.getOrDefault("info", "");
      for (String item : spec.split(";")) {
        if (item.isEmpty()) continue;
        String[] fields = item.split("\\|", -1);
        info.put(fields[0], new String[] {
            fields.length > 1 ? fields[1] : fields[0], fields.length > 2 ? fields[2] : ""});
      }
      return Json.obj("app_id", registerMobileApp(params.get("name"), info,
          Boolean.parseBoolean(params.get("include_session_id"))));
    }
    if (parts.length == 3 && parts[0].equals("apps") && parts[2].equals("code")
        && method.equals("POST")) {
      Map<String, String> account = redeemMobileCode(parts[1], params.get("code"));
      if (account == null) throw new IllegalArgumentException("Unknown or used code.");
      return Json.obj("account", account);
    }
    if (path.equals("sites") && method.equals("POST")) {
      return Json.obj("id", addSuggestedSite(params.get("name"), params.get("url"),
          params.get("description")));
    }
    if (path.equals("waves") && method.equals("POST")) {
      return Json.obj("id", addWaveCustomization(params.get("name"), params.get("description"),
          params.getOrDefault("type", "solid"), Integer.parseInt(params.getOrDefault("sites", "0")),
          params.getOrDefault("colors", "").split(",")));
    }
    if (path.equals("actions") && method.equals("POST")) {
      String id = params.get("login_id") != null
          ? requestMobileConfirmation(params.get("login_id"), params.get("title"),
              params.get("description"), params.get("data"))
          : requestConfirmation(params.get("email"), params.get("site"), params.get("title"),
              params.get("description"), params.get("data"));
      return Json.obj("id", id);
    }
    if (parts.length == 2 && parts[0].equals("actions")) {
      return Json.obj("state", actionState(parts[1]));
    }
    if (parts.length == 3 && parts[0].equals("devices") && parts[2].equals("deactivate")
        && method.equals("POST")) {
      deactivateDevice(parts[1]);
      return Json.obj("active", isDeviceActive(parts[1]));
    }
    if (path.equals("clock") && method.equals("POST")) {
      setClockOffset(Long.parseLong(params.getOrDefault("offset_ms", "0")));
      return Json.obj("now", now());
    }
    throw new IllegalArgumentException("No world endpoint " + method + " " + path);
  }

  // ---- the world beyond the phone ------------------------------------------------------------

  private static String required(String value, String name) {
    if (value == null || value.isEmpty()) throw new IllegalArgumentException("Missing " + name);
    return value;
  }

  private State.User user(String email) {
    State.User user = state.userByEmail(required(email, "email"));
    if (user == null) throw new IllegalArgumentException("No account for " + email);
    return user;
  }

  private State.Site website(String name, String hostname) {
    State.Site site = hostname == null ? null : state.siteByHostname(hostname);
    if (site == null) {
      for (State.Site each : state.sites.values()) {
        if (!each.mobileApp && each.name.equals(name)) site = each;
      }
    }
    if (site == null) {
      site = new State.Site();
      site.id = state.newId();
      site.name = required(name, "name");
      site.hostname = hostname;
      site.url = hostname == null ? null : "https://" + hostname + "/";
      site.createdAt = state.now();
      state.sites.put(site.id, site);
    }
    return site;
  }

  /** A website opens a login; returns the session key its page shows as a barcode. */
  public String openLogin(String siteName, String hostname) {
    return openLogin(siteName, hostname, null);
  }

  /**
   * A website opens a login that asks the hostname check: the phone is offered the site's
   * hostname and decoyHostname, in random order. With a null decoy no check is asked.
   */
  public String openLogin(String siteName, String hostname, String decoyHostname) {
    synchronized (state) {
      State.Site site = website(siteName == null ? hostname : siteName,
          required(hostname, "hostname"));
      State.WebLogin login = new State.WebLogin();
      login.sessionKey = state.newKey(24);
      login.siteId = site.id;
      login.decoyHostname = decoyHostname == null || decoyHostname.isEmpty() ? null : decoyHostname;
      login.createdAt = state.now();
      state.webLogins.put(login.sessionKey, login);
      return login.sessionKey;
    }
  }

  /**
   * What the website sees of its login: pending, unverified, verified, denied, dismissed,
   * logged_in or logged_out.
   */
  public String loginState(String sessionKey) {
    synchronized (state) {
      State.WebLogin login = state.webLogins.get(sessionKey);
      if (login == null) throw new IllegalArgumentException("Unknown session key");
      if (login.userId != null) state.isLoggedIn(state.users.get(login.userId));
      return login.state;
    }
  }

  /**
   * The website hands on the form it read from the phone's offline QR codes, as a browser would
   * post it to the form's own endpoint (user/login); returns the server's JSON answer.
   */
  public String submitOfflineForm(String formBody) {
    Map<String, String> params = Form.parse(formBody);
    Object answer;
    synchronized (state) {
      try {
        answer = api.call("POST", "user/login", params);
      } catch (Api.ApiError | Api.HttpError e) {
        answer = Json.obj("error", e.getMessage());
      }
    }
    return Json.write(answer);
  }

  /** The confirmation links of the reactivation emails sent to this address, oldest first. */
  public List<String> reactivationEmails(String email) {
    synchronized (state) {
      List<String> links = new ArrayList<>();
      for (State.Email sent : state.outbox) {
        if (sent.to != null && sent.to.equalsIgnoreCase(required(email, "email"))) {
          links.add(sent.link);
        }
      }
      return links;
    }
  }

  /** The user opens the newest reactivation email sent to this address and confirms it. */
  public boolean confirmReactivationEmail(String email) {
    synchronized (state) {
      for (int i = state.outbox.size() - 1; i >= 0; i--) {
        State.Email sent = state.outbox.get(i);
        if (sent.to != null && sent.to.equalsIgnoreCase(required(email, "email"))) {
          return confirmActivation(sent.activationId);
        }
      }
      return false;
    }
  }

  /** The link in a reactivation email is opened. Returns false if it was confirmed already. */
  public boolean confirmActivation(String activationId) {
    synchronized (state) {
      State.Activation activation = state.activations.get(activationId);
      if (activation == null || !activation.type.equals("email")) {
        throw new IllegalArgumentException("Unknown activation");
      }
      if (activation.activated) return false;
      api.activate(activation);
      return true;
    }
  }

  /**
   * The account's active device approves the audit of the device reactivated last. Returns false
   * when no audit is waiting.
   */
  public boolean approveAudit(String email) {
    synchronized (state) {
      State.User user = user(email);
      State.Activation waiting = null;
      for (State.Device device : state.devices.values()) {
        if (!device.userId.equals(user.id) || device.state != State.DeviceState.PENDING) continue;
        State.Activation audit = Api.activationOfType(device, "audit");
        if (audit != null && !audit.activated) waiting = audit;
      }
      if (waiting == null) return false;
      api.activate(waiting);
      return true;
    }
  }

  /**
   * An app registers for mobile login, naming the information it needs (key -> [label, hint]).
   * Returns its app id; its icon is served as a placeholder.
   */
  public String registerMobileApp(String name, Map<String, String[]> neededInfo,
                                  boolean includeSessionId) {
    synchronized (state) {
      State.Site app = new State.Site();
      app.id = state.newId();
      app.name = required(name, "name");
      app.mobileApp = true;
      app.includeSessionId = includeSessionId;
      if (neededInfo != null) app.neededInfo.putAll(neededInfo);
      app.createdAt = state.now();
      state.sites.put(app.id, app);
      return app.id;
    }
  }

  /**
   * The app exchanges the code its redirect received: the user id, the login id and the
   * information the user gave it; null for an unknown or already used code.
   */
  public Map<String, String> redeemMobileCode(String appId, String code) {
    synchronized (state) {
      for (State.MobileLogin login : state.mobileLogins.values()) {
        if (login.appId.equals(appId) && login.code.equals(code) && !login.redeemed) {
          login.redeemed = true;
          Map<String, String> account = new LinkedHashMap<>();
          account.put("user_id", login.userId);
          account.put("login_id", login.id);
          account.put("session_id", login.sessionId);
          Map<String, String> info = state.users.get(login.userId).mobileAccounts.get(appId);
          if (info != null) account.putAll(info);
          return account;
        }
      }
      return null;
    }
  }

  /** A site joins the suggested sites; returns its id. */
  public String addSuggestedSite(String name, String url, String description) {
    synchronized (state) {
      String hostname = url == null ? null : java.net.URI.create(url).getHost();
      State.Site site = website(name, hostname);
      site.url = url;
      site.description = description;
      site.suggested = true;
      return site.id;
    }
  }

  /**
   * A wave colour (type solid, gradient or pulse with "#rrggbb" colours) that unlocks after
   * logins to sitesToUnlock different suggested sites.
   */
  public int addWaveCustomization(String name, String description, String type,
                                  int sitesToUnlock, String... colors) {
    synchronized (state) {
      State.Wave wave = new State.Wave();
      wave.id = state.waves.size() + 1;
      wave.name = required(name, "name");
      wave.description = description;
      wave.type = type;
      wave.colors = colors;
      wave.sitesToUnlock = sitesToUnlock;
      state.waves.put(wave.id, wave);
      return wave.id;
    }
  }

  /** A site asks the user to confirm something by signing data; returns the action id. */
  public String requestConfirmation(String email, String siteName, String title,
                                    String description, String data) {
    synchronized (state) {
      State.User user = user(email);
      State.Site site = website(required(siteName, "site"), null);
      State.Action action = state.newAction(user, "confirmation", title, description, site,
          state.now());
      action.confirmable = true;
      action.payload.data = required(data, "data");
      return action.id;
    }
  }

  /** The app behind a mobile login asks its user to confirm something; returns the action id. */
  public String requestMobileConfirmation(String mobileLoginId, String title, String description,
                                          String data) {
    synchronized (state) {
      State.MobileLogin login = state.mobileLogins.get(mobileLoginId);
      if (login == null) throw new IllegalArgumentException("Unknown mobile login");
      State.Action action = state.newAction(state.users.get(login.userId), "confirmation", title,
          description, state.sites.get(login.appId), state.now());
      action.confirmable = true;
      action.loginId = login.id;
      action.payload.data = required(data, "data");
      return action.id;
    }
  }

  /** pending, confirmed (signed by the device) or denied. */
  public String actionState(String actionId) {
    synchronized (state) {
      State.Action action = state.actions.get(actionId);
      if (action == null) throw new IllegalArgumentException("Unknown action");
      return state.actionStatus(action);
    }
  }

  /** The device is deactivated from elsewhere (the account's web page, say). */
  public void deactivateDevice(String deviceId) {
    synchronized (state) {
      State.Device device = state.devices.get(deviceId);
      if (device == null) throw new IllegalArgumentException("Unknown device");
      device.state = State.DeviceState.INACTIVE;
    }
  }

  /** Moves the server's clock (the SNTP answer and the timestamp check) by this much. */
  public void setClockOffset(long millis) {
    state.clockOffsetMillis = millis;
  }

  /** The server's clock, in milliseconds since the epoch. */
  public long now() {
    return state.now();
  }

  // ---- what the world can see ----------------------------------------------------------------

  public String userIdOf(String email) {
    synchronized (state) {
      State.User user = state.userByEmail(email);
      return user == null ? null : user.id;
    }
  }

  /** The ids of the account's devices, oldest first. */
  public List<String> devicesOf(String email) {
    synchronized (state) {
      State.User user = user(email);
      List<String> ids = new ArrayList<>();
      for (State.Device device : state.devices.values()) {
        if (device.userId.equals(user.id)) ids.add(device.id);
      }
      return ids;
    }
  }

  public boolean isDeviceActive(String deviceId) {
    synchronized (state) {
      State.Device device = state.devices.get(deviceId);
      return device != null && device.state == State.DeviceState.ACTIVE;
    }
  }

  public String pushTokenOf(String deviceId) {
    synchronized (state) {
      State.Device device = state.devices.get(deviceId);
      return device == null ? null : device.pushToken;
    }
  }

  public boolean isLoggedIn(String email) {
    synchronized (state) {
      return state.isLoggedIn(user(email));
    }
  }

  /** Names of the account's linked accounts (sites and apps). */
  public List<String> linkedAccountsOf(String email) {
    synchronized (state) {
      List<String> names = new ArrayList<>();
      for (String siteId : user(email).linkedSites) names.add(state.sites.get(siteId).name);
      return names;
    }
  }
}
