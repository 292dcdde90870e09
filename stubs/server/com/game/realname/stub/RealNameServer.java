package com.game.realname.stub;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the real-name server, which can't be had here: a loopback-only HTTP server (JDK
 * com.sun.net.httpserver), started in-process, that answers the SDK's one call,
 * GET base + model/action/key/value/..., from the settings it is handed:
 * device.DEVICE_ID=AGE (devices that passed real-name auth), anti_addiction (0 or 1),
 * play_time (HH:mm:ss-HH:mm:ss, today), play_text, not_play_text, aes.key and aes.iv.
 * It holds no key of the real server, so the sign of its answers stays empty.
 */
public class RealNameServer implements HttpHandler {
	private final HttpServer server;
	private final Properties settings;

	/** Port 0 picks a free one. */
	public RealNameServer(int port, Properties settings) throws IOException {
		this.settings = settings;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		if (path.length < 2) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String deviceId = null;
		for (int i = 2; i + 1 < path.length; i += 2) {
			if (path[i].equals("device_id")) {
				deviceId = path[i + 1];
			}
		}
		String age = deviceId == null ? null : settings.getProperty("device." + deviceId);
		String token = UUID.randomUUID().toString().replace("-", "");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] playTime = settings.getProperty("play_time", "00:00:00-23:59:59").split("-");

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("is_auth", age == null ? 0 : 1);
		data.put("age", age == null ? 0 : Integer.parseInt(age));
		data.put("token", token);
		data.put("web", getBaseUrl() + "auth?token=" + token);
		data.put("is_skip", 0);
		data.put("is_anti_addiction", Integer.parseInt(settings.getProperty("anti_addiction", "0")));
		data.put("play_text", settings.getProperty("play_text", ""));
		data.put("not_play_text", settings.getProperty("not_play_text", ""));
		data.put("play_time_start", today + " " + playTime[0]);
		data.put("play_time_end", today + " " + playTime[1]);

		Map<String, Object> publicResponse = new LinkedHashMap<String, Object>();
		publicResponse.put("code", 20000);
		publicResponse.put("msg", "Success");

		Map<String, Object> envelope = new LinkedHashMap<String, Object>();
		envelope.put(path[0] + "_" + path[1] + "_response", data);
		envelope.put("public_response", publicResponse);
		envelope.put("sign", "");

		String json = new GsonBuilder().disableHtmlEscaping().create().toJson(envelope);
		byte[] body = encrypt(json, settings.getProperty("aes.key"), settings.getProperty("aes.iv")).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** AES/CBC with the SDK's key and IV, hex encoded. */
	public static String encrypt(String json, String key, String iv) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(json.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
