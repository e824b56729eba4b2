// Part of the stand-in for the app's account server and SNTP time server: the endpoints the app calls.
package server;

import java.net.URI;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints the app calls, relative to the base URL. Each answer is a JSON object built from
 * what earlier requests stored; a refused request is answered {"error": message} with status 200,
 * which is how the app expects errors.
 */
final class Api {

  /** How far a signed request's timestamp may be from the server's clock. */
  static final long TIMESTAMP_WINDOW_MILLIS = 10 * 60 * 1000L;

  /** A refusal the app shows: {"error": message} in a 200 answer. */
  static final class ApiError extends Exception {
    private static final long serialVersionUID = 1L;

    ApiError(String message) {
      super(message);
    }
  }

  /** A request for something that is not here (404) or by the wrong method (405). */
  static final class HttpError extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * The HTTP status to answer with; in this class it is 404 for an unknown path and 405 for a
     * wrong method.
     */
    final int status;

    HttpError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  /** Who signed a request. */
  static final class Caller {
    /**
     * Null when the request brings a public key that no stored device holds; user is then null
     * too, while key is set whenever signed returns.
     */
    State.Device device;
    State.User user;
    PublicKey key;
  }

  private final State state;

  Api(State state) {
    this.state = state;
  }

  /**
   * Fixed paths are matched first, exactly as written, so "suggested/sites/" must keep its
   * trailing slash; paths carrying an id are matched afterwards by their segments, and anything
   * left over is a 404.
   */
  Map<String, Object> call(String method, String path, Map<String, String> params)
      throws ApiError, HttpError {
    // The limit of -1 keeps trailing empty segments, so "activations/" splits into two parts and
    // reaches the activation handlers with an empty id, which ownActivation then refuses as
    // unknown.
    String[] parts = path.split("/", -1);

    switch (path) {
      case "user/registered": requirePost(method); return userRegistered(params);
      case "user/register": requirePost(method); return userRegister(params, path);
      case "devices": requirePost(method); return devicesCreate(params, path);
      case "devices/primary": requireGet(method); return devicesPrimary(params, path);
      case "device": requireGet(method); return deviceGet(params, path);
      case "device/push/set": requirePost(method); return pushSet(params, path);
      case "suggested/sites/": requireGet(method); return suggestedSites(params, path);
      case "wave/customizations/": requireGet(method); return waveCustomizations(params, path);
      case "user/login": requirePost(method); return userLogin(params, path);
      case "user/login/phishing/check": requirePost(method); return phishingCheck(params, path);
      case "user/login/phishing/confirm": requirePost(method); return phishingConfirm(params, path);
      case "user/login/phishing/dismiss": requirePost(method); return phishingDismiss(params, path);
      case "user/login/state": requireGet(method); return loginState(params, path);
      case "user/login/timer": requirePost(method); return loginTimer(params, path);
      case "user/logout": requirePost(method); return logout(params, path);
      case "user/secret/set": requirePost(method); return secretSet(params, path);
      case "user/accounts": requirePost(method); return accounts(params, path);
      case "user/accounts/delete": requirePost(method); return accountsDelete(params, path);
      case "user/deactivate": requirePost(method); return deactivate(params, path);
      case "android/app/info": requirePost(method); return appInfo(params);
      case "user/mobile/account": requirePost(method); return mobileAccount(params, path);
      case "mobile/login": requirePost(method); return mobileLogin(params, path);
      case "user/mobile/login": requirePost(method); return userMobileLogin(params, path);
      case "signatures": requirePost(method); return signatures(params, path);
      case "actions": requireGet(method); return actionsList(params, path);
      // No fixed path matched; fall through to the paths that carry an id.
      default:
    }
    // Matched before the two-segment activation path, so a four-part path never reaches the
    // activation handlers below.
    if (parts.length == 4 && parts[0].equals("activations") && parts[2].equals("send")
        && parts[3].equals("verification")) {
      requirePost(method);
      return sendVerification(parts[1], params, path);
    }
    if (parts.length == 2 && parts[0].equals("activations")) {
      // GET reads the activation; any other method goes on to requirePost, so a PUT, for example,
      // is answered 405 "Use POST".
      if (method.equals("GET")) return activationGet(parts[1], params, path);
      requirePost(method);
      return activationSubmit(parts[1], params, path);
    }
    if (parts.length == 3 && parts[0].equals("devices") && parts[2].equals("user")) {
      requireGet(method);
      return deviceUser(parts[1], params, path);
    }
    if (parts.length == 2 && parts[0].equals("actions")) {
      requirePost(method);
      return actionDeny(parts[1], params, path);
    }
    throw new HttpError(404, "No endpoint " + path);
  }

  // ---- checks -------------------------------------------------------------------------------

  private static void requirePost(String method) throws HttpError {
    if (!method.equals("POST")) throw new HttpError(405, "Use POST");
  }

  private static void requireGet(String method) throws HttpError {
    if (!method.equals("GET")) throw new HttpError(405, "Use GET");
  }

  /**
   * An empty value counts as missing, so "email=" is refused just like an absent email.
   */
  private static String need(Map<String, String> params, String name) throws ApiError {
    String value = params.get(name);
    if (value == null || value.isEmpty()) throw new ApiError("Missing parameter: " + name);
    return value;
  }

  /**
   * Trims before parsing; a missing value reports "Missing parameter", while one that does not
   * parse as a long reports "Not a number".
   */
  private static long number(Map<String, String> params, String name) throws ApiError {
    try {
      return Long.parseLong(need(params, name).trim());
    } catch (NumberFormatException e) {
      throw new ApiError("Not a number: " + name);
    }
  }

  /**
   * Checks the signature against the key of the device named by device_id, or against public_key
   * when the request brings its own key; then the timestamp and that absolute_url names this
   * endpoint.
   */
  Caller signed(Map<String, String> params, String path) throws ApiError {
    Caller caller = new Caller();
    String deviceId = params.get("device_id");
    String publicKey = params.get("public_key");
    // device_id wins when both are given, so public_key is then ignored for verification.
    if (deviceId != null && !deviceId.isEmpty()) {
      caller.device = state.devices.get(deviceId);
      if (caller.device == null) throw new ApiError("Unknown device.");
      caller.key = caller.device.publicKey;
    } else if (publicKey != null && !publicKey.isEmpty()) {
      caller.key = Form.publicKey(publicKey);
      if (caller.key == null) throw new ApiError("Invalid public key.");
      // The device may stay null here; registration and reactivation depend on that to accept a
      // key that is not stored yet.
      caller.device = state.deviceByPublicKey(publicKey);
    } else {
      throw new ApiError("The request names no device.");
    }
    // A missing signature is reported separately from a wrong one.
    if (params.get("signature") == null) throw new ApiError("The request is not signed.");
    if (!Form.verifyRequest(params, caller.key)) throw new ApiError("Invalid signature.");

    long timestamp = number(params, "timestamp");
    if (Math.abs(timestamp * 1000 - state.now()) > TIMESTAMP_WINDOW_MILLIS) {
      throw new ApiError("The request's time is too far from the server's time.");
    }
    String absoluteUrl = need(params, "absolute_url");
    String signedPath;
    // URI.create throws IllegalArgumentException on bad syntax, and getPath can be null; both
    // leave signedPath unequal to "/" + path, so the request is refused. The query is not part of
    // the path, so an absolute_url whose path is /device, with or without a query string, matches
    // the path "device".
    try {
      signedPath = URI.create(absoluteUrl).getPath();
    } catch (IllegalArgumentException e) {
      signedPath = null;
    }
    if (!("/" + path).equals(signedPath)) {
      throw new ApiError("The request was signed for another address.");
    }
    // The user is looked up only through a known device, so a caller with only a new key has no
    // user.
    if (caller.device != null) caller.user = state.users.get(caller.device.userId);
    return caller;
  }

  /** A signed request from a device that is active. */
  Caller active(Map<String, String> params, String path) throws ApiError {
    // Adds to signed that the device must be stored and neither inactive nor pending; most account
    // endpoints go through this method.
    Caller caller = signed(params, path);
    if (caller.device == null) throw new ApiError("Unknown device.");
    if (caller.device.state == State.DeviceState.INACTIVE) {
      throw new ApiError("This device has been deactivated.");
    }
    if (caller.device.state == State.DeviceState.PENDING) {
      throw new ApiError("This device is not activated yet.");
    }
    return caller;
  }

  // ---- registration and devices ---------------------------------------------------------------

  private Map<String, Object> userRegistered(Map<String, String> params) throws ApiError {
    // No signature is checked here; any caller may ask whether an email is registered.
    String email = need(params, "email");
    return Json.obj("registered", state.userByEmail(email) != null);
  }

  private Map<String, Object> userRegister(Map<String, String> params, String path)
      throws ApiError {
    // Requiring public_key keeps the request on the new-key path; a request that resolves to a
    // stored device, through device_id or a known key, is refused.
    need(params, "public_key");
    Caller caller = signed(params, path);
    if (caller.device != null) throw new ApiError("This key is already registered.");
    String secret = need(params, "secret");
    String email = params.get("email");
    // An empty email is stored as no email, so an account can exist without one and is then never
    // found by userByEmail.
    if (email != null && email.isEmpty()) email = null;
    if (email != null && state.userByEmail(email) != null) {
      throw new ApiError("An account with this email already exists.");
    }
    long now = state.now();
    State.User user = new State.User();
    user.id = state.newId();
    user.email = email;
    user.mixpanelDistinctId = params.get("mixpanel_distinct_id");
    user.createdAt = now;
    state.setSecret(user, secret);
    state.users.put(user.id, user);

    // The first device of a new account is made active at once and gets no activations, unlike a
    // device added through devicesCreate.
    State.Device device = newDevice(user, params, caller.key);
    device.state = State.DeviceState.ACTIVE;
    device.activatedAt = now;
    return Json.obj("user_id", user.id, "device_id", device.id);
  }

  /**
   * The new device is stored right away with its state left for the caller to set; both callers
   * set it immediately after.
   */
  private State.Device newDevice(State.User user, Map<String, String> params, PublicKey key) {
    State.Device device = new State.Device();
    device.id = state.newId();
    device.userId = user.id;
    device.publicKeyText = params.get("public_key");
    device.publicKey = key;
    device.information = params.get("device_information");
    device.os = params.get("device_os");
    device.version = params.get("device_version");
    device.createdAt = state.now();
    state.devices.put(device.id, device);
    return device;
  }

  /** Reactivation: a new key asks to become a device of the account with this email. */
  private Map<String, Object> devicesCreate(Map<String, String> params, String path)
      throws ApiError {
    need(params, "public_key");
    Caller caller = signed(params, path);
    if (caller.device != null) throw new ApiError("This key is already registered.");
    State.User user = state.userByEmail(need(params, "email"));
    if (user == null) throw new ApiError("No account was found for this email.");

    // Looks for any active device of this account; the loop does not stop at the first one, which
    // does not change the result.
    boolean hasActiveDevice = false;
    for (State.Device other : state.devices.values()) {
      if (other.userId.equals(user.id) && other.state == State.DeviceState.ACTIVE) {
        hasActiveDevice = true;
      }
    }
    // The device starts as pending and becomes active only after activate has marked every
    // activation created here, which is two or three depending on hasActiveDevice.
    State.Device device = newDevice(user, params, caller.key);
    device.state = State.DeviceState.PENDING;
    newActivation(device, "email");
    newActivation(device, "secret");
    // An account that still has an active device lets that device approve the new one.
    if (hasActiveDevice) newActivation(device, "audit");
    // Only the "email" activation sends mail; activationOfType finds it because it was just added.
    sendEmail(user, activationOfType(device, "email"));
    return Json.obj("device", deviceJson(device));
  }

  /**
   * The activation goes into both the device's list, which activate walks, and the global map,
   * which ownActivation looks up by id.
   */
  private void newActivation(State.Device device, String type) {
    State.Activation activation = new State.Activation();
    activation.id = state.newId();
    activation.deviceId = device.id;
    activation.type = type;
    activation.createdAt = state.now();
    device.activations.add(activation);
    state.activations.put(activation.id, activation);
  }

  /**
   * Returns the first activation of the type in the order they were added, or null when the device
   * has none of that type.
   */
  static State.Activation activationOfType(State.Device device, String type) {
    for (State.Activation activation : device.activations) {
      if (activation.type.equals(type)) return activation;
    }
    return null;
  }

  /**
   * Nothing is sent here; the email is appended to state.outbox with a confirm link built from the
   * base URL and the activation id.
   */
  void sendEmail(State.User user, State.Activation activation) {
    State.Email email = new State.Email();
    email.to = user.email;
    email.activationId = activation.id;
    email.link = state.baseUrl + "_world/activations/" + activation.id + "/confirm";
    email.sentAt = state.now();
    state.outbox.add(email);
  }

  /** Marks an activation done, and the device active once all of its activations are. */
  void activate(State.Activation activation) {
    if (!activation.activated) {
      activation.activated = true;
      activation.activatedAt = state.now();
    }
    State.Device device = state.devices.get(activation.deviceId);
    // A device that is already active or inactive is not changed by completing one of its
    // activations.
    if (device.state != State.DeviceState.PENDING) return;
    for (State.Activation each : device.activations) {
      if (!each.activated) return;
    }
    device.state = State.DeviceState.ACTIVE;
    device.activatedAt = state.now();
  }

  /**
   * An unknown id, a caller without a device and another device's activation all get the same
   * message.
   */
  private State.Activation ownActivation(String id, Caller caller) throws ApiError {
    State.Activation activation = state.activations.get(id);
    if (activation == null || caller.device == null
        || !activation.deviceId.equals(caller.device.id)) {
      throw new ApiError("Unknown activation.");
    }
    return activation;
  }

  /**
   * Uses signed rather than active, as do the other activation endpoints, so a pending device,
   * which active refuses, can still work through its own activations.
   */
  private Map<String, Object> sendVerification(String id, Map<String, String> params, String path)
      throws ApiError {
    Caller caller = signed(params, path);
    State.Activation activation = ownActivation(id, caller);
    if (!activation.type.equals("email")) throw new ApiError("This activation sends no email.");
    // A confirmed email activation cannot be resent; only unconfirmed email activations can.
    if (activation.activated) throw new ApiError("This email address is already confirmed.");
    sendEmail(caller.user, activation);
    return Json.obj("activation", activationJson(activation));
  }

  private Map<String, Object> activationGet(String id, Map<String, String> params, String path)
      throws ApiError {
    Caller caller = signed(params, path);
    return Json.obj("activation", activationJson(ownActivation(id, caller)));
  }

  /** The device's own step of an activation: the PIN of the account for a "secret" one. */
  private Map<String, Object> activationSubmit(String id, Map<String, String> params, String path)
      throws ApiError {
    Caller caller = signed(params, path);
    State.Activation activation = ownActivation(id, caller);
    if (!activation.type.equals("secret")) {
      throw new ApiError("This step is completed away from this device.");
    }
    if (!state.secretMatches(caller.user, params.get("secret"))) {
      throw new ApiError("That PIN doesn't match your account.");
    }
    activate(activation);
    return Json.obj("activation", activationJson(activation));
  }

  /**
   * The id in the path must be the signing device's own id, and that device must be active;
   * pending and inactive devices both get "not activated yet".
   */
  private Map<String, Object> deviceUser(String id, Map<String, String> params, String path)
      throws ApiError {
    Caller caller = signed(params, path);
    if (caller.device == null || !caller.device.id.equals(id)) {
      throw new ApiError("Unknown device.");
    }
    if (caller.device.state != State.DeviceState.ACTIVE) {
      throw new ApiError("This device is not activated yet.");
    }
    return Json.obj("data", Json.obj("id", caller.user.id, "email", caller.user.email));
  }

  /**
   * Returns the device in any state, so a pending device can read the progress of its activations.
   */
  private Map<String, Object> deviceGet(Map<String, String> params, String path) throws ApiError {
    Caller caller = signed(params, path);
    if (caller.device == null) throw new ApiError("Unknown device.");
    return Json.obj("device", deviceJson(caller.device));
  }

  /** The device that holds the signing key, for a phone that kept its user id but not its device id. */
  private Map<String, Object> devicesPrimary(Map<String, String> params, String path)
      throws ApiError {
    // Same answer as deviceGet; the device is found through either device_id or a stored public
    // key.
    Caller caller = signed(params, path);
    if (caller.device == null) throw new ApiError("Unknown device.");
    return Json.obj("device", deviceJson(caller.device));
  }

  /**
   * Overwrites any earlier push token for this device.
   */
  private Map<String, Object> pushSet(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    caller.device.pushToken = need(params, "token");
    return Json.obj("device", deviceJson(caller.device));
  }

  /**
   * After this the device is inactive, so every later request from it that goes through active is
   * refused; the account's session is ended at the current time.
   */
  private Map<String, Object> deactivate(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    caller.device.state = State.DeviceState.INACTIVE;
    state.endSession(caller.user, state.now());
    return Json.obj("device", deviceJson(caller.device));
  }

  /**
   * newsecret is checked before the old PIN, so a request missing both reports the missing
   * parameter first.
   */
  private Map<String, Object> secretSet(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    String newSecret = need(params, "newsecret");
    if (!state.secretMatches(caller.user, params.get("secret"))) {
      throw new ApiError("That PIN doesn't match your account.");
    }
    state.setSecret(caller.user, newSecret);
    return Json.obj("user_id", caller.user.id);
  }

  // ---- sites, logins and sessions -------------------------------------------------------------

  private Map<String, Object> suggestedSites(Map<String, String> params, String path)
      throws ApiError {
    // The caller is only checked; the list holds every suggested site, in the iteration order of
    // state.sites.
    active(params, path);
    List<Object> items = new ArrayList<>();
    for (State.Site site : state.sites.values()) {
      if (site.suggested) items.add(siteJson(site));
    }
    return Json.obj("data", items);
  }

  private Map<String, Object> waveCustomizations(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    List<Object> items = new ArrayList<>();
    // Every wave is listed, each with progress computed for this user.
    for (State.Wave wave : state.waves.values()) items.add(waveJson(wave, caller.user));
    return Json.obj("data", items);
  }

  /**
   * Web logins are keyed by session key; an unknown key is reported as an expired wave.
   */
  private State.WebLogin openLogin(String sessionKey) throws ApiError {
    State.WebLogin login = state.webLogins.get(sessionKey);
    if (login == null) throw new ApiError("This login wave has expired. Please try again.");
    return login;
  }

  /**
   * login.userId is set only once userLogin claims the login, so before that the comparison is
   * against null and fails, and the login is reported as expired like an unknown one.
   */
  private State.WebLogin ownLogin(String sessionKey, Caller caller) throws ApiError {
    State.WebLogin login = openLogin(sessionKey);
    if (!caller.user.id.equals(login.userId)) {
      throw new ApiError("This login wave has expired. Please try again.");
    }
    return login;
  }

  /** A scanned wave: the website's login is taken by this user, or first checked for phishing. */
  private Map<String, Object> userLogin(Map<String, String> params, String path) throws ApiError {
    // A login can be claimed only while "pending"; it is tied to this user and device before any
    // phishing check, which is what lets ownLogin match it in the later steps. type defaults to
    // "online".
    Caller caller = active(params, path);
    State.WebLogin login = openLogin(need(params, "session_key"));
    if (!login.state.equals("pending")) throw new ApiError("This login wave was already used.");
    login.userId = caller.user.id;
    login.deviceId = caller.device.id;
    login.type = params.getOrDefault("type", "online");
    login.waveCustomizationId = params.get("wave_customization_id");
    State.Site site = state.sites.get(login.siteId);
    // When the login has a decoy hostname and is not offline, it is parked as "unverified" and the
    // user must pick the real hostname through phishingCheck; otherwise it is completed now.
    if (login.decoyHostname != null && !login.type.equals("offline")) {
      login.state = "unverified";
      List<Object> hostnames = new ArrayList<>();
      hostnames.add(site.hostname);
      hostnames.add(login.decoyHostname);
      // Shuffling with state.random means the real hostname is not always first in the list.
      Collections.shuffle(hostnames, state.random);
      return Json.obj("type", "unverified_browser", "data", Json.obj("hostnames", hostnames));
    }
    completeLogin(login, caller.user, params.get("duration"));
    return Json.obj("type", "logged_in", "data", loginJson(login, caller.user));
  }

  /**
   * duration is parsed before any field is touched, so a bad number leaves the login unchanged.
   * Missing, zero or negative durations mean no expiry (-1); for example, "300" at now 1,000,000
   * gives an expiry of 1,300,000.
   */
  private void completeLogin(State.WebLogin login, State.User user, String duration)
      throws ApiError {
    long seconds = 0;
    if (duration != null && !duration.isEmpty()) {
      try {
        seconds = Long.parseLong(duration.trim());
      } catch (NumberFormatException e) {
        throw new ApiError("Not a number: duration");
      }
    }
    long now = state.now();
    login.state = "logged_in";
    login.loggedInAt = now;
    state.isLoggedIn(user);
    // The session token is the web login's session key, which sessionJson reports as "token".
    user.sessionToken = login.sessionKey;
    user.sessionExpiresAt = seconds > 0 ? now + seconds * 1000 : -1;
    State.Site site = state.sites.get(login.siteId);
    user.linkedSites.add(site.id);
    // Every site is linked, but only suggested ones count as visited, which is what waveJson
    // measures progress by.
    if (site.suggested) user.visitedSites.add(site.id);
    state.newAction(user, "login", site.name, "Logged in to " + site.name, site, now);
  }

  /**
   * The answer is compared case-insensitively with the real hostname. Right gives "verified",
   * wrong gives "denied"; either way the login leaves "unverified", so only the first answer
   * counts and a denied login can no longer be confirmed.
   */
  private Map<String, Object> phishingCheck(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.WebLogin login = ownLogin(need(params, "session_key"), caller);
    if (!login.state.equals("unverified")) throw new ApiError("This login is not waiting for a check.");
    String answer = need(params, "answer");
    State.Site site = state.sites.get(login.siteId);
    if (answer.equalsIgnoreCase(site.hostname)) {
      login.state = "verified";
      return Json.obj("next", "confirm");
    }
    login.state = "denied";
    return Json.obj("next", "deny");
  }

  /**
   * Only a login that passed phishingCheck can be completed here; the duration rule is the same as
   * in userLogin.
   */
  private Map<String, Object> phishingConfirm(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.WebLogin login = ownLogin(need(params, "session_key"), caller);
    if (!login.state.equals("verified")) throw new ApiError("This login has not been verified.");
    completeLogin(login, caller.user, params.get("duration"));
    return Json.obj("type", "logged_in", "data", loginJson(login, caller.user));
  }

  /**
   * Only an unverified or verified login becomes "dismissed"; any other state, such as "logged_in"
   * or "denied", is returned unchanged without an error.
   */
  private Map<String, Object> phishingDismiss(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.WebLogin login = ownLogin(need(params, "session_key"), caller);
    if (login.state.equals("unverified") || login.state.equals("verified")) {
      login.state = "dismissed";
    }
    return Json.obj("state", login.state);
  }

  private Map<String, Object> loginState(Map<String, String> params, String path) throws ApiError {
    return sessionJson(active(params, path).user);
  }

  /**
   * duration is parsed before the login check, so a bad number is reported even when logged out.
   * The expiry is reset from now, not from the old expiry, and zero or negative removes it (-1).
   */
  private Map<String, Object> loginTimer(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    long seconds = number(params, "duration");
    if (!state.isLoggedIn(caller.user)) throw new ApiError("You are not logged in.");
    caller.user.sessionExpiresAt = seconds > 0 ? state.now() + seconds * 1000 : -1;
    return sessionJson(caller.user);
  }

  /**
   * Logging out while not logged in is not an error; the answer then just shows logged_in false.
   */
  private Map<String, Object> logout(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    if (state.isLoggedIn(caller.user)) state.endSession(caller.user, state.now());
    return sessionJson(caller.user);
  }

  private Map<String, Object> accounts(Map<String, String> params, String path) throws ApiError {
    return Json.obj("accounts", accountsJson(active(params, path).user));
  }

  /**
   * Fails when the id is not linked; the app's stored account information is dropped too, while
   * visitedSites is left unchanged, so wave progress stays.
   */
  private Map<String, Object> accountsDelete(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    String appId = need(params, "appid");
    if (!caller.user.linkedSites.remove(appId)) throw new ApiError("No such linked account.");
    caller.user.mobileAccounts.remove(appId);
    return Json.obj("accounts", accountsJson(caller.user));
  }

  // ---- mobile apps ----------------------------------------------------------------------------

  private State.Site mobileApp(Map<String, String> params) throws ApiError {
    // Mobile apps are sites flagged mobileApp; an unknown id and a site that is not an app get the
    // same error.
    State.Site app = state.sites.get(need(params, "app_id"));
    if (app == null || !app.mobileApp) throw new ApiError("Unknown app.");
    return app;
  }

  /**
   * No signature is required to read an app's name and icon.
   */
  private Map<String, Object> appInfo(Map<String, String> params) throws ApiError {
    State.Site app = mobileApp(params);
    return Json.obj("id", app.id, "name", app.name, "icon", state.iconUrl(app));
  }

  /** What the user already has at the app: an account, or the form to open one. */
  private Map<String, Object> mobileAccount(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.Site app = mobileApp(params);
    List<Object> needed = new ArrayList<>();
    Map<String, Object> labels = new LinkedHashMap<>();
    for (Map.Entry<String, String[]> info : app.neededInfo.entrySet()) {
      String known = knownInfo(caller.user, info.getKey());
      needed.add(List.of(info.getKey(), known == null ? "null" : known));
      labels.put(info.getKey(), List.of(info.getValue()[0], info.getValue()[1]));
    }
    return Json.obj("account", caller.user.mobileAccounts.containsKey(app.id),
        "id", app.id, "name", app.name, "icon", state.iconUrl(app),
        "needed_info_list", needed, "human_readable_info_map", labels);
  }

  /**
   * The email comes from the account; any other key is taken from the first stored app account
   * that has it, in the iteration order of mobileAccounts.
   */
  private static String knownInfo(State.User user, String key) {
    if (key.equals("email")) return user.email;
    for (Map<String, String> account : user.mobileAccounts.values()) {
      if (account.containsKey(key)) return account.get(key);
    }
    return null;
  }

  /**
   * The code and session id are fresh keys of 32 and 24 from state.newKey; redirectUrl may be null
   * when the request brings none.
   */
  private State.MobileLogin newMobileLogin(State.Site app, State.User user, String redirectUrl) {
    State.MobileLogin login = new State.MobileLogin();
    login.id = state.newId();
    login.appId = app.id;
    login.userId = user.id;
    login.code = state.newKey(32);
    login.sessionId = state.newKey(24);
    login.redirectUrl = redirectUrl;
    login.createdAt = state.now();
    state.mobileLogins.put(login.id, login);
    return login;
  }

  /**
   * Logs in to an app where the user already has an account; mobileAccount tells the client which
   * case applies.
   */
  private Map<String, Object> mobileLogin(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    State.Site app = mobileApp(params);
    if (!caller.user.mobileAccounts.containsKey(app.id)) {
      throw new ApiError("You have no account at " + app.name + " yet.");
    }
    State.MobileLogin login = newMobileLogin(app, caller.user, params.get("redirect_url"));
    return Json.obj("login", mobileLoginJson(login, app));
  }

  /** Opens an account at the app with the information the user typed, and logs in to it. */
  private Map<String, Object> userMobileLogin(Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.Site app = mobileApp(params);
    Map<String, String> info = new LinkedHashMap<>();
    for (String key : app.neededInfo.keySet()) {
      String value = params.get(key);
      if (value == null || value.isEmpty()) value = knownInfo(caller.user, key);
      if (value == null || value.isEmpty()) throw new ApiError("Missing information: " + key);
      info.put(key, value);
    }
    caller.user.mobileAccounts.put(app.id, info);
    caller.user.linkedSites.add(app.id);
    State.MobileLogin login = newMobileLogin(app, caller.user, params.get("redirect_url"));
    return Json.obj("oauth_code", login.code);
  }

  // ---- actions and signatures -----------------------------------------------------------------

  private Map<String, Object> actionsList(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    state.isLoggedIn(caller.user);
    String kind = params.get("kind");
    String loginId = params.get("login_id");
    int limit = Integer.MAX_VALUE;
    if (params.get("limit") != null) limit = (int) number(params, "limit");
    List<State.Action> mine = new ArrayList<>();
    for (State.Action action : state.actions.values()) {
      if (!action.userId.equals(caller.user.id)) continue;
      if (kind != null && !kind.equals(action.kind)) continue;
      if (loginId != null && !loginId.equals(action.loginId)) continue;
      mine.add(action);
    }
    mine.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
    List<Object> items = new ArrayList<>();
    for (State.Action action : mine) {
      if (items.size() >= limit) break;
      items.add(actionJson(action));
    }
    return Json.obj("actions", items);
  }

  /**
   * Checks run in order: the action must be the caller's, denied_at must parse, the action must be
   * confirmable, and no signature may exist yet. denied_at is in seconds and stored as
   * milliseconds; a second denial keeps the first time and still answers without error.
   */
  private Map<String, Object> actionDeny(String id, Map<String, String> params, String path)
      throws ApiError {
    Caller caller = active(params, path);
    State.Action action = state.actions.get(id);
    if (action == null || !action.userId.equals(caller.user.id)) throw new ApiError("Unknown action.");
    long deniedAt = number(params, "denied_at");
    if (!action.confirmable) throw new ApiError("This action can't be rejected.");
    if (!action.payload.signatures.isEmpty()) throw new ApiError("This action was already confirmed.");
    if (action.deniedAt == -1) action.deniedAt = deniedAt * 1000;
    return Json.obj("action", actionJson(action));
  }

  /**
   * The payload must belong to the caller, and no action built on it may be denied yet, which
   * mirrors actionDeny refusing after a signature; the signed data is then checked against the
   * payload with the device's key.
   */
  private Map<String, Object> signatures(Map<String, String> params, String path) throws ApiError {
    Caller caller = active(params, path);
    State.Payload payload = state.payloads.get(need(params, "payload_id"));
    if (payload == null || !payload.userId.equals(caller.user.id)) throw new ApiError("Unknown payload.");
    String data = need(params, "data");
    long createdAt = number(params, "created_at");
    for (State.Action action : state.actions.values()) {
      if (action.payload == payload && action.deniedAt != -1) {
        throw new ApiError("This action was already rejected.");
      }
    }
    if (!Form.verifyPayload(payload.data, data, caller.device.publicKey)) {
      throw new ApiError("Invalid signature.");
    }
    State.Sig sig = new State.Sig();
    sig.id = state.newId();
    sig.kind = params.getOrDefault("kind", "");
    sig.signerKind = "device";
    sig.signerId = caller.device.id;
    sig.data = data;
    // created_at arrives in seconds and is stored as milliseconds, like the other stored times.
    sig.createdAt = createdAt * 1000;
    payload.signatures.add(sig);
    return Json.obj("data", sigJson(sig));
  }

  // ---- JSON views ----------------------------------------------------------------------------

  Map<String, Object> deviceJson(State.Device device) {
    List<Object> activations = new ArrayList<>();
    for (State.Activation activation : device.activations) activations.add(activationJson(activation));
    return Json.obj("id", device.id,
        "is_active", device.state == State.DeviceState.ACTIVE,
        "state", device.state.name().toLowerCase(),
        "device_information", device.information,
        "device_os", device.os,
        "device_version", device.version,
        "created_at", State.iso(device.createdAt),
        "activations", activations);
  }

  static Map<String, Object> activationJson(State.Activation activation) {
    return Json.obj("id", activation.id,
        "type", activation.type,
        "activated", activation.activated,
        "device_id", activation.deviceId,
        "created_at", State.iso(activation.createdAt));
  }

  Map<String, Object> siteJson(State.Site site) {
    return Json.obj("id", site.id, "name", site.name, "url", site.url,
        "icon", state.iconUrl(site), "description", site.description);
  }

  private List<Object> accountsJson(State.User user) {
    List<Object> items = new ArrayList<>();
    for (String siteId : user.linkedSites) {
      State.Site site = state.sites.get(siteId);
      items.add(Json.obj("id", site.id, "name", site.name, "icon", state.iconUrl(site)));
    }
    return items;
  }

  /**
   * done is capped at the goal. For example, a goal of 3 with 1 visited site gives value 1/3 and
   * "Log in to 2 more suggested sites to unlock"; 5 visited gives 3 done and "Unlocked". A goal of
   * 0 gives value 1.0 and counts as unlocked.
   */
  Map<String, Object> waveJson(State.Wave wave, State.User user) {
    int done = Math.min(user.visitedSites.size(), wave.sitesToUnlock);
    int left = wave.sitesToUnlock - done;
    double value = wave.sitesToUnlock == 0 ? 1.0 : (double) done / wave.sitesToUnlock;
    String progressText = left == 0 ? "Unlocked"
        : "Log in to " + left + " more suggested site" + (left == 1 ? "" : "s") + " to unlock";
    return Json.obj("id", wave.id, "name", wave.name, "description", wave.description,
        "color", Json.obj("type", wave.type, "value", List.of(wave.colors)),
        "unlocked", left == 0,
        "progress", Json.obj("value", value, "description", progressText));
  }

  /**
   * Adds the login's session key and site to the user's session view, so the result also shows
   * logged_in and the expiry.
   */
  private Map<String, Object> loginJson(State.WebLogin login, State.User user) {
    Map<String, Object> json = sessionJson(user);
    json.put("session_key", login.sessionKey);
    json.put("site", siteJson(state.sites.get(login.siteId)));
    return json;
  }

  /** The user's login state: the token is the session key of the login that opened it. */
  Map<String, Object> sessionJson(State.User user) {
    if (!state.isLoggedIn(user)) return Json.obj("logged_in", false);
    long expiresAt = user.sessionExpiresAt;
    Map<String, Object> json = Json.obj("logged_in", true,
        "token", user.sessionToken,
        "duration", expiresAt == -1 ? -1L : Math.max(0, (expiresAt - state.now()) / 1000));
    if (expiresAt != -1) json.put("expires_at", State.iso(expiresAt));
    return json;
  }

  Map<String, Object> mobileLoginJson(State.MobileLogin login, State.Site app) {
    return Json.obj("id", login.id, "app_id", app.id, "code", login.code,
        "session_id", login.sessionId, "created_at", State.iso(login.createdAt),
        "options", Json.obj("include_session_id", app.includeSessionId));
  }

  static Map<String, Object> sigJson(State.Sig sig) {
    return Json.obj("id", sig.id, "kind", sig.kind, "signer_kind", sig.signerKind,
        "signer_id", sig.signerId, "data", sig.data, "created_at", State.iso(sig.createdAt));
  }

  /**
   * Optional fields are left out instead of set to null: icon and site when the action has no site
   * or the site is not stored, denied_at while it is -1, and login_id when absent. Signatures are
   * keyed by their id in the payload's order.
   */
  Map<String, Object> actionJson(State.Action action) {
    State.Site site = action.siteId == null ? null : state.sites.get(action.siteId);
    Map<String, Object> signatures = new LinkedHashMap<>();
    for (State.Sig sig : action.payload.signatures) signatures.put(sig.id, sigJson(sig));
    Map<String, Object> json = Json.obj("id", action.id,
        "kind", action.kind,
        "title", action.title,
        "description", action.description,
        "is_confirmable", action.confirmable,
        "created_at", State.iso(action.createdAt));
    if (site != null) json.put("icon", state.iconUrl(site));
    if (action.deniedAt != -1) json.put("denied_at", State.iso(action.deniedAt));
    if (action.loginId != null) json.put("login_id", action.loginId);
    json.put("payload", Json.obj("id", action.payload.id, "data", action.payload.data,
        "clef_id", action.payload.userId, "signatures", signatures));
    Map<String, Object> account = Json.obj("clef_id", action.userId);
    if (site != null) account.put("site", siteJson(site));
    json.put("user_account", account);
    return json;
  }
}
