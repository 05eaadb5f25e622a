/*
 * Stand-in for the form server that the app posts to (login, cab lookup, form submission): that
 * server is not to be had here. JDK only, everything in memory, one printed line a request.
 *   java stubs/FormServer.java PORT name:password ...
 * serves on 127.0.0.1:PORT; tests call FormServer.start in their own JVM.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormServer {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> uids = new HashMap<>();
	private final Map<String, String> keys = new HashMap<>(); // uid -> key of its latest login
	private final Set<String> cabs = new HashSet<>();
	private final Set<String> driverIds = new HashSet<>();
	private final List<String> submissions = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
		System.out.println("FormServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Serves the accounts ("name:password") on 127.0.0.1:port (0: a free port). */
	public static HttpServer start(int port, String... accounts) throws IOException {
		FormServer formServer = new FormServer();
		for (String account : accounts) {
			String[] parts = account.split(":", 2);
			formServer.passwords.put(parts[0], parts[1]);
			formServer.uids.put(parts[0], String.valueOf(formServer.uids.size() + 1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", formServer::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String answer;
		if (path.endsWith("/login/index.php")) {
			answer = login(form);
		} else if (path.endsWith("/cab/index.php")) {
			answer = cab(form);
		} else if (path.endsWith("/personform/index.php")) {
			answer = personForm(form);
		} else {
			answer = null;
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + answer);
		byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String login(Map<String, String> form) {
		String name = form.getOrDefault("username", "");
		String password = passwords.get(name);
		if (password == null || !password.equals(form.get("password"))) {
			return answer(0, "Invalid user name or password.");
		}
		String uid = uids.get(name);
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			key.append(String.format("%02x", b));
		}
		keys.put(uid, key.toString());
		return "{\"status\":1,\"message\":\"Login successfully.\",\"uid\":\"" + uid + "\",\"key\":\"" + key + "\"}";
	}

	private boolean knownUser(Map<String, String> form) {
		String key = keys.get(form.get("uid"));
		return key != null && key.equals(form.get("key"));
	}

	private String cab(Map<String, String> form) {
		if (!knownUser(form)) {
			return answer(0, "Invalid user found..!");
		}
		return cabs.contains(form.get("cabno")) ? answer(1, "Cab found.") : answer(0, "Cab number not found.");
	}

	private String personForm(Map<String, String> form) {
		if (!knownUser(form)) {
			return answer(2, "Invalid user found..!");
		}
		String driverId = form.get("driverid");
		String cabNo = form.get("cabno");
		boolean cabOwner = "9".equals(form.get("utypeid"));
		if (driverIds.contains(driverId)) {
			return answer(0, "Driver ID already exist.");
		}
		if (cabOwner && cabs.contains(cabNo)) {
			return answer(0, "Cab number already exist.");
		}
		driverIds.add(driverId);
		if (cabOwner) {
			cabs.add(cabNo);
		}
		submissions.add("name=" + form.get("name") + " driverid=" + driverId + " utypeid=" + form.get("utypeid")
				+ " cabno=" + cabNo + " image bytes: img=" + imageBytes(form.get("img"))
				+ " limg=" + imageBytes(form.get("limg")) + " tlimg=" + imageBytes(form.get("tlimg")));
		System.out.println("stored submission " + submissions.size() + ": " + submissions.get(submissions.size() - 1));
		return answer(1, "Data submitted successfully.");
	}

	/** Byte count of a "data:image/...;base64," text, 0 when absent. */
	private static int imageBytes(String dataUrl) {
		if (dataUrl == null) {
			return 0;
		}
		return Base64.getMimeDecoder().decode(dataUrl.substring(dataUrl.indexOf("base64,") + 7)).length;
	}

	private static String answer(int status, String message) {
		return "{\"status\":" + status + ",\"message\":\"" + message + "\"}";
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
