// Stand-in for the app's user server, whose source is not part of this code: a JDK HttpServer that answers
// the app's /user/* calls from the users in stubs/users.txt (name password user_id level vitual_gold), kept in memory.
// Run from the project root: java stubs/UserServer.java [port]   (default 8080)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class UserServer {
	private final Map<String, String[]> users = new HashMap<>();// name -> password, user_id, level, vitual_gold, user_picture
	private final Map<String, byte[]> pictures = new HashMap<>();// path -> uploaded bytes
	public final HttpServer server;

	public UserServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/users.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 5) {
				users.put(f[0], new String[] { f[1], f[2], f[3], f[4], "" });
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("listening on " + new UserServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).server.getAddress());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		String name = p.get(path.equals("/user/withdrawals") ? "users_name" : "name");
		String[] user = users.get(name);
		boolean ok = user != null;
		switch (path) {
		case "/user/userSearch":
			ok = ok && user[0].equals(p.get("password"));
			break;
		case "/user/userSearchNoPassworld":
			break;
		case "/user/withdrawals":// money元 = money * 125 金币
			long gold = (long) Math.ceil(Double.parseDouble(p.get("money")) * 125);
			ok = ok && user[1].equals(p.get("user_id")) && gold <= Long.parseLong(user[3]);
			if (ok) {
				user[3] = String.valueOf(Long.parseLong(user[3]) - gold);
			}
			break;
		case "/user/upload":
			ok = ok && p.containsKey("myfile");
			if (ok) {
				user[4] = "/upload/" + name + ".png";
				pictures.put(user[4], p.get("myfile").getBytes(ISO_8859_1));
			}
			break;
		default:
			byte[] picture = pictures.get(path);
			send(ex, picture == null ? 404 : 200, picture == null ? new byte[0] : picture);
			return;
		}
		String json = ok ? String.format("{\"statusCode\":\"0000\",\"user\":{\"user_id\":\"%s\",\"users_name\":\"%s\",\"level\":\"%s\","
				+ "\"vitual_gold\":\"%s\",\"user_picture\":\"%s\"}}", user[1], name, user[2], user[3], user[4]) : "{\"statusCode\":\"0001\"}";
		send(ex, 200, json.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// form fields of a urlencoded or multipart body; a multipart file stays as ISO-8859-1 text, one char a byte
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> p = new HashMap<>();
		if (type.startsWith("multipart/")) {
			for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				int head = part.indexOf("\r\n\r\n");
				int at = part.indexOf("name=\"") + 6;
				if (head > 0 && at > 5) {
					String key = part.substring(at, part.indexOf('"', at));
					String value = part.substring(head + 4, part.length() - 2);
					p.put(key, key.equals("myfile") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
				}
			}
		} else {
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					p.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
				}
			}
		}
		return p;
	}
}
