/*
 * Backend stand-in, part 2 of 4: the 95 JSON-RPC methods the app calls, working on the Store, and the
 * provider-side actions. Errors come from the rules that cause them, e.g. 1000 no session, 4060 no
 * doctor free, 7012 card refused, 11002 slot taken, 11031 late cancellation, 15004 question limit.
 */
package backend;

import static backend.Store.*;

import java.util.*;

/**
 * Answers the app's JSON-RPC calls against one shared Store. The constructor registers a handler
 * for each method name, and call() looks the name up, turns the session id into the member it
 * belongs to, and rejects non-public methods when there is no session before it runs the handler.
 * Handlers keep all lasting state in the Store's maps: members, sessions, calls, holds, threads
 * and documents. memberId and session are per-call fields, and the provider-side methods at the
 * bottom change the same calls, so those methods and call() are synchronized on this object. A
 * visit either starts on demand with appointment_status 1 (waiting) or goes hold → book with
 * status 0; ringAppointment sets 2 (provider ready), and acceptance sets 3, at which point the
 * member may start the call.
 */
final class Rpc {
  /**
   * A registered handler whose return value is the RPC result. It can fail by throwing an Error
   * that carries an RPC code.
   */
  interface Method { Object run(J p) throws Exception; }
  /**
   * Pushes a named event with data to one member's channel; only the provider-side methods below
   * use it.
   */
  interface Events { void send(int memberId, String event, J data); }

  /**
   * Error is unchecked, so the handler lambdas can throw it. code is the RPC error code, and data
   * is an optional payload: 4060 uses it to carry the slot hold offered in place of an on-demand
   * visit.
   */
  static final class Error extends RuntimeException {
    final int code;
    final Object data;
    Error(int code, String message, Object data) { super(message); this.code = code; this.data = data; }
  }

  /**
   * PASSWORD requires 8 or more characters with at least one digit, one lower-case and one
   * upper-case letter, and no whitespace: "Passw0rd" passes and "password1" fails. SERVER_TYPES
   * starts with a comma, so split(",") leaves index 0 empty and a call's _type can index the name
   * directly, as signNote does.
   */
  static final String PASSWORD = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}$", SERVER_TYPES = ",Call,PsychCall,PsychiatristCall,LcCall";
  /**
   * String.matches must match the whole method name, so members.get_doctor_bio passes through
   * get_\w+_bios? and members.psych.get_all_available_appointments passes through the last
   * alternative. Every other method needs a session.
   */
  private static final String PUBLIC = "members\\.(register|login|logout|get_settings|get_terms|check_client_version|get_serviceability_info|partner_deeplink)"
      + "|users\\..*|eligibility\\.get_payers|health_systems\\..*|erx\\..*|members\\.get_\\w+_bios?|.*get_\\w*available_appointments";

  final Store s;
  final Events events;
  private final Map<String, Method> methods = new HashMap<>();
  /**
   * Set anew on every call() from the session id; me(), ownCall, myCalls and the other
   * member-scoped helpers read them.
   */
  private Integer memberId;
  private String session;

  /**
   * An unknown method name fails with -32601 before the session check, so signed-out callers get
   * the same answer. The session is stored before the check so that members.logout can remove it.
   */
  synchronized Object call(String name, Map<String, Object> params, String sessionId) throws Exception {
    Method m = methods.get(name);
    if (m == null) throw new Error(-32601, "Method not found: " + name, null);
    session = sessionId;
    // An unknown or logged-out session id gives a null member, the same as no session.
    memberId = sessionId == null ? null : s.sessions.get(sessionId);
    // Public methods run with memberId null. That is why save_log, get_serviceability_info, the
    // pharmacy search and the organization lookup all test it before they call me().
    if (memberId == null && !name.matches(PUBLIC)) throw err(1000, "Not signed in.");
    return m.run(new J(params));
  }

  static Error err(int code, String message) { return new Error(code, message, null); }
  /**
   * A random UUID without its dashes, giving 32 hex characters. It is used for session ids,
   * recovery tokens and video tokens.
   */
  static String token() { return UUID.randomUUID().toString().replace("-", ""); }
  /**
   * Valid only after call() has found a session; public handlers must check memberId first.
   */
  private J me() { return s.members.get(memberId); }
  /**
   * Registers the handler under each space-separated name, so aliases such as
   * members.psych.start_call share one body.
   */
  private void on(String names, Method m) { for (String n : names.split(" ")) methods.put(n, m); }
  /**
   * Any nonzero end_status counts as ended: endCall and members.end_call set 1, and cancellation
   * sets 4.
   */
  private static boolean ended(J c) { return c.i("end_status") != 0; }
  /**
   * Cancellation window in minutes: 1440 (a day) for PSYCH and 60 for every other type.
   * get_settings reports these values, and book and cancel_appointment apply them.
   */
  private static int limit(int type) { return type == PSYCH ? 1440 : 60; }
  /** How long a slot stays held, in seconds. */
  private static final int HOLD = 600;

  /**
   * A case-insensitive linear scan that returns the first match. Records without an email, such as
   * custodial children, never match, so those members cannot log in.
   */
  J byEmail(String email) {
    return s.members.values().stream().filter(x -> x.s("email") != null && x.s("email").equalsIgnoreCase(email)).findFirst().orElse(null);
  }

  /**
   * The same 4004 answers both a missing call and another member's call, so the two cases look
   * alike to the caller.
   */
  private J ownCall(int id) {
    J c = s.calls.get(id);
    if (c == null || !c.get("_member_id").equals(memberId)) throw err(4004, "No such visit.");
    return c;
  }

  /**
   * Includes the member's ended calls.
   */
  private List<J> myCalls() { return s.calls.values().stream().filter(c -> c.get("_member_id").equals(memberId)).toList(); }

  /**
   * Compares months as year*12+month, adding 1 because Calendar.MONTH starts at 0. A card for
   * 5/2024 gives 24293; in May 2024 the current month is also 24293, which is not less, so the
   * card is still valid. In June 2024 it has expired.
   */
  private static boolean expired(J card) {
    Calendar now = Calendar.getInstance();
    return card.i("_year") * 12 + card.i("_month") < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
  }

  /** A free-visit coupon is used up; otherwise the card on file has to authorise the charge. */
  private void charge() {
    // Only a coupon with free_call_credit pays for the visit, and it is used up. With any other
    // coupon or none, the card must exist, be unexpired and not be marked declined, or the call
    // fails with 7012.
    J coupon = me().j("_coupon"), card = me().j("_card");
    if (coupon != null && coupon.b("free_call_credit")) me().remove("_coupon");
    else if (card == null || expired(card) || card.b("_declined")) throw err(7012, "Card not authorized.");
  }

  /** Holds a free slot of the length (seconds; 0: one slot) for HOLD seconds, releasing the member's previous hold. */
  private J hold(J p, int time, long previous, int length) {
    // A null provider (none found by the caller) also gives 11002. The previous hold id goes to
    // openSlots so the member can hold the time again.
    if (p == null || !s.openSlots(p, previous, length).contains(time)) throw err(11002, "Slot not available.");
    J old = s.holds.get(previous);
    // The previous hold is released only if it belongs to the caller; another member's hold id is
    // left alone.
    if (old != null && old.get("_member_id").equals(memberId)) s.holds.remove(previous);
    long id = s.id();
    // The hold records both doctor_id and _provider_id. A length of 0 stores SLOT, so book can
    // later compare lengths.
    J h = m("appointment_hold_id", id, "appointment_time", time, "doctor_id", p.get("id"), "_provider_id", p.get("id"), "_member_id", memberId, "_expires", now() + HOLD,
        "_length", length > 0 ? length : SLOT);
    s.holds.put(id, h);
    return h;
  }

  /** Holds the earliest open MD slot (pediatric doctors only for a minor). */
  private J holdNext(boolean minor) {
    // Keeps the MD whose first open slot comes earliest. The strict < means a tie goes to the
    // provider listed first. If no doctor has a slot, best stays null and hold() throws 11002.
    J best = null;
    int time = Integer.MAX_VALUE;
    for (J d : s.providers(MD)) {
      List<Integer> open = s.openSlots(d, -1, 0);
      if ((!minor || d.b("pediatric")) && !open.isEmpty() && open.get(0) < time) { best = d; time = open.get(0); }
    }
    return hold(best, time, -1, 0);
  }

  /**
   * Shapes a hold as the app's appointment. call_id is 0 because no call exists yet, the price is
   * fixed at 49.00, and the slot length is SLOT/60 minutes.
   */
  private static J appointment(J h) {
    return m("appointment_status", 0, "appointment_time", h.get("appointment_time"), "appointment_segment_length", SLOT, "appointment_slot_length", SLOT / 60,
        "appointment_price", "49.00", "call_id", 0, "appointment_hold_id", h.get("appointment_hold_id"));
  }

  /**
   * A new call starts with appointment_status 1, which acceptWaitingCall requires of an on-demand
   * call. book overwrites it to 0 for a scheduled visit.
   */
  private J newCall(int type, J provider, J p) {
    int id = s.id(), child = p.i("custodial_member_id");
    J c = m("call_id", id, "creation_time", now(), "end_status", 0, "start_time", 0, "duration", 0, "segment_length", SEGMENT_LENGTHS[1],
        "review_of_systems", p.get("review_of_systems"), "pre_call_questionnaire", p.get("pre_call_questionnaire"), "abort_time_limit", 180,
        "free_cancellation", true, "appointment_status", 1, "appointment_time", 0, "chart_signed", false, "is_transferable", false,
        "paid_extension_request_active", false, "is_psychiatrist", provider != null && provider.b("is_psychiatrist"), "_member_id", memberId, "_type", type);
    // The child's name is added only when custodial_member_id is one of the caller's children; any
    // other id is ignored.
    if (me().set("_children").contains(child)) c.put("custodial_member_name", s.members.get(child).s("first_name") + " " + s.members.get(child).s("last_name"));
    // On-demand calls get no provider here; acceptWaitingCall assigns one later.
    if (provider != null) assign(c, provider);
    s.calls.put(id, c);
    return c;
  }

  private void assign(J c, J p) {
    // The key prefix follows the call type: an LC call gets lc_id and lc_name. Every other type,
    // psychiatrist included, gets the psychologist_ keys.
    String key = c.i("_type") == MD ? "doctor" : c.i("_type") == LC ? "lc" : "psychologist";
    c.putAll(m(key + "_id", p.get("id"), key + "_name", p.get("name"), "_provider_id", p.get("id"), "provider_pic_url", p.get("pic_url"), "provider_bio", s.bio(p)));
  }

  /**
   * Turns the member's hold into a scheduled visit of the chosen length (appointment_length minutes, else the segment's,
   * else the hold's). A member keeps one open MD appointment at a time, which members.cancel_appointment cancels.
   */
  private J book(J p, int type, String providerKey) {
    // The provider is looked up by the booking's type, so holding a slot of one type and booking
    // it as another finds no provider and fails with 11002.
    J h = s.holds.get(p.l("appointment_hold_id")), provider = h == null ? null : s.provider(h.i("_provider_id"), type);
    // Length in seconds: appointment_length 30 gives 1800; otherwise a segment_id inside
    // SEGMENT_LENGTHS picks that entry; otherwise the hold's own _length is used.
    int segment = p.i("segment_id"), length = p.i("appointment_length") > 0 ? p.i("appointment_length") * 60
        : segment > 0 && segment < SEGMENT_LENGTHS.length ? SEGMENT_LENGTHS[segment] : h == null ? 0 : h.i("_length");
    // The hold must exist, belong to the caller, match the requested time and, when providerKey is
    // given, the requested provider. If the chosen length differs from the held one, the time must
    // still be open for the new length.
    if (h == null || provider == null || !h.get("_member_id").equals(memberId) || h.i("appointment_time") != p.i("appointment_time")
        || providerKey != null && h.i("_provider_id") != p.i(providerKey) || length != h.i("_length") && !s.openSlots(provider, h.l("appointment_hold_id"), length).contains(h.i("appointment_time")))
      throw err(11002, "Slot not available.");
    // Only scheduled MD visits count toward the limit of one; an on-demand call has
    // appointment_time 0 and does not.
    if (type == MD && myCalls().stream().anyMatch(c -> !ended(c) && c.i("_type") == MD && c.i("appointment_time") > 0))
      throw err(11004, "You already have a doctor appointment scheduled. Please cancel it before booking another.");
    // charge runs before the hold is removed, so a refused card (7012) leaves the slot held.
    charge();
    s.holds.remove(h.l("appointment_hold_id"));
    J c = newCall(type, provider, p);
    // free_cancellation is true only when the visit is more than the type's limit away. For an MD
    // visit 2 hours out, 7200 > 3600 gives true; at 30 minutes out it gives false.
    c.putAll(m("appointment_status", 0, "appointment_time", h.get("appointment_time"), "appointment_segment_length", length, "segment_length", length,
        "free_cancellation", h.i("appointment_time") - now() > limit(type) * 60));
    return s.callView(c);
  }

  /**
   * Maps each open time to the ids of providers free then, and maps each provider id to its bio.
   * The TreeMap orders times as strings, which matches time order while they have the same number
   * of digits.
   */
  private J availability(List<J> providers, long hold, int minutes, String infoKey) {
    Map<String, List<Object>> slots = new TreeMap<>();
    J info = m();
    for (J p : providers) {
      info.put(p.s("id"), s.bio(p));
      for (int t : s.openSlots(p, hold, minutes * 60)) slots.computeIfAbsent("" + t, k -> new ArrayList<>()).add(p.get("id"));
    }
    return m("available_slots", slots, infoKey, info);
  }

  /** The providers of the type with these ids (null: all), psychiatrists only when the request asks for them. */
  private List<J> only(int type, J request, Object ids) {
    // ids must be a List to filter; any other non-null value lets no provider through. Providers
    // must also match the request's is_psychiatrist flag.
    return s.providers(type).stream().filter(p -> (ids == null || ids instanceof List<?> l && l.contains(p.get("id"))) && p.b("is_psychiatrist") == request.b("is_psychiatrist")).toList();
  }

  private J thread(J p, boolean psych) {
    J t = s.threads.get(p.i("thread_id"));
    // A missing thread, another member's thread, and a thread of the other kind (psych chat versus
    // medical question) all give 15002.
    if (t == null || !t.get("_member_id").equals(memberId) || t.b("is_psych_chat") != psych) throw err(15002, "No such conversation.");
    return t;
  }

  private List<J> threads(boolean psych) {
    return s.threads.values().stream().filter(t -> t.get("_member_id").equals(memberId) && t.b("is_psych_chat") == psych).map(t -> s.threadView(t, false)).toList();
  }

  private static J message(String body, Object sender, Object name, Object picture) {
    return m("body", body, "sender_id", sender, "sender_name", name, "sent_at", now(), "encoded_picture", picture, "include_see_provider", false);
  }

  private J history(boolean past) {
    // The lists are indexed 0 for MD, 1 for LC and 2 for every other type. Past lists hold ended
    // calls. Upcoming lists hold open calls with a time, so an on-demand visit appears in neither
    // until it ends.
    List<List<J>> byType = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    for (J c : myCalls())
      if (past ? ended(c) : !ended(c) && c.i("appointment_time") > 0) byType.get(c.i("_type") == MD ? 0 : c.i("_type") == LC ? 1 : 2).add(s.callView(c));
    return past ? m("doctor_calls", byType.get(0), "lc_calls", byType.get(1), "psychologist_calls", byType.get(2))
        : m("doctor_appointments", byType.get(0), "lactation_appointments", byType.get(1), "psychologist_appointments", byType.get(2));
  }

  /**
   * Doubles every second digit counting from the right and subtracts 9 when the result exceeds 9.
   * For 4111111111111111 the sum is 8 + 14 + 8 = 30, so the number passes. The caller checks that
   * the string is all digits first.
   */
  static boolean luhn(String number) {
    int sum = 0;
    for (int k = 0; k < number.length(); k++) {
      int d = (number.charAt(number.length() - 1 - k) - '0') * (k % 2 + 1);
      sum += d > 9 ? d - 9 : d;
    }
    return sum % 10 == 0;
  }

  @SuppressWarnings("unchecked")
  Rpc(Store store, Events events) {
    s = store;
    this.events = events;
    on("members.register", p -> {
      // Checks run in order: email format (2002), password strength (2003), then duplicate email
      // (2001). Registering creates no session; the app must log in next.
      if (p.s("email") == null || !p.s("email").matches("[^@\\s]+@[^@\\s]+\\.\\w+")) throw err(2002, "Invalid email.");
      if (p.s("password") == null || !p.s("password").matches(PASSWORD)) throw err(2003, "Password too weak.");
      if (byEmail(p.s("email")) != null) throw err(2001, "Email already registered.");
      int id = s.id();
      s.members.put(id, m("_id", id, "email", p.s("email"), "_password", p.s("password"), "dob", p.s("dob"), "_consent", p.b("consent"),
          "account_creation_date", String.format("%tF", new Date()), "has_entered_insurance", false));
      return m("member_id", id);
    });
    on("members.login", p -> {
      J mem = byEmail(p.s("email"));
      // The same 1001 answers an unknown email and a wrong password.
      if (mem == null || !mem.get("_password").equals(p.get("password"))) throw err(1001, "Wrong email or password.");
      String sid = token();
      s.sessions.put(sid, mem.i("_id"));
      mem.put("_app_token", p.get("app_token"));
      return m("session_id", sid, "user_id", mem.get("_id"), "member_id", mem.get("_id"), "account_creation_date", mem.get("account_creation_date"));
    });
    // Returns true only when the current session existed and was removed.
    on("members.logout", p -> s.sessions.remove(session) != null);
    on("users.request_password_recovery_link", p -> {
      J mem = byEmail(p.s("email"));
      // Answers sent: true whether or not the email belongs to a member.
      if (mem != null) mem.put("_recovery_token", token());
      return m("sent", true);
    });
    // A public method, so a signed-out caller gets saved: false and nothing is stored.
    on("users.save_log", p -> m("saved", memberId != null && me().list("_logs").add(p.get("log"))));
    on("members.get_settings", p -> m("cancellation_grace_period_minutes", 5, "hold_time_limit", HOLD, "lc_appointment_cancellation_limit_minutes", limit(LC),
        "md_appointment_cancellation_limit_minutes", limit(MD), "psych_appointment_cancellation_limit_minutes", limit(PSYCH),
        "wait_time_mandate_appointment_minutes", 60, "wait_time_max_increase_threshold_minutes", 15, "wait_time_suggest_appointment_minutes", 30,
        "is_running_promotion", false, "mixpanel", m("token", "stand-in-mixpanel-token")));
    // The agreements are pages the app shows in a WebView, so each is answered as a loadable URL.
    on("members.get_terms", p -> m("site_privacy_policy", "data:text/plain,Privacy policy.", "terms_and_conditions", "data:text/plain,Terms and conditions.", "hipaa_privacy_practices",
        "data:text/plain,HIPAA notice.", "free_visit_terms_and_conditions", "data:text/plain,One free visit per member.", "use_of_health", "data:text/plain,Use of health data.",
        "member_education", "data:text/plain,Health tips."));
    // Each member's FRIEND<id> code is created once and carries free_call_credit, so whoever
    // applies it gets the next charged visit free.
    on("members.get_share_info", p -> {
      String code = "FRIEND" + memberId, text = "Your first video visit is free with code " + code + ".";
      s.coupons.putIfAbsent(code, m("discount", "49.00", "free_call_credit", true, "code", code));
      return m("coupon", s.coupons.get(code), "offer_message", "Give a friend a free visit.", "email_subject", "A free video visit",
          "email_body", text, "facebook", text, "twitter", text, "sms", text, "fb_image_url", null);
    });
    on("members.get_id", p -> String.valueOf(memberId));
    on("members.get_insurance", p -> {
      J ins = me().j("_insurance");
      if (ins == null) return null;
      J payer = s.payers.stream().filter(y -> y.i("id") == ins.i("payer_id")).findFirst().orElseThrow();
      return m("payer_name", payer.get("name"), "insurance_member_id_label", payer.get("member_id_display"), "insurance_member_id", ins.get("insurance_member_id"),
          "insurance_group_id_label", payer.get("group_number_display"), "insurance_group_id", ins.get("group_id"));
    });
    // Compares client_version as a number with the Store's minimum and current versions.
    on("members.check_client_version", p -> m("meets_minimum", p.d("client_version") >= s.minimumVersion, "is_current", p.d("client_version") >= s.currentVersion));
    on("members.update_app_token", p -> { me().put("_app_token", p.get("app_token")); return m("app_type", p.get("app_type"), "app_token", p.get("app_token")); });
    // Member codes, all of which can appear together: 8 no consent, 10 missing name or birth date,
    // 12 no card, 11 card expired.
    on("members.get_serviceability_info", p -> {
      List<Integer> codes = new ArrayList<>();
      List<Object> data = new ArrayList<>();
      J mem = memberId == null ? null : me(), hold = null;
      if (mem != null) {
        if (!mem.b("_consent")) codes.add(8);
        if (mem.get("first_name") == null || mem.get("dob") == null) codes.add(10);
        if (mem.j("_card") == null) codes.add(12); else if (expired(mem.j("_card"))) codes.add(11);
        for (J c : myCalls()) {
          // Per call: an ended call gives 9 when end_status is 1 and no survey was saved. A
          // started call gives 6 for MD, 5 for LC and 4 otherwise. An unstarted on-demand call
          // gives 7. A scheduled visit less than 900 seconds away gives 1 for MD, 3 for LC and 2
          // otherwise. Anything else gives 0.
          int t = c.i("_type"), code = ended(c) ? (c.i("end_status") == 1 && c.get("feedback") == null ? 9 : 0)
              : c.i("start_time") > 0 ? (t == MD ? 6 : t == LC ? 5 : 4) : c.i("appointment_time") == 0 ? 7
              : c.i("appointment_time") - now() < 900 ? (t == MD ? 1 : t == LC ? 3 : 2) : 0;
          // Adding to a list always succeeds, so data holds the view of only the first call that
          // produced a code.
          if (code > 0 && codes.add(code) && data.isEmpty()) data.add(s.callView(c));
        }
        // Holds a slot automatically only for a signed-in member while doctors are on duty;
        // holdNext can still throw 11002.
        if (p.b("auto_hold_appointment") && s.doctorsOnDuty) hold = holdNext(false);
      }
      // Without a latitude the location counts as served. Otherwise it must fall in a box around
      // 47.3, -120.8: for 47.6, -122.3 the offsets are 0.3 and 1.5, so it is served.
      boolean served = p.s("latitude") == null || Math.abs(p.d("latitude") - 47.3) < 1.8 && Math.abs(p.d("longitude") + 120.8) < 4;
      String price = mem != null && mem.j("_coupon") != null && mem.j("_coupon").b("free_call_credit") ? "0.00" : "49.00";
      // The hour comes from Los Angeles time for a served location and New York time otherwise.
      int hour = java.time.ZonedDateTime.now(java.time.ZoneId.of(served ? "America/Los_Angeles" : "America/New_York")).getHour();
      // The opening window may wrap midnight. With hours 8 and 20, the service is open from 8
      // until 19:59. With 20 and 6, it is open from 20:00 until 5:59.
      boolean open = s.hours[0] <= s.hours[1] ? s.hours[0] <= hour && hour < s.hours[1] : hour >= s.hours[0] || hour < s.hours[1];
      // The count of free doctors is the MD providers minus open MD calls already accepted (status
      // 3), or 0 when off duty or outside hours.
      long free = s.doctorsOnDuty && open ? s.providers(MD).size() - s.calls.values().stream().filter(c -> !ended(c) && c.i("appointment_status") == 3 && c.i("_type") == MD).count() : 0;
      return m("member_serviceability", m("member_is_serviceable", codes.isEmpty(), "member_unserviceable_codes", codes, "data", data),
          "location_serviceability", m("location_is_serviceable", served ? List.of(MD, PSYCH, PSYCHIATRIST, LC) : List.of(), "location_string",
              served ? "Washington" : "your state", "on_demand_segment", s.segment(1, price), "scheduled_segment", s.segment(2, price),
              "psychologist_segments", List.of(s.segment(3, "59.00"), s.segment(6, "99.00")), "psychiatrist_segments", List.of(s.segment(4, "199.00"), s.segment(7, "99.00")),
              "lactation_segments", List.of(s.segment(5, "49.00"))),
          "doctor_activity", m("wait_time_estimate", s.waitEstimate(Integer.MAX_VALUE), "next_appointment_hold", hold == null ? null : appointment(hold),
              "num_callable_doctors", free, "num_available_doctors", free,
              "after_hours_message", open ? null : String.format("Our doctors see on-demand visits from %d:00 to %d:00 local time.", s.hours[0], s.hours[1])),
          "consent_info", mem == null ? null : m("agreed_to_education", mem.b("_education"), "agreed_to_use_of_health", mem.b("_use_of_health")));
    });
    on("members.get_account_info", p -> {
      J info = me().pub();
      // Fills in an employer from the email domain only when the member has none recorded.
      if (info.get("employer") == null) s.employers.stream().filter(e -> me().s("email").toLowerCase().endsWith("@" + e.s("_domain"))).findFirst()
          .ifPresent(e -> info.putAll(m("employer", e.get("name"), "employer_logo", e.get("logo"), "cobranding_logo_popup", e.get("logo"))));
      return info;
    });
    on("members.save_account_info", p -> {
      String pw = p.s("password");
      // The current password is required when changing to a different password, or whenever
      // current_password is sent; resending the same password needs none. This check runs before
      // the strength check.
      if ((pw != null && !pw.equals(me().get("_password")) || p.s("current_password") != null) && !me().get("_password").equals(p.get("current_password")))
        throw err(1002, "Wrong current password.");
      if (pw != null && !pw.matches(PASSWORD)) throw err(2003, "Password too weak.");
      J other = byEmail(p.s("email"));
      // An email held by another member gives 2001; the member's own email passes.
      if (other != null && other != me()) throw err(2001, "Email already registered.");
      if (pw != null) me().put("_password", pw);
      // Only fields present in the request are changed.
      for (String f : List.of("email", "first_name", "last_name", "middle_name", "prefix", "suffix", "gender")) if (p.s(f) != null) me().put(f, p.s(f));
      return m("success", true);
    });
    on("members.get_custodial_accounts", p -> me().set("_children").stream()
        .map(id -> m("member_id", id, "member_name", s.members.get(id).s("first_name") + " " + s.members.get(id).s("last_name"), "dob", s.members.get(id).s("dob"))).toList());
    on("members.save_custodial_account", p -> {
      if (p.s("first_name") == null || p.s("last_name") == null || p.s("dob") == null) throw err(3004, "Name and birth date needed.");
      int id = s.id();
      s.members.put(id, m("_id", id, "first_name", p.s("first_name"), "last_name", p.s("last_name"), "dob", p.s("dob"), "gender", p.s("gender")));
      // Listing the child under the parent is what lets newCall attach the child's name to a
      // visit.
      me().set("_children").add(id);
      return m("custodial_member_id", id);
    });
    // Addresses are stored per address_type; save_credit_card writes its address_info as type 2.
    on("members.get_address", p -> Optional.ofNullable(me().get("_address_" + p.i("address_type"))).orElseThrow(() -> err(3005, "No address on file.")));
    on("members.save_address", p -> {
      // Accepts 5 digits, optionally followed by a dash and 4 more.
      if (p.s("postal_code") == null || !p.s("postal_code").matches("\\d{5}(-\\d{4})?")) throw err(3002, "Invalid zip code.");
      me().put("_address_" + p.i("address_type"), m("street_address", p.s("street_address"), "extended_address", p.s("extended_address"), "locality",
          p.s("locality"), "state_code", p.s("state_code"), "postal_code", p.s("postal_code"), "address_type", p.i("address_type")));
      return m("member_address_id", s.id());
    });
    on("members.save_phone_number", p -> {
      // Non-digits are stripped first: "(206) 555-0100" leaves 10 digits and is accepted, while 12
      // or more digits are refused.
      String digits = String.valueOf(p.get("phone_number")).replaceAll("\\D", "");
      if (digits.length() < 10 || digits.length() > 11) throw err(3003, "Invalid phone number.");
      me().putAll(m("phone_number", digits, "phone_number_type", p.i("phone_number_type")));
      return m("member_phone_number_id", "" + s.id());
    });
    on("members.get_credit_card", p -> {
      J card = me().j("_card");
      return card == null || expired(card) && !p.b("return_expired") ? m()
          : m("credit_card", m("card_type", card.get("card_type"), "last_4", card.get("last_four"), "expiration_month", String.format("%02d", card.i("_month")),
              "expiration_year", String.valueOf(card.get("_year")), "expired", expired(card)));
    });
    on("members.save_credit_card", p -> {
      // Each field arrives encrypted. A field that fails to decrypt comes back null and triggers
      // that field's error below.
      String number = CardCipher.decrypt(p.s("card_number")), cvv = CardCipher.decrypt(p.s("cvv"));
      String month = CardCipher.decrypt(p.s("expiration_month")), year = CardCipher.decrypt(p.s("expiration_year"));
      if (number == null || !number.matches("\\d{13,19}") || !luhn(number)) throw err(7001, "Invalid card number.");
      if (cvv == null || !cvv.matches("\\d{3,4}")) throw err(7003, "Invalid security code.");
      // Accepts a 1- or 2-digit month and a 2- or 4-digit year, such as 7/2027 or 07/27.
      if (month == null || year == null || !(month + "/" + year).matches("\\d{1,2}/(\\d\\d)?\\d\\d")) throw err(7004, "Invalid expiry date.");
      // The year is normalised by year % 100 + 2000, so both 27 and 2027 become 2027. The card
      // type comes from the first digit. 4000000000000002 passes Luhn but is saved as declined, so
      // every later charge fails with 7012.
      J card = m("last_four", number.substring(number.length() - 4), "_month", Integer.parseInt(month), "_year", Integer.parseInt(year) % 100 + 2000,
          "_declined", number.equals("4000000000000002"), "card_type", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "American Express" : "Card");
      // Checked after normalisation, so a past expiry date is refused without replacing the card
      // on file.
      if (expired(card)) throw err(7002, "Card expired.");
      me().put("_card", card);
      me().put("_address_2", p.j("address_info"));
      return m("member_payment_method_id", s.id(), "member_address_id", s.id());
    });
    on("members.apply_coupon", p -> {
      // Codes are trimmed and upper-cased, so " friend12" matches FRIEND12.
      String code = String.valueOf(p.get("coupon_code")).trim().toUpperCase();
      if (!s.coupons.containsKey(code)) throw err(8001, "Invalid coupon.");
      // Each code works once per member. A successful apply replaces any coupon the member already
      // holds.
      if (!me().set("_used_coupons").add(code)) throw err(8002, "Coupon already used.");
      me().put("_coupon", s.coupons.get(code));
      return m("coupon", s.coupons.get(code), "success_message", "Coupon " + code + " applied.");
    });
    on("members.gift_call", p -> {
      // Uses charge(), so a held free-visit coupon is spent on the gift.
      charge();
      me().list("_gifts").add(m("recipient_first_name", p.s("recipient_first_name"), "recipient_last_name", p.s("recipient_last_name"), "recipient_email", p.s("recipient_email")));
      return m("succeeded", true);
    });
    // These three preference setters always return true.
    on("members.update_member_consent_preference", p -> me().put("_consent", p.b("consent")) != null || true);
    on("members.update_member_education_preference", p -> me().put("_education", p.b("consent")) != null || true);
    on("members.update_use_of_health_preference", p -> me().put("_use_of_health", p.b("consent")) != null || true);
    on("members.partner_deeplink", p -> {
      J partner = s.partners.get(String.valueOf(p.get("partner_id")).toLowerCase());
      if (partner == null) throw err(9001, "Unknown partner.");
      return partner;
    });
    // True until the member has saved insurance.
    on("members.get_eligibility_flag", p -> !me().b("has_entered_insurance"));
    // Without insurance only MD visits are covered.
    on("members.get_covered_provider_types", p -> me().b("has_entered_insurance") ? List.of(MD, PSYCH, PSYCHIATRIST, LC) : List.of(MD));
    on("eligibility.get_payers", p -> s.payers);
    on("eligibility.save_insurance", p -> {
      J payer = s.payers.stream().filter(y -> y.i("id") == p.i("payer_id")).findFirst().orElseThrow(() -> err(6001, "Unknown payer."));
      // The member id is required, and the group id is required too when the payer collects group
      // numbers.
      String error = p.s("insurance_member_id") == null ? "Please enter your " + payer.s("member_id_display") + "."
          : payer.b("collect_group_number") && p.s("group_id") == null ? "Please enter your " + payer.s("group_number_display") + "." : null;
      String status = payer.b("supports_realtime_eligibility") ? "in_network" : "future_support";
      // A real-time check finds the member by name and birth date (the form's, else the account's); ids ending -02 and up are dependents'.
      J person = p.s("first_name") != null ? p : me();
      // Only real-time payers can fail for a missing name; that failure also asks the app to show
      // the name form.
      boolean unnamed = error == null && payer.b("supports_realtime_eligibility") && (person.s("first_name") == null || person.s("last_name") == null);
      if (unnamed) error = "We could not find your coverage. Please check your name and date of birth.";
      // Member ids ending -02 to -99, such as ABC-03, mark a dependent and ask for the policy
      // holder, unless one is already on file; ABC-01 does not.
      boolean dependent = error == null && p.s("insurance_member_id").matches(".*-(0[2-9]|[1-9]\\d)") && me().get("_policy_holder") == null;
      // Nothing is stored when there is an error.
      if (error == null) me().putAll(m("_insurance", m("payer_id", payer.get("id"), "insurance_member_id", p.s("insurance_member_id"), "group_id",
          p.s("group_id"), "status", status, "dob", p.s("dob")), "has_entered_insurance", true, "payer_id", payer.get("id"), "payer_name", payer.get("name"), "payer_logo", payer.get("logo")));
      return m("was_successful", error == null, "display_name_form", unnamed, "name_form", m("first_name", me().s("first_name"), "last_name",
          me().s("last_name"), "dob", me().s("dob")), "collect_policy_holder", dependent, "error", error, "insurance_status", error == null ? status : null,
          "redirect_url", error == null && payer.b("supports_realtime_eligibility") ? "/eligibility/insurance/?status=" + status : null, "payer", payer,
          "policy_holder", me().get("_policy_holder"));
    });
    on("eligibility.update_policy_holder", p -> {
      // A policy holder can be saved only after insurance exists; otherwise the call fails with
      // 6002.
      if (me().get("_insurance") == null) throw err(6002, "No insurance on file.");
      me().put("_policy_holder", m("first_name", p.s("first_name"), "last_name", p.s("last_name"), "dob", p.s("dob"), "gender", p.s("gender"),
          "relationship", p.s("relationship"), "insurance_id", p.i("insurance_id")));
      return true;
    });
    on("eligibility.get_policy_holder_information", p -> m("response", me().get("_policy_holder")));
    on("eligibility.get_potential_employers", p -> s.employers.stream().map(e -> {
      J v = e.pub();
      v.put("is_match", me().s("email").toLowerCase().endsWith("@" + e.s("_domain")));
      return v;
    }).sorted(Comparator.comparing(v -> !v.b("is_match"))).toList());
    // An organization matches within 0.5 degrees on both axes, and the first match wins. With no
    // match, or no latitude, a placeholder with org_id 0 and an error message is returned.
    // org_member is false without a session.
    on("health_systems.get_organization_by_location", p -> s.organizations.stream()
        .filter(o -> p.s("latitude") != null && Math.abs(p.d("latitude") - o.d("_lat")) < 0.5 && Math.abs(p.d("longitude") - o.d("_lon")) < 0.5)
        .findFirst().map(o -> { J v = o.pub(); v.put("org_member", memberId != null && o.get("org_id").equals(me().get("organization_id"))); return v; })
        .orElse(m("org_id", 0, "org_type", 0, "multicare_location", false, "org_member", false, "error_msg", "We could not find a health system near you.")));
    // Each filter applies only when its parameter is given. Names match as a case-insensitive
    // substring, and phone numbers are compared as digits only.
    on("erx.get_pharmacies_by_address", p -> s.pharmacies.stream().filter(x -> (p.s("name") == null || x.s("name").toLowerCase().contains(p.s("name").toLowerCase()))
        && (p.s("city") == null || x.s("_city").equalsIgnoreCase(p.s("city"))) && (p.s("state") == null || x.s("_state").equalsIgnoreCase(p.s("state")))
        && (p.s("postal_code") == null || x.s("_zip").equals(p.s("postal_code"))) && (p.s("phone_number") == null || x.s("phone").equals(p.s("phone_number").replaceAll("\\D", ""))) && (!p.b("is_24") || x.b("is_24hours"))
        && (p.get("type_filter") == null || x.i("_type") == p.i("type_filter"))).map(x -> s.pharmacyView(x, memberId == null ? null : me())).toList());
    on("members.get_favorite_pharmacies", p -> me().set("_pharmacies").stream().map(id -> s.pharmacyView(s.pharmacy((int) id), me())).toList());
    on("members.add_favorite_pharmacy", p -> {
      if (s.pharmacy(p.i("pharmacy_id")) == null) throw err(5001, "No such pharmacy.");
      return me().set("_pharmacies").add(p.i("pharmacy_id"));
    });
    on("members.remove_favorite_pharmacy", p -> me().set("_pharmacies").remove(p.i("pharmacy_id")));
    // Favourites of both kinds appear in one list. Only MDs can be callable, and only while
    // doctors are on duty.
    on("members.get_favorite_providers", p -> {
      List<J> out = new ArrayList<>();
      for (String key : List.of("_doctors", "_psychologists"))
        for (Object id : me().set(key)) {
          J d = s.provider((int) id, MD, PSYCH);
          out.add(m("doctor_name", d.get("name"), "doctor_id", id, "callable", s.doctorsOnDuty && d.i("type") == MD, "bio", s.bio(d),
              "specialties", d.get("specialties"), "available_by_appointment", !s.openSlots(d, -1, 0).isEmpty()));
        }
      return out;
    });
    on("members.add_favorite_doctor", p -> {
      // Takes a call id, not a doctor id: the favourite is the doctor of one of the member's own
      // visits, and 4004 is returned if no doctor has been assigned yet.
      Object doctor = ownCall(p.i("call_id")).get("doctor_id");
      if (doctor == null) throw err(4004, "No such visit.");
      return me().set("_doctors").add(doctor);
    });
    on("members.remove_favorite_doctor", p -> me().set("_doctors").remove(p.i("doctor_id")));
    on("members.add_favorite_psychologist", p -> {
      if (s.provider(p.i("psychologist_id"), PSYCH) == null) throw err(4001, "No such provider.");
      return me().set("_psychologists").add(p.i("psychologist_id"));
    });
    on("members.remove_favorite_psychologist", p -> me().set("_psychologists").remove(p.i("psychologist_id")));
    // Registers get_doctor_bio, get_psych_bio and get_lc_bio with their _bios lists; the id
    // parameter name follows the type.
    for (String kind : List.of("doctor", "psych", "lc")) {
      int type = kind.equals("doctor") ? MD : kind.equals("lc") ? LC : PSYCH;
      on("members.get_" + kind + "_bio", p -> {
        J d = s.provider(p.i(type == MD ? "doctor_id" : type == LC ? "lc_id" : "psychologist_id"), type);
        if (d == null) throw err(4001, "No such provider.");
        return s.bio(d);
      });
      // Lists providers licensed in the state derived from the coordinates; without both
      // coordinates the list is empty.
      on("members.get_" + kind + "_bios", p -> s.providers(type).stream().filter(d -> p.s("latitude") != null && p.s("longitude") != null
          && ((List<?>) d.get("licenses")).stream().anyMatch(l -> l.equals(Store.state(p.d("latitude"), p.d("longitude"))))).map(s::bio).toList());
    }
    // Returns only providers that match the is_psychiatrist flag and have at least one open slot.
    for (int type : new int[]{PSYCH, LC})
      on(type == LC ? "members.lc.get_scheduled_bios" : "members.psych.get_scheduled_bios", p -> s.providers(type).stream()
          .filter(d -> d.b("is_psychiatrist") == p.b("is_psychiatrist") && !s.openSlots(d, -1, 0).isEmpty()).map(s::bio).toList());
    on("members.get_available_appointments", p -> s.providers(MD).stream().filter(d -> !p.b("is_minor") || d.b("pediatric")).map(d -> {
      J v = d.pub();
      // Keeps only the listed public fields of each doctor before adding slots and ids.
      v.keySet().retainAll(List.of("gender", "bio", "credentials", "qualifications", "languages", "specialties", "licenses", "pic_url", "name"));
      v.putAll(m("available_appointments", s.openSlots(d, p.l("appointment_hold_id"), 0), "appointment_slot_length", SLOT / 60,
          "doctor_id", d.get("id"), "doctor_name", d.get("name")));
      return v;
    }).toList());
    // requested_appointment_length is in minutes; availability converts it to seconds.
    on("members.psych.get_all_available_appointments", p -> availability(only(PSYCH, p, null), p.l("appointment_hold_id"), p.i("requested_appointment_length"), "psychologist_info"));
    on("members.lc.get_all_available_appointments", p -> availability(s.providers(LC), p.l("appointment_hold_id"), p.i("requested_appointment_length"), "lc_info"));
    on("members.psych.get_provider_available_appointments", p -> availability(only(PSYCH, p, p.get("psychologist_ids")), p.l("appointment_hold_id"),
        p.i("requested_appointment_length"), "psychologist_info"));
    on("members.lc.get_provider_available_appointments", p -> availability(only(LC, p, p.get("lc_ids")), p.l("appointment_hold_id"), p.i("requested_appointment_length"), "lc_info"));
    on("members.hold_appointment members.psych.hold_appointment members.lc.hold_appointment", p -> {
      int time = p.i("appointment_time");
      long previous = p.l("appointment_hold_id");
      // The provider is chosen in this order: lc_id, psychologist_id, a positive doctor_id, and
      // otherwise the first MD with that time open.
      J d = p.containsKey("lc_id") ? s.provider(p.i("lc_id"), LC) : p.containsKey("psychologist_id") ? s.provider(p.i("psychologist_id"), PSYCH)
          : p.i("doctor_id") > 0 ? s.provider(p.i("doctor_id"), MD)
          : s.providers(MD).stream().filter(x -> s.openSlots(x, previous, 0).contains(time)).findFirst().orElse(null);
      // appointment_length is in minutes; 0 holds a single slot.
      return hold(d, time, previous, p.i("appointment_length") * 60).pub();
    });
    on("members.hold_next_appointment", p -> appointment(holdNext(p.b("is_minor"))));
    // Without a hold id, all of the member's holds are released. Returns whether any hold was
    // removed.
    on("members.release_hold", p -> s.holds.values().removeIf(h -> h.get("_member_id").equals(memberId)
        && (!p.containsKey("appointment_hold_id") || h.l("appointment_hold_id") == p.l("appointment_hold_id"))));
    on("members.initiate_match members.call_favorite_doctor", p -> {
      // Only one on-demand call (appointment_time 0) may be open at a time; scheduled visits do
      // not block a new one.
      if (myCalls().stream().anyMatch(c -> !ended(c) && c.i("appointment_time") == 0)) throw err(4002, "A visit is in progress.");
      J doctor = p.containsKey("doctor_id") ? s.provider(p.i("doctor_id"), MD) : null;
      if (p.containsKey("doctor_id") && (doctor == null || !me().set("_doctors").contains(doctor.get("id")))) throw err(4003, "Not a favorite doctor.");
      // The next MD hold is made before this error is thrown, so the member leaves with that slot
      // held; if no slot is open, holdNext's 11002 is thrown instead.
      if (!s.doctorsOnDuty) throw new Error(4060, "All doctors are busy.", appointment(holdNext(false)));
      charge();
      J c = newCall(MD, null, p);
      // _wanted ties the waiting call to the favourite doctor, and acceptWaitingCall rejects every
      // other doctor.
      c.putAll(m("segment", s.segment(1, "49.00"), "_wanted", doctor == null ? null : doctor.get("id")));
      return s.callView(c);
    });
    on("members.save_appointment", p -> book(p, MD, null));
    on("members.psych.save_appointment", p -> {
      J a = p.j("psych_assessments");
      // Stored before booking, so the flag is saved even when book fails.
      // members.psych.show_assessment reads it.
      me().put("_assessed", a != null && a.get("gad_7") != null && a.get("phq_9") != null);
      return book(p, PSYCH, "psychologist_id");
    });
    on("members.lc.save_appointment", p -> book(p, LC, "lc_id"));
    on("members.start_call members.psych.start_call", p -> {
      J c = ownCall(p.i("call_id"));
      if (ended(c)) throw err(4005, "Visit already ended.");
      // The call must be accepted (status 3) first. start_time is set only once, so a repeated
      // start keeps the first time.
      if (c.i("appointment_status") != 3) throw err(4006, "Provider not ready.");
      if (c.i("start_time") == 0) c.put("start_time", now());
      return c.get("scope_id");
    });
    on("members.end_call members.psych.end_call", p -> {
      J c = ownCall(p.i("call_id"));
      if (!ended(c)) {
        // Ending twice changes nothing. An end_status of 0 is stored as 1, the normal end, which
        // leads to survey code 9.
        c.putAll(m("end_status", p.i("end_status") == 0 ? 1 : p.i("end_status"), "end_time", now(), "duration", p.i("duration")));
      }
      return s.callView(c);
    });
    on("members.extend_call_response members.psych.extend_call_response", p -> {
      J c = ownCall(p.i("call_id"));
      // Valid only while a requestExtension is pending. Refusing clears the request, and accepting
      // also charges and adds 600 seconds.
      if (!c.b("paid_extension_request_active")) throw err(4007, "No extension asked.");
      c.put("paid_extension_request_active", false);
      if (p.b("accept_extension")) {
        charge();
        c.put("segment_length", c.i("segment_length") + 600);
      }
      return m("extended", p.b("accept_extension"));
    });
    on("members.get_call_status members.psych.get_call_status", p -> s.callView(ownCall(p.i("call_id"))));
    on("members.save_post_call_survey members.psych.save_post_call_survey", p -> {
      J c = ownCall(p.i("call_id"));
      // Checks run in order: call ended (4008), rating from 1 to 5 (4009), then not already rated
      // (4010).
      if (!ended(c)) throw err(4008, "Visit not ended.");
      if (p.i("doctor_rating") < 1 || p.i("doctor_rating") > 5) throw err(4009, "Rating must be 1 to 5.");
      if (c.get("feedback") != null) throw err(4010, "Already rated.");
      c.put("feedback", m("rating", p.i("doctor_rating"), "comments", p.s("comments"), "would_call_doctor_again", p.get("would_call_doctor_again")));
      // 4 or 5 stars: the app tells the member the provider is now a favourite.
      if (p.i("doctor_rating") >= 4 && c.get("_provider_id") != null && c.i("_type") != LC) me().set(c.i("_type") == MD ? "_doctors" : "_psychologists").add(c.get("_provider_id"));
      return m("save_succeeded", true);
    });
    on("members.cancel_appointment members.psych.cancel_appointment members.lc.cancel_appointment", p -> {
      // A positive call_id picks that visit; otherwise the member's open scheduled MD appointment
      // is used.
      J c = p.i("call_id") > 0 ? ownCall(p.i("call_id")) : myCalls().stream().filter(x -> !ended(x) && x.i("_type") == MD && x.i("appointment_time") > 0)
          .findFirst().orElseThrow(() -> err(4004, "No such visit."));
      if (ended(c)) throw err(4005, "Visit already ended.");
      // Late means a scheduled visit inside the type's limit: an MD visit 30 minutes away gives
      // 1800 < 3600, which is late and needs pay_cancellation_fee, or the call fails with 11031.
      // An on-demand call is never late.
      boolean late = c.i("appointment_time") > 0 && c.i("appointment_time") - now() < limit(c.i("_type")) * 60;
      if (late && !p.b("pay_cancellation_fee")) throw err(11031, "Late cancellation fee applies.");
      c.putAll(m("end_status", 4, "end_time", now()));
      return m("cancelled", true, "fee_charged", late);
    });
    on("members.get_call_history", p -> history(true));
    on("members.get_scheduled_appointments", p -> history(false));
    on("members.accept_appointment members.psych.accept_appointment", p -> {
      J c = ownCall(p.i("call_id"));
      // Succeeds only while the provider is ready (status 2), moving the call to 3; otherwise it
      // answers false without an error.
      boolean ok = !ended(c) && c.i("appointment_status") == 2;
      if (ok) c.putAll(m("appointment_status", 3, "_accepted_at", now()));
      return m("accept_succeeded", ok, "call", s.callView(c));
    });
    on("members.assign_video_client_type", p -> {
      ownCall(p.i("call_id"));
      // The video client type is 1 only when 1 is preferred; any other value gives 2.
      return m("token_info", m("token", "video-" + token(), "identity", "member-" + memberId), "video_client_type", p.i("preferred_video_client_type") == 1 ? 1 : 2);
    });
    on("members.medical_question.create", p -> {
      if (p.s("message_body") == null) throw err(15001, "Empty message.");
      // A member may have at most 3 unresolved medical questions open; a fourth gives 15004. Psych
      // chats do not count.
      if (s.threads.values().stream().filter(t -> t.get("_member_id").equals(memberId) && !t.b("is_resolved") && !t.b("is_psych_chat")).count() >= 3)
        throw err(15004, "Open question limit reached.");
      int id = s.id();
      String body = p.s("message_body"), name = me().s("first_name") == null ? me().s("email") : me().s("first_name") + " " + me().s("last_name");
      // The subject is the first 40 characters of the message. The creator name falls back to the
      // email when no first name is set.
      J t = m("is_psych_chat", false, "is_resolved", false, "subject", body.substring(0, Math.min(40, body.length())), "id", id, "creator_id", memberId,
          "creator_name", name, "_member_id", memberId, "_unread", 0);
      t.list("_messages").add(message(body, memberId, name, p.s("encoded_picture")));
      s.threads.put(id, t);
      return s.threadView(t, true);
    });
    // Both kinds share these handlers; psych decides which kind of thread thread() accepts.
    for (String kind : List.of("medical_question", "psych_chat")) {
      boolean psych = kind.equals("psych_chat");
      on("members." + kind + ".get_thread", p -> s.threadView(thread(p, psych), true));
      on("members." + kind + ".reply", p -> {
        J t = thread(p, psych);
        // Replies to a resolved conversation fail with 15003.
        if (t.b("is_resolved")) throw err(15003, "Conversation closed.");
        return t.list("_messages").add(message(p.s("reply"), memberId, t.get("creator_name"), null));
      });
      on("members." + kind + ".mark_as_read", p -> thread(p, psych).put("_unread", 0) != null);
    }
    on("members.async_message.inbox", p -> m("medical_questions", threads(false), "psych_chats", threads(true)));
    on("members.get_all_documents_for_member", p -> s.documents.values().stream().filter(d -> d.get("_member_id").equals(memberId)).map(J::pub).toList());
    on("members.psych.show_assessment", p -> !me().b("_assessed"));
  }

  // ---- the provider side ----

  private J live(int callId, boolean waiting) {
    J c = s.calls.get(callId);
    // Provider-side failures throw IllegalStateException instead of an RPC Error. waiting also
    // requires status 1, the on-demand waiting state.
    if (c == null || ended(c) || waiting && c.i("appointment_status") != 1) throw new IllegalStateException("no such open call: " + callId);
    return c;
  }

  /** A doctor takes the waiting on-demand call; the member's channel gets call_accepted. */
  synchronized void acceptWaitingCall(int callId, int doctorId) {
    J c = live(callId, true), d = s.provider(doctorId, MD);
    // A call made to a favourite doctor can be taken only by that doctor.
    if (d == null || c.get("_wanted") != null && !c.get("_wanted").equals(doctorId)) throw new IllegalStateException("call " + callId + " is not for " + doctorId);
    assign(c, d);
    // Status 3 and the room's scope_id are what members.start_call needs. The event sends its ids
    // as strings.
    c.putAll(m("appointment_status", 3, "scope_id", "room-" + callId, "_accepted_at", now()));
    events.send(c.i("_member_id"), "call_accepted", m("scope_id", c.get("scope_id"), "call_id", "" + callId, "doctor_id", "" + doctorId,
        "doctor_name", d.get("name"), "segment_length", c.s("segment_length")));
  }

  /** The support team answers a conversation: one more message the member has not read. */
  synchronized void answerQuestion(int threadId, String body) {
    J t = s.threads.get(threadId);
    t.list("_messages").add(message(body, 0, "Support team", null));
    t.put("matched_care_team_person_name", "Support team");
    // Each answer adds one to _unread; mark_as_read resets it to 0.
    t.put("_unread", t.i("_unread") + 1);
  }

  /** The provider of a scheduled visit is ready; the app may accept it now. */
  synchronized void ringAppointment(int callId) {
    // Status 2 lets members.accept_appointment move the visit to 3.
    live(callId, false).putAll(m("appointment_status", 2, "scope_id", "room-" + callId));
  }

  /** The provider's office moves a scheduled visit to another time (epoch seconds). */
  synchronized void moveAppointment(int callId, int time) {
    // Only the time changes; free_cancellation keeps the value set at booking.
    live(callId, false).put("appointment_time", time);
  }

  synchronized void endCall(int callId) {
    J c = live(callId, false);
    // Duration is measured from start_time, or 0 when the member never started the call.
    // end_status 1 leads to survey code 9.
    c.putAll(m("end_status", 1, "end_time", now(), "duration", c.i("start_time") > 0 ? now() - c.i("start_time") : 0));
    events.send(c.i("_member_id"), "call_ended", m("call_id", "" + callId, "end_status", "1"));
  }

  synchronized void requestExtension(int callId) {
    J c = live(callId, false);
    // The member answers through extend_call_response; the event offers 600 seconds.
    c.put("paid_extension_request_active", true);
    events.send(c.i("_member_id"), "paid_extend_call_request", m("call_id", "" + callId, "segment_length", "600", "display_price", "$25.00"));
  }

  /** Signs the visit note: it shows on the call and as a document, whose id is returned. */
  synchronized int signNote(int callId, String subjective, String plan) {
    // Unlike the other provider actions this one skips live(), so an ended visit can still be
    // signed.
    J c = s.calls.get(callId);
    c.putAll(m("so_notes", subjective, "ap_notes", plan, "patient_instructions", plan, "chart_signed", true));
    return addDocument(c.i("_member_id"), "Visit note", "text/plain", ("S/O: " + subjective + "\nA/P: " + plan).getBytes(), "visit_note.txt", callId,
        SERVER_TYPES.split(",")[c.i("_type")]);
  }

  /**
   * The memberId parameter hides the session field, so the document goes to the member passed in,
   * not to the caller of the current RPC.
   */
  synchronized int addDocument(int memberId, String title, String contentType, byte[] bytes, String fileName, int callId, String callType) {
    int id = s.id();
    s.documents.put(id, m("url", "/documents/" + id + "/" + fileName, "title", title, "document_type", "29", "original_file_name", fileName,
        "upload_datetime", now(), "is_read", false, "custodial_member_id", 0, "is_uploading", false, "call_id", callId, "call_type", callType,
        "_member_id", memberId, "_bytes", bytes, "_content_type", contentType));
    return id;
  }
}
