// Stand-in for the bookstore server behind LektzService, which can't be had here: a SOAP 1.1
// endpoint (POST to any path) that answers each method LektzService calls in the JSON forms the
// app's callers parse, and a file host (GET /files/<name>, GET /store/<id>) for the EPUBs, PDFs,
// test packages and covers it generates from its own catalogue. Alone: BookstoreServer <port>.
package bookstore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class BookstoreServer {
	public static final String DEMO_EMAIL = "demo@bookstore.example", DEMO_PASSWORD = "demo123";

	static class Test {
		final String id, name;
		final boolean live;
		Test(String id, String name, boolean live) { this.id = id; this.name = name; this.live = live; }
	}

	static class Book {
		String id, title, author, type, validTill, category, mcqId, mcqTitle;
		boolean fixed;
		int ver;
		List<Test> tests;
	}

	static class Owned {
		String code;
		int ver;
		Set<String> tests = new HashSet<String>();
	}

	static class User {
		int id;
		String password;
		Map<String, Owned> books = new LinkedHashMap<String, Owned>();
	}

	private final Map<String, Book> books = new LinkedHashMap<String, Book>();
	private final Map<String, List<String>> bundles = new HashMap<String, List<String>>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>(); // code -> product
	private final Map<String, Integer> usedCodes = new HashMap<String, Integer>(); // code -> user id
	private final Map<String, User> users = new LinkedHashMap<String, User>(); // by lower-case email
	private final Map<String, JsonObject> annotations = new HashMap<String, JsonObject>();
	private int nextUserId = 7;
	/** When set, CategoryBooks answers a failure with this message (the store is down). */
	public volatile String catalogueDown;
	/** The type and email of the last login_new call, e.g. "Facebook a@b.example" (type empty for a password login). */
	public volatile String lastLogin;
	/** The user_id of the last logout call. */
	public volatile String lastLogout;
	private final HttpServer http;

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public BookstoreServer(int port) throws IOException {
		book("101", "The Lighthouse Keeper", "Anna Reed", "epub", false, "2030-12-31", 1, "Fiction", null, null);
		book("102", "Shapes and Colours", "Leo Marsh", "epub", true, "0000-00-00", 2, "Art", null, null);
		book("103", "Physics Basics", "Ravi Iyer", "pdf", false, "2030-12-31", 1, "Science", null, null);
		book("104", "Chemistry Workbook", "Mira Shah", "epub", false, "2030-12-31", 1, "Science", "60", "Chemistry tests",
				new Test("201", "Chapter 1 test", true), new Test("202", "Chapter 2 test", true), new Test("203", "Old chapter test", false));
		book("105", "Old Almanac", "Tom Hale", "epub", false, "2020-01-31", 1, "History", null, null);
		book("106", "Physics Test", "Ravi Iyer", "mcq", false, "2030-12-31", 1, "Tests", "61", "Physics MCQ",
				new Test("205", "Physics unit 1", true));
		bundles.put("900", Arrays.asList("Science Starter Bundle", "103", "106"));
		String[] c = { "READ-0101", "101", "FIXD-0102", "102", "PDF-0103", "103", "TEST-0104", "104", "TEST-0106", "106",
				"BNDL-0900", "900", "USED-0102", "102", "USED-0104", "104", "USED-0105", "105" };
		for (int i = 0; i < c.length; i += 2)
			codes.put(c[i], c[i + 1]);
		User demo = addUser(DEMO_EMAIL, DEMO_PASSWORD);
		grant(demo, "USED-0102").ver = 1; // version 2 waits as an update
		grant(demo, "USED-0104").tests = new HashSet<String>(Arrays.asList("201", "203")); // 202 new, 203 withdrawn
		grant(demo, "USED-0105");

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The SOAP endpoint, the value for the system property bookstore.url. */
	public String url() {
		return "http://localhost:" + port() + "/app/webroot/api_pub/Index.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BookstoreServer s = new BookstoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Bookstore server at " + s.url() + " (user " + DEMO_EMAIL + " / " + DEMO_PASSWORD + ")");
	}

	private void book(String id, String title, String author, String type, boolean fixed, String validTill, int ver,
			String category, String mcqId, String mcqTitle, Test... tests) {
		Book b = new Book();
		b.id = id; b.title = title; b.author = author; b.type = type; b.fixed = fixed; b.validTill = validTill;
		b.ver = ver; b.category = category; b.mcqId = mcqId; b.mcqTitle = mcqTitle; b.tests = Arrays.asList(tests);
		books.put(id, b);
	}

	/** Publishes a newer version of a catalogue book: an update for those who own it. */
	public synchronized void newVersion(String id) {
		books.get(id).ver++;
	}

	/** Renames a catalogue book. */
	public synchronized void retitle(String id, String title) {
		books.get(id).title = title;
	}

	private User addUser(String email, String password) {
		User u = new User();
		u.id = nextUserId++;
		u.password = password;
		users.put(email.toLowerCase(Locale.ROOT), u);
		return u;
	}

	private User user(String id) {
		for (User u : users.values())
			if (String.valueOf(u.id).equals(id))
				return u;
		return null;
	}

	private List<String> productBooks(String product) {
		return bundles.containsKey(product) ? bundles.get(product).subList(1, bundles.get(product).size()) : Arrays.asList(product);
	}

	/** Marks the code used by the user and gives the user its books; returns the last one. */
	private Owned grant(User u, String code) {
		usedCodes.put(code, u.id);
		Owned o = null;
		for (String id : productBooks(codes.get(code))) {
			o = new Owned();
			o.code = code;
			o.ver = books.get(id).ver;
			for (Test t : books.get(id).tests)
				if (t.live)
					o.tests.add(t.id);
			u.books.put(id, o);
		}
		return o;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host")
				: "localhost:" + port());
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		if ("POST".equals(ex.getRequestMethod())) {
			String method = "", ns = "urn:bookstore";
			try {
				Map<String, String> p = new HashMap<String, String>();
				String[] m = parseRequest(ex.getRequestBody(), p);
				method = m[0];
				ns = m[1] == null || m[1].isEmpty() ? ns : m[1];
				String json;
				synchronized (this) {
					json = call(method, p, base);
				}
				body = envelope(ns, "<ns1:" + method + "Response><return xsi:type=\"xsd:string\">" + esc(json) + "</return></ns1:"
						+ method + "Response>");
			} catch (Exception e) {
				status = 500;
				body = envelope(ns, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + esc(String.valueOf(e))
						+ "</faultstring></SOAP-ENV:Fault>");
			}
		} else if (path.startsWith("/files/") && (body = file(path.substring(7))) != null) {
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".epub") ? "application/epub+zip" : "application/zip";
		} else if (path.startsWith("/store/") && books.containsKey(path.substring(7))) {
			Book b = books.get(path.substring(7));
			body = ("<html><body><h1>" + esc(b.title) + "</h1><p>" + esc(description(b)) + "</p><p>" + price(b, 1) + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Reads the method element of the SOAP body and its parameters by local name; returns {method, namespace}. */
	private static String[] parseRequest(InputStream in, Map<String, String> params) throws Exception {
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLStreamReader r = f.createXMLStreamReader(in);
		String[] method = new String[2];
		int depth = 0, bodyDepth = -1;
		while (r.hasNext()) {
			int ev = r.next();
			if (ev == XMLStreamConstants.END_ELEMENT)
				depth--;
			if (ev != XMLStreamConstants.START_ELEMENT)
				continue;
			depth++;
			if (r.getLocalName().equals("Body") && bodyDepth < 0)
				bodyDepth = depth;
			else if (bodyDepth > 0 && depth == bodyDepth + 1) {
				method[0] = r.getLocalName();
				method[1] = r.getNamespaceURI();
			} else if (bodyDepth > 0 && depth == bodyDepth + 2) {
				String name = r.getLocalName();
				boolean nil = "true".equals(r.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "null"));
				String text = r.getElementText();
				params.put(name, nil ? null : text);
				depth--;
			}
		}
		if (method[0] == null)
			throw new IOException("no method in the SOAP body");
		return method;
	}

	private static byte[] envelope(String ns, String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:ns1=\"" + esc(ns) + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- SOAP methods: each answers {"output": "{\"Result\": \"{...}\", ...}"} ----

	private String call(String m, Map<String, String> p, String base) {
		switch (m) {
		case "login_new": return login(p.get("email"), p.get("password"), p.get("type"), base);
		case "registerNew": return register(p.get("email"), p.get("password"));
		case "forgetPassword": return forgetPassword(p.get("email"));
		case "logout":
			lastLogout = p.get("user_id");
			return user(lastLogout) == null ? fail("Unknown user") : ok();
		case "redeem": return redeem(norm(p.get("code")), base);
		case "confirm": return confirm(user(p.get("user_id")), norm(p.get("activation_code")), p.get("book_id"), base);
		case "CategoryBooks": return categoryBooks(p.get("catId"), p.get("search"), p.get("page"), p.get("limit"), base);
		case "getServerTime": return reply(obj("status", "success", "curDate", LocalDate.now().toString()));
		case "getBookUpdate_ver2": return updates(user(p.get("userId")), null, base);
		case "getBookUpdate_Individual": return updates(user(p.get("userId")), p.get("bookId"), base);
		case "updateBooks": return updateBooks(user(p.get("userId")), p.get("bookId"));
		case "updateMcqs_Assesment": return updateTests(user(p.get("userId")), p.get("mcqId"), p.get("assId"));
		case "download":
		case "downloadStatus":
		case "downloadSync": return download(user(p.get("user_id")), p.get("book_id"), m.equals("download"), base);
		case "bookDetails": {
			User u = user(p.get("user_id"));
			return u == null ? fail("Unknown user") : ok("bookinfo", str(ownedBooks(u, base)));
		}
		case "dataSync": return dataSync(JsonParser.parseString(p.get("data")).getAsJsonObject());
		case "getDataSync": {
			User u = user(p.get("user_id"));
			JsonObject a = annotations.get(p.get("user_id") + "/" + p.get("book_id"));
			return u == null ? fail("Unknown user")
					: ok("bookmarkInfo", a == null ? new JsonArray() : a.get("bookmarkInfo"), "noteInfo", a == null ? new JsonArray() : a.get("noteInfo"));
		}
		default: throw new IllegalArgumentException("unknown method " + m);
		}
	}

	private String login(String email, String password, String type, String base) {
		lastLogin = type + " " + email;
		if (email == null || email.trim().isEmpty())
			return fail("Please enter your email address");
		User u = users.get(email.trim().toLowerCase(Locale.ROOT));
		if (type != null && !type.isEmpty()) { // a sign-in provider vouched for the address
			if (u == null)
				u = addUser(email.trim(), null);
		} else if (u == null)
			return fail("No account found for " + email);
		else if (u.password == null || !u.password.equals(password))
			return fail("Invalid email or password");
		return ok("UserInfo", str(obj("userId", u.id)), "BookInfo", u.books.isEmpty() ? null : str(ownedBooks(u, base)));
	}

	private String register(String email, String password) {
		if (email == null || email.trim().isEmpty() || password == null || password.isEmpty())
			return fail("Email and password are required");
		if (!email.contains("@"))
			return fail("Please enter a valid email address");
		if (users.containsKey(email.trim().toLowerCase(Locale.ROOT)))
			return fail("This email address is already registered");
		User u = addUser(email.trim(), password);
		return reply(obj("status", "success", "ErrorMessage", "Registration successful, you can log in now"), "UserInfo",
				str(obj("userId", u.id)));
	}

	private String forgetPassword(String email) {
		if (email == null || email.trim().isEmpty())
			return fail("Please enter your email address");
		if (!users.containsKey(email.trim().toLowerCase(Locale.ROOT)))
			return fail("No account found for " + email);
		return reply(obj("status", "success", "ErrorMessage", "Password reset instructions have been sent to " + email));
	}

	private String redeem(String code, String base) {
		String product = codes.get(code);
		if (product == null)
			return fail("Invalid activation code");
		if (usedCodes.containsKey(code))
			return fail("This activation code has already been used");
		if (!bundles.containsKey(product)) {
			Book b = books.get(product);
			return ok("BookInfo", str(obj("id", b.id, "title", b.title, "author", b.author, "description", description(b),
					"thumbnailUrl", base + "/files/t" + b.id + ".png")));
		}
		JsonArray ids = new JsonArray();
		StringBuilder titles = new StringBuilder();
		for (String id : productBooks(product)) {
			ids.add(obj("id", id, "title", books.get(id).title));
			titles.append(titles.length() > 0 ? ", " : "").append(books.get(id).title);
		}
		return ok("BookInfo", str(obj("id", product, "title", bundles.get(product).get(0), "author", "Bookstore",
				"description", "Contains " + titles, "thumbnailUrl", base + "/files/t" + product + ".png")), "BookIds", str(ids));
	}

	private String confirm(User u, String code, String bookId, String base) {
		if (u == null)
			return fail("Please log in to add books");
		String product = codes.get(code);
		if (product == null)
			return fail("Invalid activation code");
		if (usedCodes.containsKey(code))
			return fail("This activation code has already been used");
		if (!product.equals(bookId))
			return fail("This activation code is not for this book");
		grant(u, code);
		JsonArray a = new JsonArray();
		for (String id : productBooks(product))
			a.add(ownedBook(books.get(id), u.books.get(id), "activation_code", base));
		return ok("BookInfo", str(a));
	}

	private String categoryBooks(String category, String search, String page, String limit, String base) {
		if (catalogueDown != null)
			return fail(catalogueDown);
		String q = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
		List<Book> hits = new ArrayList<Book>();
		for (Book b : books.values())
			if ((category == null || category.isEmpty() || b.category.equalsIgnoreCase(category))
					&& (b.title + " " + b.author).toLowerCase(Locale.ROOT).contains(q))
				hits.add(b);
		int n = number(limit, 1000), from = Math.min(hits.size(), (number(page, 1) - 1) * n);
		JsonArray a = new JsonArray();
		for (Book b : hits.subList(from, Math.min(hits.size(), from + n)))
			a.add(obj("id", b.id, "title", b.title, "author", b.author, "fileType", b.type, "description", description(b),
					"thumbnailUrl", base + "/files/t" + b.id + ".png", "price", price(b, 1), "hardCopyPrice",
					b.type.equals("mcq") ? "" : price(b, 2), "University", "Open University", "Category", b.category,
					"BookURL", base + "/store/" + b.id));
		return ok("BookInfo", str(a));
	}

	/** The user's books with updates: all of them, or the one asked for. */
	private String updates(User u, String bookId, String base) {
		if (u == null)
			return fail("Unknown user");
		if (bookId != null && !u.books.containsKey(bookId))
			return fail("Book not found: " + bookId);
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Owned> e : u.books.entrySet()) {
			Book b = books.get(e.getKey());
			List<Test> changed = new ArrayList<Test>();
			Set<String> fresh = new HashSet<String>();
			for (Test t : b.tests)
				if (t.live != e.getValue().tests.contains(t.id)) {
					changed.add(t);
					if (t.live)
						fresh.add(t.id);
				}
			boolean newBook = e.getValue().ver < b.ver;
			if ((bookId != null && !bookId.equals(b.id)) || (!newBook && changed.isEmpty()))
				continue;
			JsonObject j = bookJson(b, b.ver, base);
			j.addProperty("flag", !newBook ? "1" : changed.isEmpty() ? "0" : "2");
			if (b.mcqId != null)
				j.add("mcqs", mcqs(b, b.type.equals("mcq") ? b.tests : changed, fresh, base));
			a.add(j);
		}
		return ok("BookInfo", str(a));
	}

	private String updateBooks(User u, String bookIds) {
		if (u == null)
			return fail("Unknown user");
		List<String> ids = Arrays.asList(String.valueOf(bookIds).split("\\s*,\\s*"));
		for (String id : ids)
			if (!u.books.containsKey(id))
				return fail("Book not found: " + id);
		for (String id : ids)
			u.books.get(id).ver = books.get(id).ver;
		return ok();
	}

	private String updateTests(User u, String mcqId, String testIds) {
		if (u == null)
			return fail("Unknown user");
		for (Map.Entry<String, Owned> e : u.books.entrySet())
			if (mcqId != null && mcqId.equals(books.get(e.getKey()).mcqId)) {
				for (String id : String.valueOf(testIds).split("\\s*,\\s*"))
					for (Test t : books.get(e.getKey()).tests)
						if (t.id.equals(id) && t.live)
							e.getValue().tests.add(id);
						else if (t.id.equals(id))
							e.getValue().tests.remove(id);
				return ok();
			}
		return fail("Test not found: " + mcqId);
	}

	private String download(User u, String bookId, boolean info, String base) {
		if (u == null)
			return fail("Unknown user");
		if (!u.books.containsKey(bookId))
			return fail("Book not found: " + bookId);
		return info ? ok("BookInfo", str(ownedBook(books.get(bookId), u.books.get(bookId), null, base))) : ok();
	}

	/** Keeps the bookmarks and notes one user sent for one book: {User_Id, book_Id, bookmarkInfo, noteInfo}. */
	private String dataSync(JsonObject data) {
		String userId = data.get("User_Id").getAsString();
		if (user(userId) == null)
			return fail("Unknown user");
		JsonObject kept = obj("bookmarkInfo", data.has("bookmarkInfo") ? data.get("bookmarkInfo") : new JsonArray(),
				"noteInfo", data.has("noteInfo") ? data.get("noteInfo") : new JsonArray());
		annotations.put(userId + "/" + data.get("book_Id").getAsString(), kept);
		return ok();
	}

	// ---- JSON ----

	private JsonArray ownedBooks(User u, String base) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, Owned> e : u.books.entrySet())
			a.add(ownedBook(books.get(e.getKey()), e.getValue(), "activationCode", base));
		return a;
	}

	private JsonObject ownedBook(Book b, Owned o, String codeKey, String base) {
		JsonObject j = bookJson(b, o.ver, base);
		if (codeKey != null)
			j.addProperty(codeKey, o.code);
		if (b.mcqId != null) {
			List<Test> tests = new ArrayList<Test>();
			for (Test t : b.tests)
				if (o.tests.contains(t.id) || b.type.equals("mcq"))
					tests.add(t);
			j.add("mcqs", mcqs(b, tests, null, base));
		}
		return j;
	}

	private JsonObject bookJson(Book b, int ver, String base) {
		boolean test = b.type.equals("mcq");
		String name = test ? "a" + b.tests.get(0).id + ".zip" : b.id + "v" + ver + "." + b.type;
		return obj("id", b.id, "title", b.title, "author", b.author, "filePath", test ? "null" : base + "/files/" + name,
				"thumbnailUrl", base + "/files/t" + b.id + ".png", "description", description(b), "fileType", b.type,
				"rackThumbnailUrl", "", "validTill", b.validTill,
				"filesize", String.format(Locale.ROOT, "%.1f KB", file(name).length / 1024.0));
	}

	/** A stand-alone test carries its one assessment as an object, a book its tests as an array. */
	private JsonObject mcqs(Book b, List<Test> tests, Set<String> fresh, String base) {
		JsonArray a = new JsonArray();
		for (Test t : tests) {
			JsonObject j = obj("assessment_Name", t.name, "assessment_Path", base + "/files/a" + t.id + ".zip", "assessment_id", t.id);
			if (fresh != null && !b.type.equals("mcq"))
				j.addProperty("updateflag", fresh.contains(t.id) ? "1" : "0");
			a.add(j);
		}
		return obj("mcq_title", b.mcqTitle, "mcq_id", b.mcqId, "assessments", b.type.equals("mcq") ? a.get(0) : a);
	}

	private static String description(Book b) {
		String kind = b.type.equals("mcq") ? "A multiple-choice test" : b.type.equals("pdf") ? "A PDF book"
				: b.fixed ? "A fixed-layout EPUB" : b.mcqId != null ? "An EPUB with tests" : "An EPUB";
		return kind + " by " + b.author + " (" + b.category + ").";
	}

	private static String price(Book b, int factor) {
		return "INR " + factor * 50 * (Integer.parseInt(b.id) - 100);
	}

	private static int number(String s, int fallback) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String norm(String code) {
		return code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(kv[i + 1].toString()));
		return o;
	}

	/** The app re-parses these levels from strings. */
	private static JsonPrimitive str(JsonElement e) {
		return new JsonPrimitive(e.toString());
	}

	private static String reply(JsonObject result, Object... payload) {
		JsonObject out = obj(payload);
		out.add("Result", str(result));
		return obj("output", str(out)).toString();
	}

	private static String ok(Object... payload) {
		return reply(obj("status", "success"), payload);
	}

	private static String fail(String message) {
		return reply(obj("status", "failure", "ErrorMessage", message));
	}

	// ---- files ----

	private static final Pattern BOOK_FILE = Pattern.compile("(\\d+)v(\\d+)\\.(epub|pdf)"), TEST_FILE = Pattern.compile("a(\\d+)\\.zip"),
			COVER = Pattern.compile("t(\\d+)\\.png");

	/** The file of that name, made from the catalogue, or null. */
	byte[] file(String name) {
		try {
			Matcher m;
			if ((m = BOOK_FILE.matcher(name)).matches() && books.containsKey(m.group(1))) {
				Book b = books.get(m.group(1));
				int ver = Integer.parseInt(m.group(2));
				if (ver < 1 || ver > b.ver || !b.type.equals(m.group(3)))
					return null;
				// every download is unzipped by the app, so a PDF comes as a zip holding <name>
				return b.type.equals("pdf") ? zip(name, pdf(b, ver)) : epub(b, ver);
			}
			if ((m = TEST_FILE.matcher(name)).matches())
				for (Book b : books.values())
					for (Test t : b.tests)
						if (t.id.equals(m.group(1)))
							return testZip(b, t);
			if ((m = COVER.matcher(name)).matches() && (books.containsKey(m.group(1)) || bundles.containsKey(m.group(1))))
				return png(60, 80, 0x3060a0 + 0x2a1b37 * Integer.parseInt(m.group(1)) & 0xffffff);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	private static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				byte[] data = entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1]
						: entries[i + 1].toString().getBytes(StandardCharsets.UTF_8);
				ZipEntry e = new ZipEntry((String) entries[i]);
				CRC32 crc = new CRC32();
				crc.update(data);
				e.setMethod(ZipEntry.STORED); // stored: the mimetype entry must be, and sizes stay over the app's 3 KB floor
				e.setSize(data.length);
				e.setCrc(crc.getValue());
				z.putNextEntry(e);
				z.write(data);
				z.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static final String LOREM = "The keeper climbed the stairs each evening, trimmed the wick and watched the ships pass "
			+ "along the dark coast. Every page of this sample carries plain text, so that search, notes and highlights have words to find.";

	/**
	 * A reflowable EPUB 2 of three chapters (chapter 1 with a media overlay: a SMIL file reading its
	 * first two paragraphs from a short WAV), or a fixed-layout one of four pages with a viewport meta each.
	 */
	private static byte[] epub(Book b, int ver) throws IOException {
		List<Object> entries = new ArrayList<Object>(Arrays.asList("mimetype", "application/epub+zip", "META-INF/container.xml",
				"<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
						+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"));
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		int n = b.fixed ? 4 : 3;
		for (int i = 1; i <= n; i++) {
			String file = (b.fixed ? "page" : "chapter") + i + ".xhtml", title = (b.fixed ? "Page " : "Chapter ") + i;
			items.append("<item id=\"c" + i + "\" href=\"" + file + "\" media-type=\"application/xhtml+xml\""
					+ (b.fixed || i > 1 ? "" : " media-overlay=\"s1\"") + "/>");
			spine.append("<itemref idref=\"c" + i + "\"/>");
			nav.append("<navPoint id=\"n" + i + "\" playOrder=\"" + i + "\"><navLabel><text>" + title + "</text></navLabel><content src=\""
					+ file + "\"/></navPoint>");
			StringBuilder text = new StringBuilder();
			for (int k = 1; k <= (b.fixed ? 2 : 8); k++)
				text.append("<p id=\"p" + k + "\">" + title + ", paragraph " + k + ". " + LOREM + "</p>");
			entries.add("OEBPS/" + file);
			entries.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
					+ "</title>" + (b.fixed ? "<meta name=\"viewport\" content=\"width=600, height=800\"/>" : "")
					+ "</head><body" + (b.fixed ? " style=\"width:600px;height:800px;margin:0\"" : "") + "><h1>" + esc(b.title) + ": " + title
					+ "</h1><p>Edition " + ver + ".</p>" + (i == 1 ? "<img src=\"cover.png\" alt=\"cover\"/>" : "") + text + "</body></html>");
		}
		if (!b.fixed) {
			items.append("<item id=\"s1\" href=\"chapter1.smil\" media-type=\"application/smil+xml\"/>"
					+ "<item id=\"a1\" href=\"chapter1.wav\" media-type=\"audio/x-wav\"/>");
			entries.addAll(Arrays.asList("OEBPS/chapter1.smil", "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><seq>"
					+ "<par><text src=\"chapter1.xhtml#p1\"/><audio src=\"chapter1.wav\" clipBegin=\"0s\" clipEnd=\"0.5s\"/></par>"
					+ "<par><text src=\"chapter1.xhtml#p2\"/><audio src=\"chapter1.wav\" clipBegin=\"0.5s\" clipEnd=\"1s\"/></par>"
					+ "</seq></body></smil>", "OEBPS/chapter1.wav", wav(8000)));
		}
		entries.addAll(Arrays.asList("OEBPS/cover.png", png(60, 80, 0x3060a0 + 0x2a1b37 * Integer.parseInt(b.id) & 0xffffff),
				"OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\""
						+ " unique-identifier=\"bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(b.title)
						+ "</dc:title><dc:creator>" + esc(b.author) + "</dc:creator><dc:identifier id=\"bookid\">urn:bookstore:" + b.id + ":" + ver
						+ "</dc:identifier><dc:language>en</dc:language></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\""
						+ " media-type=\"application/x-dtbncx+xml\"/><item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/>" + items
						+ "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>",
				"OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
						+ "<head><meta name=\"dtb:uid\" content=\"urn:bookstore:" + b.id + "\"/></head><docTitle><text>" + esc(b.title)
						+ "</text></docTitle><navMap>" + nav + "</navMap></ncx>"));
		return zip(entries.toArray());
	}

	/** One second of silence: a WAV file of 8-bit mono samples at the given rate. */
	private static byte[] wav(int rate) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate);
		out.write(h.array());
		byte[] silence = new byte[rate];
		Arrays.fill(silence, (byte) 128);
		out.write(silence);
		return out.toByteArray();
	}

	/** A PDF of three pages of text with an outline entry per page. */
	private static byte[] pdf(Book b, int ver) {
		int pages = 3;
		List<String> objs = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++)
			kids.append(5 + 2 * i).append(" 0 R ");
		objs.add("<</Type/Catalog/Pages 2 0 R/Outlines 3 0 R/PageMode/UseOutlines>>");
		objs.add("<</Type/Pages/Kids[" + kids + "]/Count " + pages + ">>");
		objs.add("<</Type/Outlines/First " + (5 + 2 * pages) + " 0 R/Last " + (4 + 3 * pages) + " 0 R/Count " + pages + ">>");
		objs.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
		for (int i = 1; i <= pages; i++) {
			StringBuilder s = new StringBuilder("BT /F1 16 Tf 40 540 Td (" + b.title + " - Page " + i + ") Tj /F1 10 Tf");
			for (int k = 1; k <= 24; k++)
				s.append(" 0 -20 Td (Line ").append(k).append(" of page ").append(i).append(", edition ").append(ver)
						.append(": light travels in straight lines.) Tj");
			s.append(" ET");
			objs.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 595]/Resources<</Font<</F1 4 0 R>>>>/Contents " + (6 + 2 * (i - 1)) + " 0 R>>");
			objs.add("<</Length " + s.length() + ">>\nstream\n" + s + "\nendstream");
		}
		for (int i = 1; i <= pages; i++)
			objs.add("<</Title(Page " + i + ")/Parent 3 0 R/Dest[" + (3 + 2 * i) + " 0 R/Fit]" + (i > 1 ? "/Prev " + (3 + 2 * pages + i) + " 0 R" : "")
					+ (i < pages ? "/Next " + (5 + 2 * pages + i) + " 0 R" : "") + ">>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<</Size ").append(objs.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * A test package: test<id>.html at the root (the app adds mcq-index.html and jquery, and calls
	 * getmcq("test<id>.html")). Each question is a div.question with data-answer, the number of
	 * the right option in its ol.options.
	 */
	private static byte[] testZip(Book b, Test t) throws IOException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(t.name)
				+ "</title></head><body><h1>" + esc(b.mcqTitle + ": " + t.name) + "</h1><p class=\"instructions\">Choose one answer for each"
				+ " question, check it, then go on to the next. Your score is shown when you submit the last question."
				+ " A test left half-way resumes at the question where you stopped, with your earlier answers kept.</p>");
		int seed = Integer.parseInt(t.id) % 7;
		for (int q = 1; q <= 8; q++) {
			int a = seed + q, c = 3 * q, sum = a + c, answer = q % 4 + 1;
			html.append("<div class=\"question\" id=\"q" + q + "\" data-answer=\"" + answer + "\"><p class=\"text\">" + q + ". What is " + a
					+ " + " + c + "?</p><ol class=\"options\">");
			for (int o = 1; o <= 4; o++)
				html.append("<li>" + (o == answer ? sum : sum + (o - answer) * (o < answer ? 1 : 2)) + "</li>");
			html.append("</ol><p class=\"explanation\">Add the units first, then the tens: " + a + " plus " + c + " makes " + sum
					+ ". Counting on from the larger number gives the same sum; a subtraction checks it."
					+ " Write the sum down before you press Check.</p></div>");
		}
		return zip("test" + t.id + ".html", html.append("</body></html>"));
	}

	/** A solid PNG with a darker band at the top, written by hand. */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			int shade = y < h / 5 ? 2 : 1;
			for (int x = 0; x < w; x++) {
				raw.write((rgb >> 16 & 0xff) / shade);
				raw.write((rgb >> 8 & 0xff) / shade);
				raw.write((rgb & 0xff) / shade);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
