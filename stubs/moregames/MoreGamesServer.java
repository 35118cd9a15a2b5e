// Stand-in for the more-games catalog server that MoreGames posts its package name to: a small
// HTTP server on 127.0.0.1 that answers from stubs/moregames/catalog.json, leaving out the asking
// package, and serves the pictures that the catalog lists from this folder.
package moregames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MoreGamesServer {

	/** The port that R.string.more_games_php names. */
	public static final int PORT = 18080;
	private static final Path FOLDER = Paths.get("stubs", "moregames");

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("More-games server on http://127.0.0.1:" + PORT);
	}

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/more_games.php", MoreGamesServer::answerCatalog);
		server.createContext("/pictures/", MoreGamesServer::servePicture);
		server.start();
		return server;
	}

	private static void answerCatalog(HttpExchange exchange) throws IOException {
		try {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String askingPackage = new JSONObject(request).getString("package_name");
			JSONArray catalog = new JSONArray(Files.readString(FOLDER.resolve("catalog.json")));
			JSONArray games = new JSONArray();
			for (int i = 0; i < catalog.length(); i++) {
				JSONObject game = catalog.getJSONObject(i);
				if (game.getString("package_name").equals(askingPackage))
					continue;
				games.put(new JSONObject().put("game_name", game.getString("game_name"))
						.put("web_url", game.getString("web_url"))
						.put("picture_url", "http://127.0.0.1:" + PORT + "/pictures/" + game.getString("picture")));
			}
			send(exchange, 200, "application/json", new JSONObject().put("more_games", games).toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void servePicture(HttpExchange exchange) throws IOException {
		Path picture = FOLDER.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
		if (picture.toString().endsWith(".png") && Files.isRegularFile(picture))
			send(exchange, 200, "image/png", Files.readAllBytes(picture));
		else
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
