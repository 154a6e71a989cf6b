/*
 * Stand-in for the app's backend (tests and local runs; parts 1-4: Store, Rpc, CardCipher, PusherEndpoint).
 * The JDK's HTTP server on loopback serves JSON-RPC at /json/, the CSRF cookie at /csrf/, uploads, document
 * downloads, the Experian endpoints, Branch's install and open, Pusher auth, images and the web pages whose
 * links the WebViews watch.
 * start(port) returns the port (0: any free one); main(args) starts on args[0] or 8000. Tests play the
 * provider through the public methods.
 */
package backend;

import static backend.Store.m;

import backend.Store.J;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
  public static final String PUSHER_KEY = PusherEndpoint.KEY;
  static final String PARTNER_CODE = "solrador-partner", ACCESS_KEY = "solrador-access-key";
  private static final byte[] PIXEL = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
  private final ObjectMapper json = new ObjectMapper();
  private final Store store = new Store();
  private final PusherEndpoint pusher = new PusherEndpoint();
  private final Rpc rpc = new Rpc(store, pusher);
  private HttpServer http;

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer();
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
    System.out.println("Backend stand-in at " + server.baseUrl() + "; Pusher ws port " + server.pusherPort() + ", key " + PUSHER_KEY);
  }

  /** Starts the HTTP server (port 0: any free port) and the Pusher endpoint; returns the HTTP port. */
  public int start(int port) throws IOException, InterruptedException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
    pusher.start();
    for (int k = 0; k < 500 && pusher.getPort() <= 0; k++) Thread.sleep(10);
    return http.getAddress().getPort();
  }

  public void stop() throws Exception {
    http.stop(0);
    pusher.stop();
  }

  public String baseUrl() { return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + http.getAddress().getPort(); }
  /**
   * The JDK server would send the header as "Set-cookie"; the app looks it up as "Set-Cookie", as a real
   * server spells it, so the name goes into the header map unchanged (pom.xml opens the package for this).
   */
  @SuppressWarnings("unchecked")
  private static void setCookie(HttpExchange ex, String cookie) {
    try {
      java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
      map.setAccessible(true);
      ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Set-Cookie", new ArrayList<>(List.of(cookie)));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public int pusherPort() { return pusher.getPort(); }

  // ---- the provider side, for tests ----
  public void setDoctorsOnDuty(boolean onDuty) { synchronized (rpc) { store.doctorsOnDuty = onDuty; } }
  public void setOperatingHours(int open, int close) { synchronized (rpc) { store.hours = new int[] {open, close}; } }
  /** The member's stored card ages by the given months, as a card on file does (a card saved expired is refused). */
  public void ageCard(int memberId, int months) {
    synchronized (rpc) {
      Store.J card = store.members.get(memberId).j("_card");
      int month = card.i("_year") * 12 + card.i("_month") - 1 - months;
      card.put("_year", month / 12);
      card.put("_month", month % 12 + 1);
    }
  }
  public void setClientVersions(double minimum, double current) { synchronized (rpc) { store.minimumVersion = minimum; store.currentVersion = current; } }
  public void acceptWaitingCall(int callId, int doctorId) { rpc.acceptWaitingCall(callId, doctorId); }
  public void ringAppointment(int callId) { rpc.ringAppointment(callId); }
  public void answerQuestion(int threadId, String body) { rpc.answerQuestion(threadId, body); }
  public void moveAppointment(int callId, int time) { rpc.moveAppointment(callId, time); }
  public void endCall(int callId) { rpc.endCall(callId); }
  public void requestExtension(int callId) { rpc.requestExtension(callId); }
  public int signNote(int callId, String subjective, String plan) { return rpc.signNote(callId, subjective, plan); }
  /** What the stand-in holds for a member under a key (e.g. app_token, logs), and the Recipients posts it accepted. */
  public Object memberData(int memberId, String key) { synchronized (rpc) { return store.members.get(memberId).get("_" + key); } }
  public List<Map<String, Object>> recipients() { synchronized (rpc) { return new ArrayList<>(store.recipients); } }
  public int addDocument(int memberId, String title, String type, byte[] content, String file) { return rpc.addDocument(memberId, title, type, content, file, 0, null); }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath(), csrf = ex.getRequestHeaders().getFirst("X-CSRFToken");
      Map<String, String> cookies = new HashMap<>();
      for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
        for (String c : h.split(";")) if (c.contains("=")) cookies.put(c.split("=", 2)[0].trim(), c.split("=", 2)[1].trim());
      byte[] body = ex.getRequestBody().readAllBytes();
      synchronized (rpc) {
        Integer member = store.sessions.get(cookies.get("sessionid"));
        if (path.equals("/csrf/")) {
          String token = Rpc.token();
          store.csrfTokens.add(token);
          setCookie(ex, "csrftoken=" + token + "; Path=/");
          reply(ex, 200, "text/plain", "ok");
        } else if (path.equals("/json/") || path.startsWith("/members/upload_")) {
          if (csrf == null || !csrf.equals(cookies.get("csrftoken")) || !store.csrfTokens.contains(csrf)) reply(ex, 403, "text/plain", "CSRF verification failed.");
          else if (path.equals("/json/")) jsonRpc(ex, body, cookies.get("sessionid"));
          else if (member == null) reply(ex, 403, "text/plain", "");
          else upload(ex, body, member, path.endsWith("document/"));
        } else if (path.startsWith("/documents/")) {
          J doc = store.documents.get(Integer.parseInt(path.split("/")[2]));
          if (doc == null || !doc.get("_member_id").equals(member)) reply(ex, 404, "text/plain", "Not found");
          else {
            doc.put("is_read", true);
            reply(ex, 200, doc.s("_content_type"), (byte[]) doc.get("_bytes"));
          }
        } else if (path.startsWith("/experian/")) experian(ex, path, body);
        else if (path.startsWith("/branch/")) branch(ex, path, body);
        else if (path.equals("/pusher/auth/")) pusherAuth(ex, form(new String(body)), member);
        else if (path.startsWith("/static/img/")) reply(ex, 200, "image/png", PIXEL);
        else if (path.startsWith("/confirm/")) confirm(ex, path.substring("/confirm/".length()), form(ex.getRequestURI().getRawQuery()), member);
        else page(ex, path, form(ex.getRequestURI().getRawQuery()));
      }
    } catch (Exception e) {
      reply(ex, 500, "text/plain", String.valueOf(e));
    }
  }

  @SuppressWarnings("unchecked")
  private void jsonRpc(HttpExchange ex, byte[] body, String session) throws IOException {
    // A request without an id still gets a reply here, with "id" null, though JSON-RPC 2.0 sends
    // nothing back for such a notification. A body that is not valid JSON throws before the try
    // below and reaches handle's catch as an HTTP 500 text reply, not the -32700 parse error the
    // standard defines.
    J request = json.readValue(body, J.class), response = m("jsonrpc", "2.0", "id", request.get("id"));
    Object params = request.get("params");
    // JSON-RPC 2.0 allows params as a positional array. Here only the array's first element is
    // used, taken as the named-parameter map, and an empty array becomes null.
    if (params instanceof List<?> l) params = l.isEmpty() ? null : l.get(0);
    try {
      response.put("result", rpc.call(request.s("method"), (Map<String, Object>) params, session));
    } catch (Rpc.Error e) {
      response.put("error", m("code", e.code, "message", e.getMessage()));
      if (e.data != null) response.j("error").put("data", e.data);
    } catch (Exception e) {
      response.put("error", m("code", -32603, "message", String.valueOf(e)));
    }
    reply(ex, 200, "application/json", json.writeValueAsBytes(response));
  }

  private void upload(HttpExchange ex, byte[] body, int member, boolean document) throws IOException {
    Map<String, Object[]> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
    Object[] file = parts.get(document ? "document" : "picture");
    J call = document ? null : store.calls.get(Integer.parseInt(text(parts, "call", "0")));
    if (file == null || ((byte[]) file[2]).length == 0 || !document && (call == null || !call.get("_member_id").equals(member))) {
      reply(ex, 400, "text/plain", "");
      return;
    }
    String title = document ? text(parts, "title", (String) file[0]) : "Visit photo " + text(parts, "picture_sequence_number", "");
    int id = rpc.addDocument(member, title, (String) file[1], (byte[]) file[2], (String) file[0], call == null ? 0 : call.i("call_id"),
        call == null ? null : Rpc.SERVER_TYPES.split(",")[call.i("_type")]);
    int child = Integer.parseInt(text(parts, "custodial_member_id", "0"));
    if (store.members.get(member).set("_children").contains(child))
      store.documents.get(id).putAll(m("custodial_member_id", child, "custodial_member_name", store.members.get(child).s("first_name")));
    if (document) store.documents.get(id).put("document_type", text(parts, "document_type", "29"));
    reply(ex, 200, "application/json", json.writeValueAsBytes(m("success", true, "document_id", id)));
  }

  private void experian(HttpExchange ex, String path, byte[] body) throws IOException {
    Map<String, String> f = form(new String(body));
    String token = Rpc.token(), auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
    if (path.endsWith("/oAuth2/Token") && PARTNER_CODE.equals(f.get("username")) && ACCESS_KEY.equals(f.get("password")) && "password".equals(f.get("grant_type"))) {
      // The token stays in experianTokens with no expiry, so the Recipients endpoint keeps
      // accepting it after the 3600 seconds the reply announces. An OAuth 2.0 server would refuse
      // it once its expires_in has passed.
      store.experianTokens.add(token);
      reply(ex, 200, "application/json", json.writeValueAsBytes(m("access_token", token, "token_type", "bearer", "expires_in", 3600)));
    } else if (path.endsWith("/services2/api/Recipients") && store.experianTokens.contains(auth)) {
      store.recipients.add(json.readValue(body, J.class));
      reply(ex, 200, "application/json", "{\"status\":\"accepted\"}");
    }
    else if (path.matches("/experian/xts/registration/cust/[^/]+/application/[^/]+/token") && body.length > 0 && json.readValue(body, J.class).s("DeviceToken") != null)
      reply(ex, 200, "application/json", json.writeValueAsBytes(m("Push_Registration_Id", "PRID-" + Integer.toHexString(json.readValue(body, J.class).s("DeviceToken").hashCode()))));
    else reply(ex, path.endsWith("/token") ? 400 : 401, "application/json", "{\"error\":\"refused\"}");
  }

  /** Branch's install and open answer the opened link's query parameters as its data, plus +clicked_branch_link; a launch without a link gets none. */
  private void branch(HttpExchange ex, String path, byte[] body) throws IOException {
    J request = body.length == 0 ? new J() : json.readValue(body, J.class), answer = m("session_id", Rpc.token(), "identity_id", "id-" + request.s("hardware_id"),
        "device_fingerprint_id", "fp-" + request.s("hardware_id"), "link", baseUrl() + "/branch/a/" + Rpc.token());
    String uri = request.s("external_intent_uri");
    if (path.matches("/branch/v1/(install|open)") && uri != null) {
      J data = new J(new HashMap<String, Object>(form(java.net.URI.create(uri).getRawQuery())));
      data.put("+clicked_branch_link", true);
      answer.put("data", json.writeValueAsString(data));
    }
    reply(ex, 200, "application/json", json.writeValueAsBytes(answer));
  }

  /** Signs a subscription to the member's own presence channel (Pusher's HTTP authorizer protocol). */
  private void pusherAuth(HttpExchange ex, Map<String, String> f, Integer member) throws IOException {
    String channel = f.get("channel_name"), socket = f.get("socket_id");
    if (member == null || socket == null || !PusherEndpoint.channel(member).equals(channel)) {
      reply(ex, 403, "text/plain", "Forbidden");
      return;
    }
    String data = json.writeValueAsString(m("user_id", "" + member, "user_info", m("name", store.members.get(member).get("first_name"))));
    reply(ex, 200, "application/json", json.writeValueAsBytes(m("auth", PusherEndpoint.sign(socket + ":" + channel + ":" + data), "channel_data", data)));
  }

  /**
   * The web pages the app shows; their links are the signals its WebViewClients catch ({} is the org_id or status, {pk}
   * the employer's pk). A confirming link goes through /confirm/{signal}, which records the choice and redirects to
   * https://{signal}.
   */
  private static final String ELIGIBILITY = "/eligibility/employer/1/ Northwind|/eligibility/employer/2/ Contoso|https://userwaseligible/ Covered|"
      + "https://user_skipped/eligibility Skip|https://usercanceled/ Cancel|https://agreement_yes/eligibility Agree|https://agreement_no/eligibility Disagree";
  private static final Map<String, String> PAGES = Map.of(
      "/eligibility/", ELIGIBILITY,
      "/eligibility/practice/", ELIGIBILITY.replace("https://userwaseligible/", "/confirm/userwaseligible/?practice=11"),
      "/eligibility/employer/\\d+/", "/confirm/userwaseligible/?employer={pk} Confirm|https://user_skipped/employer Skip",
      "/eligibility/insurance/", "/confirm/{}/?status={} Continue|https://user_skipped/insurance Skip|https://usercanceled/ Cancel",
      "/health_systems/membership/", "/confirm/agreement_yes/{}?org_id={}&member=yes Agree|/confirm/agreement_no/{}?org_id={}&member=no Disagree|"
          + "/confirm/user_multicare_no/{}?org_id={}&member=no Not a member",
      "/marketing/pricing/.*", "# Doctor $49, therapy $99, psychiatry $199, lactation $49");

  private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
    String links = PAGES.entrySet().stream().filter(e -> path.matches(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
    if (path.equals("/static/pharm_picker/picker.html")) {
      double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lon = Double.parseDouble(q.getOrDefault("long", "0"));
      links = String.join("|", store.pharmacies.stream().sorted(Comparator.comparingDouble(p -> Math.hypot(p.d("latitude") - lat, p.d("longitude") - lon)))
          .map(p -> "http://userdidpickpharmacy/" + p.get("pharm_id") + "? " + p.s("name")).toList());
    }
    if (links == null) {
      reply(ex, 404, "text/plain", "Not found");
      return;
    }
    StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><ul>");
    for (String link : links.replace("{}", q.getOrDefault("org_id", q.getOrDefault("status", "in_network"))).replace("{pk}", path.replaceAll("\\D", "")).split("\\|"))
      html.append("<li><a href=\"").append(link.split(" ", 2)[0]).append("\">").append(link.split(" ", 2)[1]).append("</a></li>");
    reply(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
  }

  /**
   * A page's confirming link: records for the signed-in member the employer (pk), the practice (org_id), a health
   * system's membership answer (org_id and member yes/no, kept as the practice yes/no) or the insurance status, then
   * redirects to the signal. A page without the member's session cookie records nothing.
   */
  private void confirm(HttpExchange ex, String signal, Map<String, String> q, Integer member) throws IOException {
    J mem = member == null ? new J() : store.members.get(member);
    store.employers.stream().filter(e -> e.s("pk").equals(q.get("employer"))).findFirst()
        .ifPresent(e -> mem.putAll(m("employer", e.get("name"), "employer_logo", e.get("logo"), "cobranding_logo_popup", e.get("logo"))));
    store.organizations.stream().filter(o -> o.s("org_id").equals(q.get("org_id")) || o.s("org_id").equals(q.get("practice"))).findFirst().ifPresent(o -> mem.putAll(
        q.get("member") == null ? m("practice", o.get("org_name"), "practice_logo", o.get("logo"))
            : m("practice", q.get("member"), "organization_id", q.get("member").equals("yes") ? o.get("org_id") : null)));
    if (q.get("status") != null && mem.j("_insurance") != null) mem.j("_insurance").put("status", q.get("status"));
    ex.getResponseHeaders().set("Location", "https://" + signal);
    reply(ex, 302, "text/plain", "");
  }

  private static void reply(HttpExchange ex, int status, String type, String body) throws IOException { reply(ex, status, type, body.getBytes()); }

  private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(body); }
  }

  private static Map<String, String> form(String text) {
    Map<String, String> out = new HashMap<>();
    // A key given twice keeps only its last value, because each pair is put into a HashMap.
    // URL-encoded form decoding as the standard defines it keeps every pair, duplicates included.
    if (text != null) for (String pair : text.split("&")) if (pair.contains("="))
      out.put(URLDecoder.decode(pair.split("=", 2)[0], UTF8), URLDecoder.decode(pair.split("=", 2)[1], UTF8));
    return out;
  }

  private static final java.nio.charset.Charset UTF8 = java.nio.charset.StandardCharsets.UTF_8, RAW = java.nio.charset.StandardCharsets.ISO_8859_1;

  private static String text(Map<String, Object[]> parts, String name, String otherwise) {
    Object[] part = parts.get(name);
    return part == null ? otherwise : new String((byte[]) part[2], UTF8);
  }

  /** name -> {file name, content type, bytes} for each part of a multipart/form-data body. */
  static Map<String, Object[]> multipart(byte[] body, String contentType) {
    Map<String, Object[]> parts = new HashMap<>();
    Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
    if (!bm.find()) return parts;
    String all = new String(body, RAW), boundary = "--" + bm.group(1);
    for (int pos = all.indexOf(boundary), head, next; pos >= 0 && (head = all.indexOf("\r\n\r\n", pos)) > 0 && (next = all.indexOf(boundary, head)) > 0; pos = next) {
      String headers = all.substring(pos, head);
      parts.put(group(headers, "\\bname=\"([^\"]*)\""), new Object[]{group(headers, "filename=\"([^\"]*)\""),
          group(headers, "(?i)Content-Type: *([^\\s;]+)"), Arrays.copyOfRange(body, head + 4, next - 2)});
    }
    return parts;
  }

  private static String group(String text, String regex) {
    Matcher m = Pattern.compile(regex).matcher(text);
    return m.find() ? m.group(1) : null;
  }
}
