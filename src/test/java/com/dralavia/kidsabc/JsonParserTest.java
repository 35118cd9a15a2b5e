package com.dralavia.kidsabc;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonParserTest {

	@Test
	public void getAndPostSendTheParamsAndParseTheAnswer() throws Exception {
		List<String> requests = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/json", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
			byte[] answer = ("{\"method\": \"" + exchange.getRequestMethod() + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
			List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
			assertEquals("GET", new JsonParser().requestJson(url, "GET", params).getString("method"));
			assertEquals("POST", new JsonParser().requestJson(url, "POST", params).getString("method"));
			assertEquals(Arrays.asList("GET a=1&b=x+y ", "POST null a=1&b=x+y"), requests);
		} finally {
			server.stop(0);
		}
	}
}
