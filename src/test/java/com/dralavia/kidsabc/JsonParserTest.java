/*
 * Tests JsonParser.requestJson against a local HTTP server on a loopback port. The /json handler
 * records each request's method, raw query and body, and answers with a JSON object holding a
 * non-ASCII letter. /page answers status 500 with HTML, and /cut promises 100 bytes but sends
 * fewer. The checks cover GET parameters in the query, POST parameters in the body, UTF-8
 * decoding, and null results for bad answers and for a stopped server.
 */
package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void getAndPostSendTheParamsAndParseTheAnswer() throws Exception {
		List<String> requests = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/json", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A request with no query records it as null, which the expected POST entry shows.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
			byte[] answer = ("{\"method\": \"" + exchange.getRequestMethod() + "\", \"letter\": \"Ä\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.createContext("/page", exchange -> {
			exchange.sendResponseHeaders(500, 0);
			exchange.getResponseBody().write("<html>error</html>".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.createContext("/cut", exchange -> {
			// Declaring 100 bytes and then closing after 9 cuts the response off mid-object.
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write("{\"method\"".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
		try {
			JSONObject answer = new JsonParser().requestJson(url + "/json", "GET", params);
			assertEquals(Arrays.asList("GET", "Ä"), Arrays.asList(answer.getString("method"), answer.getString("letter")));
			assertEquals("POST", new JsonParser().requestJson(url + "/json", "POST", params).getString("method"));
			// Both methods form-encode the pairs the same way, turning the space in x y into +;
			// GET sends an empty body, and POST sends no query.
			assertEquals(Arrays.asList("GET a=1&b=x+y ", "POST null a=1&b=x+y"), requests);

			// an answer that is no JSON object, or is cut off, gives null, never the previous answer
			assertNull(new JsonParser().requestJson(url + "/page", "GET", params));
			// /cut returns status 200, so only the truncated body can make this request give null.
			assertNull(new JsonParser().requestJson(url + "/cut", "GET", params));
		} finally {
			// Stopping the server here also prepares the final check, whose request then fails.
			server.stop(0);
		}
		// so does a request that fails
		assertNull(new JsonParser().requestJson(url + "/json", "GET", params));
	}
}
