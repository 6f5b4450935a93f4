// Stand-in for the Iris tracking server (IrisURL.HOME_URL_VERSION_1_0), which can't be had.
// It serves the contract of ../shared/SERVER.md on loopback with the JDK's own HTTP server:
// state (users, groups, devices, reports, alert and fence configs, assignments, messages, raised
// alerts) lives in memory, seeded from seed.txt beside this file; every answer is computed from
// that state and the request. Report times in the seed are offsets from the server's start.
package iris.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every piece of state lives in this instance's fields. handle runs answer under the instance
 * lock, and setAndroidVersion and lastMessage are synchronized too, so those paths see the lists
 * as a whole. seed fills the lists before the HTTP server exists, so it needs no lock. Lookups are
 * linear scans over small lists.
 */
public class StandInServer {

	/**
	 * Path prefix of every API call. The rest of the path is split on '/': the first segment names
	 * the call, and for all calls except config and login the last segment is the caller's autho
	 * token.
	 */
	static final String API = "/iristracking/v1.0/";
	static final String TERMS = "/Iris/open/Terms.jsp";
	/**
	 * DATE and TIME print report timestamps in the server zone. DATE also parses the 10-character
	 * form in localTime.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * Names are matched ignoring case, while autho is matched exactly by token, because it is the
	 * key clients send as the last path segment.
	 */
	static class User { String name, password, role, autho; int companyid; }
	static class Group { int id; String name, supervisor, description; }
	/**
	 * time is epoch milliseconds. battery, temperature and gps are kept as text. temperature is
	 * "NA" or a decimal string, and gps "A" marks a valid fix for the summary distance.
	 */
	static class Report { long time; int speed; String battery, temperature, gps; double lat, lon; }
	/**
	 * assetid and meid each identify a device, ignoring case. reports is sorted oldest first once
	 * seeding ends, and upTo, summary and reports rely on that order.
	 */
	static class Device {
		String assetid, meid, phonenum, probetype, tdisplayunit; int carrier, enable, realtime;
		Group group; List<Report> reports = new ArrayList<>();
	}
	/**
	 * devices is the set of assigned devices. It keeps insertion order and drops duplicates, and
	 * assign edits it in place.
	 */
	static class AlertCfg {
		String name, threshold, phoneno, emailaddr, username; int eventtype, frenotification, enabled,
		smsenabled, carrier, emailenabled, companyid; Set<Device> devices = new LinkedHashSet<>();
	}
	static class Fence {
		String name, radius, type, emailaddr, phoneno, username; double lat, lon; int enabled, smsenabled,
		emailenabled, carrier, cmpid; Set<Device> devices = new LinkedHashSet<>();
	}
	/**
	 * An alert event raised for a device at a time. alertSummary lists only those at or before the
	 * current time.
	 */
	static class Raised { Device device; int type; long time; }
	static class Message { Device device; String transport, text; long time; }

	/**
	 * Truncated to a whole second, so seed offsets land on whole seconds: 1700000000123 becomes
	 * 1700000000000, and "+5s" then gives 1700000005000.
	 */
	private final long start = System.currentTimeMillis() / 1000 * 1000;
	/**
	 * The same zone prints report dates and parses starttime/endtime, so a client's local times
	 * line up with what it was shown.
	 */
	private final ZoneId zone = ZoneId.systemDefault();
	private String androidVersion = "";
	private final Map<Integer, String> companies = new LinkedHashMap<>();
	private final List<User> users = new ArrayList<>();
	private final List<Group> groups = new ArrayList<>();
	private final List<Device> devices = new ArrayList<>();
	private final List<AlertCfg> alerts = new ArrayList<>();
	private final List<Fence> fences = new ArrayList<>();
	private final List<Raised> raised = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private HttpServer http;
	private ExecutorService pool;

	/**
	 * seed runs before the server is created, so no request sees half-loaded state. Port 0 picks a
	 * free port, which port() reads back. Only the loopback address is bound, and worker threads
	 * are daemons so they never keep the JVM alive.
	 */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.seed();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	/**
	 * Gives the actually bound port, which differs from the argument when start was given 0.
	 */
	public int port() { return http.getAddress().getPort(); }

	/**
	 * The base includes the API prefix with its trailing slash, so a client appends
	 * "call/.../autho" directly.
	 */
	public String baseUrl() { return "http://127.0.0.1:" + port() + API; }

	/**
	 * Stops with no grace period for open exchanges, then interrupts the pool's workers.
	 */
	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** What `config` answers; the seed (or the manifest, when found) sets it at start. */
	public synchronized void setAndroidVersion(String v) { androidVersion = v; }

	/** The newest message kept for the device, as "transporttype message"; null when none. */
	public synchronized String lastMessage(String assetid) {
		// A device lookup that finds nothing leaves d null; every stored message has a non-null
		// device, so the loop then finds nothing and null is returned.
		Device d = device(assetid);
		// Scans from the end because messages are appended in arrival order, so the first hit is
		// the newest.
		for (int i = messages.size() - 1; i >= 0; i--)
			if (messages.get(i).device == d) return messages.get(i).transport + " " + messages.get(i).text;
		return null;
	}

	public static void main(String[] args) throws Exception {
		// Defaults to port 8080. The main thread joins itself, which blocks forever; the server
		// threads are daemons and would not keep the process alive on their own.
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- seed

	private void seed() throws IOException {
		// Looks for the seed first as a classpath resource beside this class, then at the
		// source-tree path relative to the working directory, then as seed.txt in the working
		// directory. If none exists, Files.newInputStream throws and start fails.
		InputStream in = StandInServer.class.getResourceAsStream("seed.txt");
		if (in == null) {
			Path p = Paths.get("stubs/server/iris/server/seed.txt");
			in = Files.newInputStream(Files.exists(p) ? p : Paths.get("seed.txt"));
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with '#' are skipped. The split limit of -1 keeps
				// trailing empty fields, so field indexes stay fixed even when the last fields are
				// empty.
				if (line.isEmpty() || line.startsWith("#")) continue;
				seedLine(line.split("\\|", -1));
			}
		}
		// The manifest is read after the seed, so its versionName replaces any seed config value.
		Path manifest = Paths.get("src/main/AndroidManifest.xml");
		if (Files.exists(manifest)) {
			Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(Files.readString(manifest));
			if (m.find()) androidVersion = m.group(1);
		}
		// Sorted once after all lines are read, because report and trip lines for one device may
		// come in any order and may interleave.
		for (Device d : devices) d.reports.sort((a, b) -> Long.compare(a.time, b.time));
	}

	/**
	 * Dispatches on the record kind in f[0]. References to a group, user, device, alert or fence
	 * are resolved by lookup at that moment, so the referenced record must appear earlier in the
	 * seed. An unknown kind throws and aborts start.
	 */
	private void seedLine(String[] f) {
		switch (f[0]) {
		// The value is taken from the third field; f[1] is not read.
		case "config": androidVersion = f[2]; break;
		case "company": companies.put(Integer.parseInt(f[1]), f[2]); break;
		case "user": {
			User u = new User(); u.name = f[1]; u.password = f[2]; u.role = f[3];
			u.companyid = Integer.parseInt(f[4]); u.autho = f[5]; users.add(u); break;
		}
		case "group": {
			Group g = new Group(); g.id = Integer.parseInt(f[1]); g.name = f[2]; g.supervisor = f[3];
			g.description = f[4]; groups.add(g); break;
		}
		case "device": {
			Device d = new Device(); d.assetid = f[1]; d.meid = f[2]; d.phonenum = f[3];
			d.carrier = Integer.parseInt(f[4]); d.probetype = f[5]; d.tdisplayunit = f[6];
			// The group named in f[9] must already be seeded; otherwise d.group is null.
			d.enable = Integer.parseInt(f[7]); d.realtime = Integer.parseInt(f[8]); d.group = group(f[9]);
			devices.add(d); break;
		}
		case "report": {
			// The offset is relative to server start, so "-2h" is two hours before the server
			// started and "+30m" lies in the future until then.
			Report rp = new Report(); rp.time = start + offset(f[2]); rp.speed = Integer.parseInt(f[3]);
			rp.battery = f[4]; rp.lat = Double.parseDouble(f[5]); rp.lon = Double.parseDouble(f[6]);
			rp.temperature = temp(f[7]); rp.gps = f[8]; device(f[1]).reports.add(rp); break;
		}
		// Generates n evenly spaced reports. Latitude and longitude step by f[7] and f[8] per
		// report, speed, battery and temperature are interpolated by range, and gps cycles through
		// the comma list in f[12].
		case "trip": {
			Device d = device(f[1]);
			long from = offset(f[2]), to = offset(f[3]), step = offset(f[4]);
			// Both ends are included when the span divides exactly, and the count is floored
			// otherwise. From 0 to "10m" with step "5m" gives n = 3 at 0, 5 and 10 minutes; to
			// "7m" gives n = 2. A step of "0" makes the long division throw ArithmeticException.
			int n = (int) ((to - from) / step) + 1;
			String[] gps = f[12].split(",");
			for (int i = 0; i < n; i++) {
				Report rp = new Report(); rp.time = start + from + i * step;
				rp.lat = Double.parseDouble(f[5]) + i * Double.parseDouble(f[7]);
				rp.lon = Double.parseDouble(f[6]) + i * Double.parseDouble(f[8]);
				rp.speed = (int) Math.round(range(f[9], i, n));
				rp.battery = Long.toString(Math.round(range(f[10], i, n)));
				// Rounded to one decimal: "20..21" with n = 3 gives 20.5 at i = 1, since
				// Math.round(205.0) / 10.0 is 20.5.
				rp.temperature = f[11].equals("NA") ? "NA" : Double.toString(Math.round(range(f[11], i, n) * 10) / 10.0);
				// A list such as "A,V" alternates A, V, A, ... by report index.
				rp.gps = gps[i % gps.length]; d.reports.add(rp);
			}
			break;
		}
		case "alertcfg": {
			AlertCfg a = new AlertCfg(); a.name = f[1]; a.eventtype = Integer.parseInt(f[2]);
			a.frenotification = Integer.parseInt(f[3]); a.threshold = f[4]; a.enabled = Integer.parseInt(f[5]);
			a.smsenabled = Integer.parseInt(f[6]); a.phoneno = f[7]; a.carrier = Integer.parseInt(f[8]);
			a.emailenabled = Integer.parseInt(f[9]); a.emailaddr = f[10]; a.username = f[11];
			// The company comes from the owning user in f[11], who must already be seeded.
			a.companyid = user(f[11]).companyid; alerts.add(a); break;
		}
		case "fence": {
			Fence fc = new Fence(); fc.name = f[1]; fc.enabled = Integer.parseInt(f[2]);
			fc.lat = Double.parseDouble(f[3]); fc.lon = Double.parseDouble(f[4]); fc.radius = f[5];
			fc.type = f[6]; fc.smsenabled = Integer.parseInt(f[7]); fc.emailenabled = Integer.parseInt(f[8]);
			fc.emailaddr = f[9]; fc.phoneno = f[10]; fc.carrier = Integer.parseInt(f[11]); fc.username = f[12];
			fc.cmpid = user(f[12]).companyid; fences.add(fc); break;
		}
		// f[1] "1" assigns to the alert config named in f[2]; any other value assigns to the fence
		// of that name. f[3] is the device assetid.
		case "assign":
			(f[1].equals("1") ? alert(f[2]).devices : fence(f[2]).devices).add(device(f[3])); break;
		case "alert": {
			Raised a = new Raised(); a.device = device(f[1]); a.type = Integer.parseInt(f[2]);
			a.time = start + offset(f[3]); raised.add(a); break;
		}
		default: throw new IllegalArgumentException("seed: unknown record " + f[0]);
		}
	}

	/** "0", "-29d", "+30m", "-6h30m", "5s" to milliseconds. */
	static long offset(String s) {
		// Each number-plus-unit pair is summed. "-6h30m" gives 6 × 3600000 + 30 × 60000 =
		// 23400000, negated to -23400000 by the leading '-'. "0" has no unit, matches nothing, and
		// gives 0. A number without a unit is ignored.
		Matcher m = Pattern.compile("(\\d+)([dhms])").matcher(s);
		long ms = 0;
		while (m.find()) {
			long n = Long.parseLong(m.group(1));
			switch (m.group(2)) {
			case "d": ms += n * 86400000L; break;
			case "h": ms += n * 3600000L; break;
			case "m": ms += n * 60000L; break;
			default: ms += n * 1000L;
			}
		}
		// The sign applies to the whole sum and is read only from the first character; a '+' or no
		// sign gives a positive value.
		return s.startsWith("-") ? -ms : ms;
	}

	/** "40" or "40..60": the value at step i of n, linear between the two ends. */
	static double range(String s, int i, int n) {
		// Splits on a literal "..". With "40..60", n = 5 and i = 2 the result is 40 + 20 × 2 / 4 =
		// 50. A single value stays constant, and n ≤ 1 returns the first end, which also avoids
		// dividing by zero.
		String[] ab = s.split("\\.\\.");
		double a = Double.parseDouble(ab[0]), b = ab.length > 1 ? Double.parseDouble(ab[1]) : a;
		return n <= 1 ? a : a + (b - a) * i / (n - 1);
	}

	/**
	 * Normalises numbers through Double, so "21" becomes "21.0". "NA" passes through unchanged.
	 */
	static String temp(String s) { return s.equals("NA") ? "NA" : Double.toString(Double.parseDouble(s)); }

	// ---------------------------------------------------------------- lookups (names ignore case)

	User user(String name) { for (User u : users) if (u.name.equalsIgnoreCase(name)) return u; return null; }
	/**
	 * An empty token never matches, even a user whose autho is empty, so a path ending in '/' is
	 * always rejected.
	 */
	User token(String autho) { for (User u : users) if (!autho.isEmpty() && u.autho.equals(autho)) return u; return null; }
	Group group(String name) { for (Group g : groups) if (g.name.equalsIgnoreCase(name)) return g; return null; }
	Device device(String assetid) { for (Device d : devices) if (d.assetid.equalsIgnoreCase(assetid)) return d; return null; }
	Device byMeid(String meid) { for (Device d : devices) if (d.meid.equalsIgnoreCase(meid)) return d; return null; }
	AlertCfg alert(String name) { for (AlertCfg a : alerts) if (a.name.equalsIgnoreCase(name)) return a; return null; }
	Fence fence(String name) { for (Fence f : fences) if (f.name.equalsIgnoreCase(name)) return f; return null; }

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		// The body is read and discarded. Every parameter, for POST as well, comes from the query
		// string.
		try (InputStream body = ex.getRequestBody()) { body.readAllBytes(); }
		// The raw path is split before decoding, so a %2F inside a name stays part of one segment
		// instead of creating another.
		String path = ex.getRequestURI().getRawPath();
		String type = "application/json; charset=utf-8";
		int code = 200;
		String text;
		if (path.equals(TERMS)) {
			type = "text/html; charset=utf-8";
			text = "<html><head><title>Terms &amp; Conditions</title></head><body><h3>Terms &amp; Conditions</h3>"
					+ "<p>This tracking service is provided as is. Location, speed, battery and temperature"
					+ " reports are kept for the account holder and shown to its users only.</p>"
					+ "<p>By logging in you agree to use the service for the assets of your company.</p></body></html>";
		} else if (path.startsWith(API)) {
			// The -1 limit keeps a trailing empty segment: "devices/tok" gives ["devices","tok"]
			// with n = 2, while "devices/" gives ["devices",""], whose empty token is rejected.
			String[] seg = path.substring(API.length()).split("/", -1);
			for (int i = 0; i < seg.length; i++) seg[i] = decode(seg[i]);
			Map<String, String> q = new LinkedHashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null && !raw.isEmpty())
				for (String kv : raw.split("&")) {
					int eq = kv.indexOf('=');
					// A key without '=' maps to an empty value. When a key repeats, the later
					// value replaces the earlier one.
					if (eq < 0) q.put(decode(kv), "");
					else q.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
				}
			Map<String, Object> r;
			// Only answer touches shared state. It returns new maps holding immutable values, so
			// they are turned into JSON after the lock is released.
			synchronized (this) {
				r = answer(ex.getRequestMethod().toUpperCase(Locale.ROOT), seg, q);
			}
			// Every API answer, failures included, is wrapped as {"response": …} and sent with
			// HTTP 200. Success or failure is signalled only by the Status field.
			text = json(Map.of("response", r));
		} else {
			// Paths outside the API prefix and the terms page get a plain 404.
			code = 404; type = "text/plain"; text = "not found";
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		// The byte length is known in advance, so a fixed Content-Length is sent rather than a
		// chunked response.
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	/** Percent-decodes one path segment or query item; '+' stays '+', a stray '%' stays as is. */
	static String decode(String s) {
		// Bytes are collected first and decoded as UTF-8 in one go, so "%C3%A9" becomes é.
		// Characters that are not escapes are re-encoded to their own UTF-8 bytes so they join the
		// same buffer.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// An escape needs two hex digits after '%'; "%4" or "%zz" are copied literally.
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2;
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8); b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

	// ---------------------------------------------------------------- calls

	static Map<String, Object> status(int s, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Status", s);
		if (msg != null) m.put("Msg", msg);
		return m;
	}

	/**
	 * config needs no token, and POST login checks credentials itself. Every other call first
	 * checks the last segment as a token, then picks a handler by call name, method and segment
	 * count. For example, GET devices/tok has n = 2 and lists devices, while POST users/bob/tok
	 * has n = 3 and edits bob. Any other combination answers "unknown call".
	 */
	Map<String, Object> answer(String method, String[] seg, Map<String, String> q) {
		boolean get = method.equals("GET"), post = method.equals("POST");
		String call = seg[0];
		int n = seg.length;
		if (call.equals("config") && get) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("android_version", androidVersion);
			return m;
		}
		if (call.equals("login") && post) return login(q);
		// Reached also by login with a method other than POST, which then needs a valid token and
		// ends as an unknown call.
		User me = token(seg[n - 1]);
		if (me == null) return status(0, "Invalid autho");
		switch (call) {
		case "users":
			if (get && n == 2) return listUsers(q);
			if (post && n == 2) return addUser(me, q);
			if (post && n == 3) return editUser(seg[1], q);
			break;
		case "devicegroups":
			if (get && n == 2) return listGroups(q);
			if (post && n == 2) return addGroup(q);
			if (post && n == 3) return editGroup(seg[1], q);
			break;
		case "devices":
			if (get && n == 2) return listDevices(me, q);
			if (post && n == 2) return addDevice(q);
			if (post && n == 3) return editDevice(seg[1], q);
			break;
		case "devicesummary":
			if (get && n == 3) return summary(seg[1]);
			break;
		case "reports":
			if (get && n == 3) return reports(seg[1], q);
			break;
		case "alertsummary":
			if (get && n == 3 && seg[1].equals("1")) return alertSummary(q);
			break;
		case "alertconfigs":
			// seg[1] "1" means alert configs and "2" means fences. With n = 4, seg[2] names the
			// record to update, and without it a new one is created.
			if (n >= 3 && seg[1].equals("1")) {
				if (get && n == 3) return listAlerts(q);
				if (post && n == 3) return saveAlert(me, null, q);
				if (post && n == 4) return saveAlert(me, seg[2], q);
			} else if (n >= 3 && seg[1].equals("2")) {
				if (get && n == 3) return listFences(q);
				if (post && n == 3) return saveFence(me, null, q);
				if (post && n == 4) return saveFence(me, seg[2], q);
			}
			break;
		case "assignalerts":
			// The form is assignalerts/kind/name/group/tok (n = 5) or assignalerts/kind/name/tok
			// (n = 4). The name is resolved before the method is checked, so an unknown name
			// answers "no such …" whatever the method.
			if (n >= 4 && (seg[1].equals("1") || seg[1].equals("2"))) {
				Set<Device> set = assigned(seg[1], seg[2]);
				if (set == null) return status(0, "no such " + (seg[1].equals("1") ? "alert" : "fence"));
				if (get && n == 5) return assignedIn(set, seg[3]);
				if (post && n == 5) return assign(set, seg[3], q.getOrDefault("deviceidlist", ""));
				if (post && n == 4) return assign(set, null, q.getOrDefault("deviceidlist", ""));
			}
			break;
		case "sendmessage":
			if (post && n == 2) return sendMessage(q);
			break;
		}
		return status(0, "unknown call " + method + " " + call);
	}

	/**
	 * The name matches ignoring case and the password exactly. On success the reply carries the
	 * token the client must put at the end of later paths.
	 */
	Map<String, Object> login(Map<String, String> q) {
		User u = user(q.getOrDefault("username", ""));
		if (u == null || !u.password.equals(q.getOrDefault("password", "")))
			return status(0, "Invalid username or password.");
		Map<String, Object> r = status(1, "success");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("username", u.name); m.put("password", u.password); m.put("companyid", u.companyid);
		m.put("role", u.role); m.put("autho", u.autho);
		r.put("User", m);
		return r;
	}

	/**
	 * A missing or empty query parameter matches everything; otherwise the value must match
	 * ignoring case.
	 */
	static boolean filter(Map<String, String> q, String key, String value) {
		String f = q.getOrDefault(key, "");
		return f.isEmpty() || f.equalsIgnoreCase(value);
	}

	Map<String, Object> listUsers(Map<String, String> q) {
		List<Object> a = new ArrayList<>();
		for (User u : users) {
			if (!filter(q, "username", u.name)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("username", u.name); m.put("password", u.password);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("User", a);
		return r;
	}

	/**
	 * A new user joins the caller's company with role "iris-user" and gets a fresh 32-hex-digit
	 * token (a random UUID without dashes). Names are unique ignoring case.
	 */
	Map<String, Object> addUser(User me, Map<String, String> q) {
		String name = q.getOrDefault("username", ""), pwd = q.getOrDefault("password", "");
		if (name.isEmpty() || pwd.isEmpty()) return status(0, "data not saved");
		if (user(name) != null) return status(0, "username already exists");
		User u = new User(); u.name = name; u.password = pwd; u.role = "iris-user"; u.companyid = me.companyid;
		u.autho = UUID.randomUUID().toString().replace("-", "");
		users.add(u);
		return status(1, "success");
	}

	/**
	 * Only the password can change; the user is named by the path segment.
	 */
	Map<String, Object> editUser(String name, Map<String, String> q) {
		User u = user(name);
		String pwd = q.getOrDefault("password", "");
		if (u == null || pwd.isEmpty()) return status(0, "data not saved");
		u.password = pwd;
		return status(1, "success");
	}

	Map<String, Object> listGroups(Map<String, String> q) {
		List<Object> a = new ArrayList<>();
		for (Group g : groups) {
			if (!filter(q, "groupname", g.name)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("groupid", g.id); m.put("groupname", g.name); m.put("supervisor", g.supervisor);
			m.put("description", g.description);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("DeviceGroups", a);
		return r;
	}

	Map<String, Object> addGroup(Map<String, String> q) {
		String name = q.getOrDefault("groupname", "");
		if (name.isEmpty()) return status(0, "data not saved");
		if (group(name) != null) return status(0, "groupname already exists");
		Group g = new Group();
		// The new id is one above the highest existing id: groups 3 and 7 give 8, and no groups
		// gives 1.
		for (Group o : groups) g.id = Math.max(g.id, o.id);
		g.id++; g.name = name;
		g.supervisor = q.getOrDefault("supervisor", ""); g.description = q.getOrDefault("description", "");
		groups.add(g);
		return status(1, "success");
	}

	Map<String, Object> editGroup(String name, Map<String, String> q) {
		Group g = group(name);
		if (g == null) return status(0, "data not saved");
		String newName = q.getOrDefault("groupname", "");
		// A new name equal to the current one ignoring case is skipped, so a change of case alone
		// is not applied. supervisor and description change whenever their key is present, even
		// when empty.
		if (!newName.isEmpty() && !newName.equalsIgnoreCase(g.name)) {
			if (group(newName) != null) return status(0, "groupname already exists");
			g.name = newName;
		}
		if (q.containsKey("supervisor")) g.supervisor = q.get("supervisor");
		if (q.containsKey("description")) g.description = q.get("description");
		return status(1, "success");
	}

	/**
	 * companyid and companyname come from the calling user, not from the device. The deviceid
	 * filter matches assetid, as the assetid filter does.
	 */
	Map<String, Object> listDevices(User me, Map<String, String> q) {
		List<Object> a = new ArrayList<>();
		for (Device d : devices) {
			if (!filter(q, "meid", d.meid) || !filter(q, "assetid", d.assetid) || !filter(q, "deviceid", d.assetid)
					|| !filter(q, "groupname", d.group.name)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("assetid", d.assetid); m.put("meid", d.meid); m.put("phonenum", d.phonenum);
			m.put("carrier", d.carrier); m.put("probetype", d.probetype); m.put("tdisplayunit", d.tdisplayunit);
			m.put("realTimeMonitorEnable", d.realtime); m.put("enable", d.enable);
			m.put("groupid", d.group.id); m.put("groupname", d.group.name);
			m.put("companyid", me.companyid); m.put("companyname", companies.getOrDefault(me.companyid, ""));
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("devices", a);
		return r;
	}

	/**
	 * Parses as a double and truncates, so "2.9" gives 2 and " 1 " gives 1. Blank, non-numeric or
	 * null input gives def.
	 */
	static int toInt(String s, int def) {
		try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return def; }
	}

	/**
	 * Both ids are required and must be unused as either an assetid or a meid, and the group must
	 * exist. The defaults are enable 1, realTimeMonitorEnable 0 and tdisplayunit "NA".
	 */
	Map<String, Object> addDevice(Map<String, String> q) {
		Device d = new Device();
		d.assetid = q.getOrDefault("assetid", ""); d.meid = q.getOrDefault("meid", "");
		if (d.assetid.isEmpty() || d.meid.isEmpty()) return status(0, "data not saved");
		if (device(d.assetid) != null || byMeid(d.meid) != null) return status(0, "assetid and meid should be unique");
		d.group = group(q.getOrDefault("groupname", ""));
		if (d.group == null) return status(0, "data not saved");
		d.phonenum = q.getOrDefault("phonenum", ""); d.carrier = toInt(q.getOrDefault("carrier", ""), 0);
		d.probetype = q.getOrDefault("probetype", ""); d.tdisplayunit = q.getOrDefault("tdisplayunit", "NA");
		d.enable = toInt(q.getOrDefault("enable", ""), 1);
		d.realtime = toInt(q.getOrDefault("realTimeMonitorEnable", ""), 0);
		devices.add(d);
		return status(1, "device saved");
	}

	/**
	 * The device is found by the meid in the path. Every check runs before any field changes, so a
	 * rejected edit changes nothing. An empty assetid or meid leaves that id unchanged, and the
	 * uniqueness checks ignore the device itself.
	 */
	Map<String, Object> editDevice(String meid, Map<String, String> q) {
		Device d = byMeid(meid);
		if (d == null) return status(0, "data not saved");
		String assetid = q.getOrDefault("assetid", ""), newMeid = q.getOrDefault("meid", "");
		Device other = device(assetid), other2 = byMeid(newMeid);
		if ((other != null && other != d) || (other2 != null && other2 != d))
			return status(0, "assetid and meid should be unique");
		Group g = q.containsKey("groupname") ? group(q.get("groupname")) : d.group;
		if (g == null) return status(0, "data not saved");
		if (!assetid.isEmpty()) d.assetid = assetid;
		if (!newMeid.isEmpty()) d.meid = newMeid;
		d.group = g;
		if (q.containsKey("phonenum")) d.phonenum = q.get("phonenum");
		if (q.containsKey("carrier")) d.carrier = toInt(q.get("carrier"), d.carrier);
		if (q.containsKey("probetype")) d.probetype = q.get("probetype");
		if (q.containsKey("tdisplayunit")) d.tdisplayunit = q.get("tdisplayunit");
		if (q.containsKey("enable")) d.enable = toInt(q.get("enable"), d.enable);
		if (q.containsKey("realTimeMonitorEnable")) d.realtime = toInt(q.get("realTimeMonitorEnable"), d.realtime);
		return status(1, "device updated");
	}

	/** The report fields shared by devicesummary, reports and alertsummary. */
	Map<String, Object> reportFields(Device d, Report rp) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("assetid", d.assetid); m.put("meid", d.meid);
		if (rp == null) {
			m.put("speed", 0); m.put("reportdate", ""); m.put("reporttime", ""); m.put("battery", "-1");
			m.put("lat", "0"); m.put("latdir", "N"); m.put("lon", "0"); m.put("londir", "E");
			m.put("temperature", "NA"); m.put("gpsstatus", "V");
		} else {
			LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(rp.time), zone);
			m.put("speed", rp.speed); m.put("reportdate", t.format(DATE)); m.put("reporttime", t.format(TIME));
			m.put("battery", rp.battery);
			m.put("lat", coord(rp.lat)); m.put("latdir", rp.lat < 0 ? "S" : "N");
			m.put("lon", coord(rp.lon)); m.put("londir", rp.lon < 0 ? "W" : "E");
			m.put("temperature", rp.temperature); m.put("gpsstatus", rp.gps);
		}
		return m;
	}

	static String coord(double v) {
		// Six decimals with trailing zeros trimmed, keeping at least ".0": -33.8 becomes "33.8",
		// and 151.0 goes from "151.000000" to "151." to "151.0".
		String s = String.format(Locale.US, "%.6f", Math.abs(v));
		return s.replaceAll("0+$", "").replaceAll("\\.$", ".0");
	}

	/** Reports of the device at or before `until`, oldest first. */
	List<Report> upTo(Device d, long until) {
		// Relies on d.reports being sorted, so the result is oldest first and its last element is
		// the newest report at or before until.
		List<Report> l = new ArrayList<>();
		for (Report rp : d.reports) if (rp.time <= until) l.add(rp);
		return l;
	}

	/**
	 * Only reports up to the current time count, so seeded reports with positive offsets appear as
	 * time passes. The distance compares the last two such reports.
	 */
	Map<String, Object> summary(String groupName) {
		Group g = group(groupName);
		long now = System.currentTimeMillis();
		List<Object> a = new ArrayList<>();
		for (Device d : devices) {
			if (d.group != g) continue;
			List<Report> l = upTo(d, now);
			Report last = l.isEmpty() ? null : l.get(l.size() - 1);
			Map<String, Object> m = reportFields(d, last);
			m.put("tdisplayunit", d.tdisplayunit);
			// a device that never reported: date and time "0" (TrackAdapter's "Data Not Available.")
			if (last == null) { m.put("reportdate", "0"); m.put("reporttime", "0"); }
			// distance: metres moved from the report before the latest one to the latest ("0" without two valid fixes)
			String dist = "0";
			if (l.size() >= 2) {
				Report prev = l.get(l.size() - 2);
				if (last.gps.equals("A") && prev.gps.equals("A"))
					dist = String.format(Locale.US, "%.1f", metres(prev.lat, prev.lon, last.lat, last.lon));
			}
			m.put("distance", dist);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("DeviceSummary", a);
		return r;
	}

	/**
	 * Great-circle (haversine) distance on a sphere of radius 6371000 m; 0.001° of latitude gives
	 * about 111.2 m.
	 */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/**
	 * The length picks the format: 10 characters means a date at midnight, 16 means minutes, and
	 * anything else must carry seconds. Input that does not parse throws, and reports turns that
	 * into "invalid time".
	 */
	long localTime(String s) {
		s = s.trim();
		LocalDateTime t;
		if (s.length() == 10) t = LocalDate.parse(s, DATE).atStartOfDay();
		else if (s.length() == 16) t = LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		else t = LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		return t.atZone(zone).toInstant().toEpochMilli();
	}

	/**
	 * The path segment is tried as a meid, then as an assetid.
	 */
	Map<String, Object> reports(String meid, Map<String, String> q) {
		Device d = byMeid(meid);
		if (d == null) d = device(meid);
		long from, to;
		try {
			from = localTime(q.getOrDefault("starttime", ""));
			to = localTime(q.getOrDefault("endtime", ""));
		} catch (Exception e) {
			return status(0, "invalid time");
		}
		List<Object> a = new ArrayList<>();
		if (d != null) {
			// endtime is capped at the current time, so future seed reports stay hidden. Rows go
			// newest first, and the loop stops at the first report older than starttime, which is
			// valid because the list is sorted.
			List<Report> l = upTo(d, Math.min(to, System.currentTimeMillis()));
			for (int i = l.size() - 1; i >= 0; i--) {
				if (l.get(i).time < from) break;
				Map<String, Object> m = reportFields(d, l.get(i));
				m.put("tdisplayunit", d.tdisplayunit);
				a.add(m);
			}
		}
		// An empty result, including an unknown device, answers Status 0 "No data found" with an
		// empty list.
		Map<String, Object> r = status(a.isEmpty() ? 0 : 1, a.isEmpty() ? "No data found" : null);
		r.put("devices", a);
		return r;
	}

	Map<String, Object> alertSummary(Map<String, String> q) {
		long now = System.currentTimeMillis();
		// alerttype is compared as text against the integer's decimal form, so "3" matches type 3
		// but "03" does not.
		String type = q.getOrDefault("alerttype", "").trim();
		List<Object> a = new ArrayList<>();
		for (Device d : devices) {
			if (!filter(q, "groupname", d.group.name) || !filter(q, "assetid", d.assetid)) continue;
			List<Raised> mine = new ArrayList<>();
			for (Raised x : raised)
				if (x.device == d && x.time <= now && (type.isEmpty() || Integer.toString(x.type).equals(type))) mine.add(x);
			// Newest first within each device; devices follow list order.
			mine.sort((x, y) -> Long.compare(y.time, x.time));
			for (Raised x : mine) {
				List<Report> l = upTo(d, x.time);
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("alerttype", x.type);
				// The fields come from the last report at or before the alert, but reportdate and
				// reporttime are then overwritten with the alert's own time.
				m.putAll(reportFields(d, l.isEmpty() ? null : l.get(l.size() - 1)));
				LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(x.time), zone);
				m.put("reportdate", t.format(DATE)); m.put("reporttime", t.format(TIME));
				m.put("groupname", d.group.name);
				// The key here is spelled tdisplayUnit, unlike the tdisplayunit that devicesummary
				// and reports send.
				m.put("tdisplayUnit", d.tdisplayunit);
				a.add(m);
			}
		}
		Map<String, Object> r = status(1, "success");
		r.put("alertReports", a);
		return r;
	}

	Map<String, Object> listAlerts(Map<String, String> q) {
		List<Object> a = new ArrayList<>();
		for (AlertCfg c : alerts) {
			if (!filter(q, "alertconfigname", c.name)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("alertconfigname", c.name); m.put("eventtype", c.eventtype); m.put("frenotification", c.frenotification);
			m.put("threshold", c.threshold); m.put("enabled", c.enabled); m.put("smsenabled", c.smsenabled);
			m.put("phoneno", c.phoneno); m.put("carrier", c.carrier); m.put("emailenabled", c.emailenabled);
			m.put("emailaddr", c.emailaddr); m.put("companyid", c.companyid); m.put("username", c.username);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("alertcfgs", a);
		return r;
	}

	/**
	 * With no name, a new config is created and added with defaults (enabled 1, threshold "0.0"),
	 * owned by the caller and the caller's company. Then either way only the parameters present
	 * are applied, and a config is never renamed.
	 */
	Map<String, Object> saveAlert(User me, String name, Map<String, String> q) {
		AlertCfg c;
		if (name == null) {
			String n = q.getOrDefault("alertconfigname", "");
			if (n.isEmpty()) return status(0, "data not saved");
			if (alert(n) != null) return status(0, "alertconfigname already exists");
			c = new AlertCfg(); c.name = n; c.enabled = 1; c.threshold = "0.0"; c.phoneno = ""; c.emailaddr = "";
			c.companyid = me.companyid; c.username = me.name;
			alerts.add(c);
		} else {
			c = alert(name);
			if (c == null) return status(0, "data not saved");
		}
		if (q.containsKey("eventtype")) c.eventtype = toInt(q.get("eventtype"), c.eventtype);
		if (q.containsKey("frenotification")) c.frenotification = toInt(q.get("frenotification"), c.frenotification);
		// A blank threshold is stored as "0.0"; any other value is stored trimmed, without
		// checking that it is a number.
		if (q.containsKey("threshold")) c.threshold = q.get("threshold").trim().isEmpty() ? "0.0" : q.get("threshold").trim();
		if (q.containsKey("enabled")) c.enabled = toInt(q.get("enabled"), c.enabled);
		if (q.containsKey("smsenabled")) c.smsenabled = toInt(q.get("smsenabled"), c.smsenabled);
		if (q.containsKey("phoneno")) c.phoneno = q.get("phoneno");
		if (q.containsKey("carrier")) c.carrier = toInt(q.get("carrier"), c.carrier);
		if (q.containsKey("emailenabled")) c.emailenabled = toInt(q.get("emailenabled"), c.emailenabled);
		if (q.containsKey("emailaddr")) c.emailaddr = q.get("emailaddr");
		return status(1, "success");
	}

	Map<String, Object> listFences(Map<String, String> q) {
		List<Object> a = new ArrayList<>();
		for (Fence f : fences) {
			// Fences are filtered by the alertconfigname parameter, matched against the fence
			// name.
			if (!filter(q, "alertconfigname", f.name)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("fencename", f.name); m.put("enabled", f.enabled); m.put("fencelat0", f.lat); m.put("fencelon0", f.lon);
			m.put("radius", f.radius); m.put("type", f.type); m.put("smsenabled", f.smsenabled);
			m.put("emailenabled", f.emailenabled); m.put("emailaddr", f.emailaddr); m.put("phoneno", f.phoneno);
			m.put("carrier", f.carrier); m.put("cmpid", f.cmpid); m.put("username", f.username);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("geofences", a);
		return r;
	}

	/**
	 * A new fence is added with defaults (radius "0", type "Entry") before its fields are parsed.
	 * A number that fails to parse answers "data not saved" but leaves in place the new fence and
	 * any coordinate already set. The radius is rounded to whole units: "12.6" becomes "13".
	 */
	Map<String, Object> saveFence(User me, String name, Map<String, String> q) {
		Fence f;
		if (name == null) {
			String n = q.getOrDefault("fencename", "");
			if (n.isEmpty()) return status(0, "data not saved");
			if (fence(n) != null) return status(0, "fencename already exists");
			f = new Fence(); f.name = n; f.enabled = 1; f.radius = "0"; f.type = "Entry"; f.emailaddr = ""; f.phoneno = "";
			f.cmpid = me.companyid; f.username = me.name;
			fences.add(f);
		} else {
			f = fence(name);
			if (f == null) return status(0, "data not saved");
		}
		try {
			if (q.containsKey("fencelat0")) f.lat = Double.parseDouble(q.get("fencelat0"));
			if (q.containsKey("fencelon0")) f.lon = Double.parseDouble(q.get("fencelon0"));
			if (q.containsKey("radius")) f.radius = Long.toString(Math.round(Double.parseDouble(q.get("radius"))));
		} catch (NumberFormatException e) {
			return status(0, "data not saved");
		}
		if (q.containsKey("enabled")) f.enabled = toInt(q.get("enabled"), f.enabled);
		if (q.containsKey("type")) f.type = q.get("type");
		if (q.containsKey("smsenabled")) f.smsenabled = toInt(q.get("smsenabled"), f.smsenabled);
		if (q.containsKey("emailenabled")) f.emailenabled = toInt(q.get("emailenabled"), f.emailenabled);
		if (q.containsKey("emailaddr")) f.emailaddr = q.get("emailaddr");
		if (q.containsKey("phoneno")) f.phoneno = q.get("phoneno");
		if (q.containsKey("carrier")) f.carrier = toInt(q.get("carrier"), f.carrier);
		return status(1, "success");
	}

	/**
	 * Returns the config's own live set, so assign changes the alert or fence itself. A kind other
	 * than "1" looks up a fence.
	 */
	Set<Device> assigned(String kind, String name) {
		if (kind.equals("1")) { AlertCfg a = alert(name); return a == null ? null : a.devices; }
		Fence f = fence(name); return f == null ? null : f.devices;
	}

	Map<String, Object> assignedIn(Set<Device> set, String groupName) {
		List<Object> a = new ArrayList<>();
		for (Device d : set) {
			// An empty group name lists every assigned device.
			if (!groupName.isEmpty() && !d.group.name.equalsIgnoreCase(groupName)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("assetid", d.assetid);
			a.add(m);
		}
		Map<String, Object> r = status(1, null);
		r.put("devices", a);
		return r;
	}

	/** With a group, the set's devices of that group become the list; without, the list is added. */
	Map<String, Object> assign(Set<Device> set, String groupName, String list) {
		List<Device> add = new ArrayList<>();
		for (String id : list.split(",")) {
			if (id.trim().isEmpty()) continue;
			Device d = device(id.trim());
			if (d == null) return status(0, "unknown asset " + id.trim());
			add.add(d);
		}
		if (groupName != null) set.removeIf(d -> d.group.name.equalsIgnoreCase(groupName));
		set.addAll(add);
		return status(1, "success");
	}

	/**
	 * The message is only stored, with transporttype defaulting to empty; lastMessage reads it
	 * back.
	 */
	Map<String, Object> sendMessage(Map<String, String> q) {
		Device d = device(q.getOrDefault("assetid", ""));
		String text = q.getOrDefault("message", "");
		if (d == null || text.isEmpty()) return status(0, "message not sent");
		Message m = new Message(); m.device = d; m.transport = q.getOrDefault("transporttype", ""); m.text = text;
		m.time = System.currentTimeMillis();
		messages.add(m);
		return status(1, "success");
	}

	// ---------------------------------------------------------------- JSON out

	static String json(Object o) {
		// A minimal writer. Maps become objects in their iteration order, lists become arrays,
		// numbers and booleans are written bare, and anything else becomes a string from its
		// toString().
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o == null) sb.append("null");
		else if (o instanceof Number || o instanceof Boolean) sb.append(o);
		else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, e.getKey().toString());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object x : (List<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(sb, x);
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}
