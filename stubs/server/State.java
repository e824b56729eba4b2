// Part of the stand-in for the app's account server and SNTP time server: its in-memory state.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The account server's memory: users, devices, activations, sites and apps, logins, actions and
 * wave colours, with the server's clock. Callers hold the lock (this object) while they use it.
 */
final class State {

  static final class User {
    String id;
    String email;
    byte[] secretSalt;
    byte[] secretHash;
    String mixpanelDistinctId;
    long createdAt;
    /** Token (session key of the login that opened it) of the open session, or null. */
    String sessionToken;
    /** Absolute expiry in server milliseconds; -1 = no expiry. */
    long sessionExpiresAt;
    /** Linked accounts: site or app ids, in the order they were linked. */
    final Set<String> linkedSites = new LinkedHashSet<>();
    /** Accounts at mobile apps: app id -> the information given at registration. */
    final Map<String, Map<String, String>> mobileAccounts = new LinkedHashMap<>();
    /** Suggested sites this user has logged in to (wave colour progress). */
    final Set<String> visitedSites = new LinkedHashSet<>();
  }

  enum DeviceState { PENDING, ACTIVE, INACTIVE }

  static final class Device {
    String id;
    String userId;
    String publicKeyText;
    PublicKey publicKey;
    String information;
    String os;
    String version;
    String pushToken;
    DeviceState state;
    long createdAt;
    long activatedAt;
    final List<Activation> activations = new ArrayList<>();
  }

  static final class Activation {
    String id;
    String deviceId;
    String type;
    boolean activated;
    long createdAt;
    long activatedAt;
  }

  /** A reactivation email the server sent. */
  static final class Email {
    String to;
    String activationId;
    String link;
    long sentAt;
  }

  /** A website or a mobile app that users log in to. */
  static final class Site {
    String id;
    String name;
    String hostname;
    String url;
    String description;
    boolean suggested;
    boolean mobileApp;
    boolean includeSessionId;
    /** Mobile apps: information key -> [label, hint]. */
    final Map<String, String[]> neededInfo = new LinkedHashMap<>();
    long createdAt;
  }

  /** A login that a website opened and shows as a barcode. */
  static final class WebLogin {
    String sessionKey;
    String siteId;
    /** The second hostname offered by the hostname check; null when the site asks no check. */
    String decoyHostname;
    /** pending, unverified, verified, denied, dismissed, logged_in, logged_out */
    String state = "pending";
    String userId;
    String deviceId;
    String type;
    String waveCustomizationId;
    long createdAt;
    long loggedInAt;
  }

  static final class MobileLogin {
    String id;
    String appId;
    String userId;
    String code;
    String sessionId;
    String redirectUrl;
    boolean redeemed;
    long createdAt;
  }

  static final class Sig {
    String id;
    String kind;
    String signerKind;
    String signerId;
    String data;
    long createdAt;
  }

  static final class Payload {
    String id;
    String data;
    String userId;
    final List<Sig> signatures = new ArrayList<>();
  }

  static final class Action {
    String id;
    String userId;
    String kind;
    String title;
    String description;
    String siteId;
    String loginId;
    boolean confirmable;
    long createdAt;
    long deniedAt = -1;
    Payload payload;
  }

  static final class Wave {
    int id;
    String name;
    String description;
    String type;
    String[] colors;
    int sitesToUnlock;
  }

  final SecureRandom random = new SecureRandom();
  volatile long clockOffsetMillis;
  String baseUrl;

  final Map<String, User> users = new LinkedHashMap<>();
  final Map<String, Device> devices = new LinkedHashMap<>();
  final Map<String, Activation> activations = new LinkedHashMap<>();
  final List<Email> outbox = new ArrayList<>();
  final Map<String, Site> sites = new LinkedHashMap<>();
  final Map<String, WebLogin> webLogins = new LinkedHashMap<>();
  final Map<String, MobileLogin> mobileLogins = new LinkedHashMap<>();
  final Map<String, Action> actions = new LinkedHashMap<>();
  final Map<String, Payload> payloads = new LinkedHashMap<>();
  final Map<Integer, Wave> waves = new LinkedHashMap<>();

  /** The server's clock, which the SNTP answer tells too. */
  long now() {
    return System.currentTimeMillis() + clockOffsetMillis;
  }

  String newId() {
    return UUID.randomUUID().toString();
  }

  /** Letters and digits only, so it fits a CODE128 barcode and a URL as it is. */
  String newKey(int length) {
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder key = new StringBuilder(length);
    for (int i = 0; i < length; i++) key.append(alphabet.charAt(random.nextInt(alphabet.length())));
    return key.toString();
  }

  static String iso(long millis) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(millis));
  }

  User userByEmail(String email) {
    if (email == null) return null;
    for (User user : users.values()) {
      if (user.email != null && user.email.equalsIgnoreCase(email.trim())) return user;
    }
    return null;
  }

  Device deviceByPublicKey(String publicKeyText) {
    for (Device device : devices.values()) {
      if (device.publicKeyText.equals(publicKeyText)) return device;
    }
    return null;
  }

  Site siteByHostname(String hostname) {
    for (Site site : sites.values()) {
      if (!site.mobileApp && hostname.equalsIgnoreCase(site.hostname)) return site;
    }
    return null;
  }

  String iconUrl(Site site) {
    return baseUrl + "icons/" + site.id + ".png";
  }

  void setSecret(User user, String secret) {
    user.secretSalt = new byte[16];
    random.nextBytes(user.secretSalt);
    user.secretHash = hash(user.secretSalt, secret);
  }

  boolean secretMatches(User user, String secret) {
    return secret != null && user.secretHash != null
        && MessageDigest.isEqual(user.secretHash, hash(user.secretSalt, secret));
  }

  private static byte[] hash(byte[] salt, String secret) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(salt);
      return digest.digest(secret.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Ends the session when its time is up; the log then shows the logout at the expiry. */
  boolean isLoggedIn(User user) {
    if (user.sessionToken == null) return false;
    if (user.sessionExpiresAt != -1 && now() >= user.sessionExpiresAt) {
      endSession(user, user.sessionExpiresAt);
      return false;
    }
    return true;
  }

  void endSession(User user, long at) {
    if (user.sessionToken == null) return;
    user.sessionToken = null;
    user.sessionExpiresAt = -1;
    for (WebLogin login : webLogins.values()) {
      if (user.id.equals(login.userId) && login.state.equals("logged_in")) login.state = "logged_out";
    }
    Action action = newAction(user, "logout", "Logged out", "Logged out", null, at);
    action.payload.data = "logout:" + user.id + ":" + (at / 1000);
  }

  Action newAction(User user, String kind, String title, String description, Site site, long at) {
    Action action = new Action();
    action.id = newId();
    action.userId = user.id;
    action.kind = kind;
    action.title = title;
    action.description = description;
    action.siteId = site == null ? null : site.id;
    action.createdAt = at;
    Payload payload = new Payload();
    payload.id = newId();
    payload.userId = user.id;
    payload.data = kind + ":" + action.id;
    action.payload = payload;
    actions.put(action.id, action);
    payloads.put(payload.id, payload);
    return action;
  }

  String actionStatus(Action action) {
    if (action.deniedAt != -1) return "denied";
    return action.payload.signatures.isEmpty() ? "pending" : "confirmed";
  }
}
