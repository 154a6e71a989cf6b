/*
 * Backend stand-in, part 1 of 4: the in-memory state, a small seeded data set (providers with open
 * slots, pharmacies, payers, employers, ...) and the JSON views with the model classes' field names
 * (keys starting with "_" are internal and never sent).
 */
package backend;

import java.util.*;

final class Store {
  static final int MD = 1, PSYCH = 2, PSYCHIATRIST = 3, LC = 4, SLOT = 1800;
  /** Each visit segment's length in seconds, by segment_id. */
  static final int[] SEGMENT_LENGTHS = {0, 900, 1800, 1500, 3600, 1800, 3000, 1800};

  /** A JSON object with typed getters. */
  static final class J extends LinkedHashMap<String, Object> {
    J() {}
    J(Map<String, Object> src) { if (src != null) putAll(src); }
    String s(String k) { Object v = get(k); return v == null || "".equals(v) ? null : v.toString(); }
    int i(String k) { Object v = get(k); return v instanceof Number n ? n.intValue() : s(k) == null ? 0 : (int) Double.parseDouble(s(k)); }
    long l(String k) { Object v = get(k); return v instanceof Number n ? n.longValue() : s(k) == null ? 0 : Long.parseLong(s(k)); }
    double d(String k) { return s(k) == null ? 0 : Double.parseDouble(s(k)); }
    boolean b(String k) { return Boolean.TRUE.equals(get(k)) || "true".equals(get(k)); }
    @SuppressWarnings("unchecked") J j(String k) { Object v = get(k); return v == null ? null : v instanceof J x ? x : new J((Map<String, Object>) v); }
    @SuppressWarnings("unchecked") <T> Set<T> set(String k) { return (Set<T>) computeIfAbsent(k, x -> new LinkedHashSet<>()); }
    @SuppressWarnings("unchecked") List<Object> list(String k) { return (List<Object>) computeIfAbsent(k, x -> new ArrayList<>()); }
    J pub() { J v = new J(this); v.keySet().removeIf(k -> k.startsWith("_")); return v; }
  }

  static J m(Object... kv) {
    J j = new J();
    for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
    return j;
  }

  static int now() { return (int) (System.currentTimeMillis() / 1000); }

  final Map<Integer, J> members = new LinkedHashMap<>(), calls = new LinkedHashMap<>(), documents = new LinkedHashMap<>(), threads = new LinkedHashMap<>();
  final Map<Long, J> holds = new LinkedHashMap<>();
  final Map<String, Integer> sessions = new HashMap<>();
  final Set<String> csrfTokens = new HashSet<>(), experianTokens = new HashSet<>();
  final List<J> providers = new ArrayList<>(), pharmacies = new ArrayList<>(), payers = new ArrayList<>(), employers = new ArrayList<>(), organizations = new ArrayList<>();
  final Map<String, J> coupons = new HashMap<>(), partners = new HashMap<>();
  /** What the marketing Recipients service accepted: each posted body (apiPostId, data). */
  final List<J> recipients = new ArrayList<>();
  boolean doctorsOnDuty = true;
  /** On-demand operating hours, local time where the member is: open from the first hour to the second (wrapping past midnight). */
  int[] hours = {0, 24};
  /** The oldest client version still served, and the latest release (members.check_client_version). */
  double minimumVersion, currentVersion;
  int nextId = 1000;

  Store() {
    Object[][] ps = {{101, MD, "Dr. Ada Moreno", "F", "MD"}, {102, MD, "Dr. Ben Okafor", "M", "DO"}, {103, MD, "Dr. Chen Li", "F", "MD"},
        {201, PSYCH, "Dr. Dana Reyes", "F", "PsyD"}, {202, PSYCH, "Dr. Eli Novak", "M", "MD"}, {301, LC, "Fay Grant", "F", "IBCLC"}};
    for (Object[] p : ps)
      providers.add(m("id", p[0], "type", p[1], "name", p[2], "gender", p[3], "credentials", p[4], "bio", p[2] + " has seen patients by video for ten years.",
          "qualifications", "Board certified", "languages", List.of("English", p[0].equals(103) ? "Mandarin" : "Spanish"), "licenses", List.of("WA", "OR"),
          "specialties", List.of(p[1].equals(MD) ? "Family Medicine" : p[1].equals(LC) ? "Lactation" : "Behavioral Health"),
          "pic_url", "/static/img/provider_" + p[0] + ".png", "is_psychiatrist", p[0].equals(202), "pediatric", !p[0].equals(102)));
    Object[][] rx = {{501, "Harbor Drug", "100 Pine St", "Seattle", "WA", "98101", 47.61, -122.337, true, 1},
        {502, "Lakeview Pharmacy", "22 Lake Ave", "Seattle", "WA", "98109", 47.627, -122.338, false, 1},
        {504, "Sound Mail Pharmacy", "1 Depot Rd", "Kent", "WA", "98032", 47.381, -122.234, true, 2},
        {505, "Rose City Drug", "5 Burnside St", "Portland", "OR", "97204", 45.523, -122.676, false, 1}};
    for (Object[] p : rx)
      pharmacies.add(m("pharm_id", p[0], "name", p[1], "address", p[2] + ", " + p[3] + ", " + p[4] + " " + p[5], "phone", "2065550" + p[0],
          "fax", "2065560" + p[0], "latitude", p[6], "longitude", p[7], "is_24hours", p[8], "is_mailorder", p[9].equals(2),
          "_city", p[3], "_state", p[4], "_zip", p[5], "_type", p[9]));
    payers.add(m("logo", "static/img/payer_1.png", "id", 1, "name", "Evergreen Health Plan", "collect_group_number", true, "member_id_display", "Member ID",
        "group_number_display", "Group number", "id_collection_message", "Enter the ID on your card.", "supports_realtime_eligibility", true));
    payers.add(m("logo", "static/img/payer_2.png", "id", 2, "name", "Summit Mutual", "collect_group_number", false, "member_id_display", "Subscriber ID",
        "group_number_display", null, "id_collection_message", "Enter your subscriber ID.", "supports_realtime_eligibility", false));
    String[] employerNames = {"Northwind Traders", "Contoso Ltd", "Fabrikam Inc", "Tailspin Toys"};
    for (int k = 1; k <= employerNames.length; k++)
      employers.add(m("name", employerNames[k - 1], "logo", "/static/img/employer_" + k + ".png", "webview_url", "/eligibility/employer/" + k + "/",
          "pk", k, "is_dependent", false, "is_match", false, "_domain", employerNames[k - 1].split(" ")[0].toLowerCase() + ".example"));
    organizations.add(m("org_id", 11, "org_type", 2, "org_name", "Puget Medical Group", "multicare_location", true, "_lat", 47.04, "_lon", -122.9));
    organizations.add(m("org_id", 12, "org_type", 1, "org_name", "Willamette Clinic", "multicare_location", false, "_lat", 45.5, "_lon", -122.7));
    coupons.put("FREEVISIT", m("discount", "0.00", "free_call_credit", true));
    coupons.put("SAVE10", m("discount", "10.00", "free_call_credit", false));
    partners.put("northwind", m("use_of_health", true, "logo_url", "/static/img/employer_1.png", "show_ftu", true, "referral_needed", false,
        "referral_type", 0, "organization_type", "employer"));
  }

  int id() { return ++nextId; }

  /** The provider with this id whose type is one of types, or null. */
  J provider(int id, int... types) {
    for (J p : providers) for (int t : types) if (p.i("id") == id && p.i("type") == t) return p;
    return null;
  }

  List<J> providers(int type) { return providers.stream().filter(p -> p.i("type") == type).toList(); }

  J pharmacy(int id) { return pharmacies.stream().filter(p -> p.i("pharm_id") == id).findFirst().orElse(null); }

  /**
   * Open slots of the length (seconds; 0: one slot): starts every half hour in four afternoon hours a day for a week,
   * at least an hour ahead, the whole length inside those hours and clear of booked visits and of others' holds.
   */
  List<Integer> openSlots(J p, long ownHold, int length) {
    holds.values().removeIf(h -> h.i("_expires") < now());
    List<Integer> out = new ArrayList<>();
    int now = now(), day0 = now - now % 86400, len = length > 0 ? length : SLOT;
    for (int d = day0 + 15 * 3600; d < day0 + 7 * 86400; d += 86400)
      for (int t = d; t + len <= d + 4 * 3600; t += SLOT) {
        final int time = t;
        if (t > now + 3600 && calls.values().stream().noneMatch(c -> c.i("end_status") == 0 && c.i("appointment_time") > 0 && c.get("_provider_id").equals(p.get("id"))
            && overlap(time, len, c.i("appointment_time"), c.i("appointment_segment_length"))) && holds.values().stream().noneMatch(h -> h.get("_provider_id").equals(p.get("id"))
            && h.l("appointment_hold_id") != ownHold && overlap(time, len, h.i("appointment_time"), h.i("_length"))))
          out.add(t);
      }
    return out;
  }

  private static boolean overlap(int start, int length, int otherStart, int otherLength) { return start < otherStart + otherLength && otherStart < start + length; }

  /** Minutes an on-demand visit waits: five, and ten for each waiting MD call opened before the given call id. */
  int waitEstimate(int callId) {
    return 5 + 10 * (int) calls.values().stream().filter(c -> c.i("end_status") == 0 && c.i("_type") == MD && c.i("appointment_status") == 1
        && c.i("appointment_time") == 0 && c.i("call_id") < callId).count();
  }

  /** The state whose licence a provider needs at this place, or null where none is served. */
  static String state(double lat, double lon) {
    return lon < -124.8 || lon > -116.4 || lat < 42 || lat > 49 ? null : lat >= 45.6 ? "WA" : "OR";
  }

  J bio(J p) {
    return m("provider_type_id", p.get("id"), "bio", p.get("bio"), "name", p.get("name"), "pic_url", p.get("pic_url"), "credentials", p.get("credentials"),
        "provider_type", p.get("type"), "languages", p.get("languages"), "qualifications", p.get("qualifications"), "is_psychiatrist", p.get("is_psychiatrist"));
  }

  J pharmacyView(J p, J member) {
    J v = p.pub();
    v.put("is_preferred", member != null && member.set("_pharmacies").contains(p.get("pharm_id")));
    return v;
  }


  /** The Call view (the call's public keys are the model's fields); favourites, bookability and seconds left are worked out now. */
  J callView(J c) {
    J member = members.get(c.i("_member_id"));
    Object pid = c.get("_provider_id");
    c.put("doctor_is_favorite", pid != null && member.set("_doctors").contains(pid));
    c.put("psychologist_is_favorite", pid != null && member.set("_psychologists").contains(pid));
    c.put("doctor_available_by_appointment", pid != null && !openSlots(provider((int) pid, MD, PSYCH, LC), -1, 0).isEmpty());
    if (c.i("_type") == MD && c.i("appointment_time") == 0 && c.i("appointment_status") == 1 && c.i("end_status") == 0)
      c.putAll(m("wait_time_estimate", waitEstimate(c.i("call_id")), "wait_time_display", "About " + waitEstimate(c.i("call_id")) + " minutes"));
    if (c.get("_accepted_at") != null && c.i("end_status") == 0) c.put("seconds_remaining", Math.max(0, c.i("_accepted_at") + c.i("segment_length") - now()));
    return c.pub();
  }

  J segment(int id, String price) {
    return m("segment_id", id, "segment_length", SEGMENT_LENGTHS[id], "extension_time_limit", 600, "extension_presentation_time", 120, "segment_price", price,
        "display_price", price.equals("0.00") ? "FREE" : "$" + price, "dod_segment_price", price, "insurance", false);
  }

  J threadView(J t, boolean withMessages) {
    J v = t.pub();
    List<Object> msgs = t.list("_messages");
    v.put("latest_message", msgs.isEmpty() ? null : msgs.get(msgs.size() - 1));
    v.put("unread_messages", t.get("_unread"));
    if (withMessages) {
      List<Object> newestFirst = new ArrayList<>(msgs);
      Collections.reverse(newestFirst);
      v.put("messages", newestFirst);
    }
    return v;
  }
}
