/*
 * Stand-in for the push backend, the maker's service that cannot be had here: the app-key API
 * (/api/app/), the device registration (/ws/register/) and the sending of pushes. It runs on the
 * JDK's HTTP server and Smack, with Prosody (stubs/prosody.sh) as the XMPP server. The client's
 * fixed URLs reach it through the JVM's proxy settings: it listens on http.proxyPort.
 * By hand: java -Dhttp.proxyPort=PORT backend.PushBackend APP_KEY..., then type "CLIENT_ID MESSAGE"
 * lines to push MESSAGE to that device.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

public class PushBackend {

	/** the password that AndroidPushService logs in with */
	public static final String PASSWORD = "LOGIN_PASSWORD_PLACEHOLDER";

	public static final String REGISTER_URL = "http://register.push.example/ws/register/";

	/** the device-info messages received, in order */
	public final BlockingQueue<String> deviceInfo = new LinkedBlockingQueue<String>();

	/** the accounts registered, in order */
	public final List<String> registered = new CopyOnWriteArrayList<String>();

	private final List<String> appKeys;
	private final XMPPConnection support;
	private final XMPPConnection sender;
	private final HttpServer http;

	public PushBackend(String... appKeys) throws Exception {
		this.appKeys = Arrays.asList(appKeys);
		support = login("push-support", "push.example");
		sender = login("push-server", "localhost");
		support.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, message) -> {
			System.out.println("device info from " + message.getFrom() + ": " + message.getBody());
			deviceInfo.add(message.getBody());
		}));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		http.createContext("/api/app/", exchange -> reply(exchange, () -> checkAppKey(form(exchange.getRequestURI().getRawQuery()))));
		http.createContext("/ws/register/", exchange -> reply(exchange,
				() -> register(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
		http.start();
	}

	/** sends a chat message from push-server@localhost to the device registered as clientId */
	public void push(String clientId, String message) throws XMPPException {
		sender.getChatManager().createChat(clientId + "@localhost", null).sendMessage(message);
	}

	public void close() {
		http.stop(0);
		support.disconnect();
		sender.disconnect();
	}

	private JSONObject checkAppKey(Map<String, String> query) throws Exception {
		if (!appKeys.contains(query.get("app_key"))) {
			return new JSONObject().put("status", 1).put("msg", "Invalid app key");
		}
		return new JSONObject().put("status", 0).put("server", "localhost").put("port", "5222").put("register_url", REGISTER_URL);
	}

	/** creates the account jid@localhost on Prosody by in-band registration */
	private JSONObject register(Map<String, String> form) throws Exception {
		String jid = form.get("jid");
		if (!appKeys.contains(form.get("app_key"))) {
			return new JSONObject().put("status", 1).put("msg", "Invalid app key");
		}
		XMPPConnection connection = connect("localhost");
		try {
			connection.getAccountManager().createAccount(jid, PASSWORD);
		} catch (XMPPException e) {
			return new JSONObject().put("status", 2).put("msg", "Registration failed: " + e.getMessage());
		} finally {
			connection.disconnect();
		}
		registered.add(jid);
		return new JSONObject().put("status", 0).put("account", jid);
	}

	private static XMPPConnection connect(String serviceName) throws XMPPException {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 5222, serviceName));
		connection.connect();
		return connection;
	}

	private static XMPPConnection login(String user, String serviceName) throws XMPPException {
		XMPPConnection connection = connect(serviceName);
		try {
			connection.getAccountManager().createAccount(user, PASSWORD);
		} catch (XMPPException exists) {
			// registered by an earlier stand-in on this server
		}
		connection.login(user, PASSWORD);
		return connection;
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : String.valueOf(encoded).split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private interface Answer {
		JSONObject get() throws Exception;
	}

	private static void reply(HttpExchange exchange, Answer answer) throws IOException {
		byte[] body;
		try {
			body = answer.get().toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		PushBackend backend = new PushBackend(args);
		System.out.println("push backend stand-in on port " + Integer.getInteger("http.proxyPort") + ", app keys " + backend.appKeys);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] clientIdMessage = line.split(" ", 2);
			if (clientIdMessage.length == 2) {
				backend.push(clientIdMessage[0], clientIdMessage[1]);
			}
		}
		backend.close();
	}
}
