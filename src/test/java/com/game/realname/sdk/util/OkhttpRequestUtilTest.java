/*
 * Checks the requests OkhttpRequestUtil sends, as an in-process HTTP server receives them, and how
 * TCallback handles the answers. The server's handler records the last path, headers and body,
 * then replies with whatever answer holds, optionally after 2 seconds. Callbacks store result or
 * failure, and the tests poll these with waitFor. GET puts parameters in the path and signs them
 * together with eleven headers, while POST sends a form or, with files, a multipart body.
 * TCallback accepts plain or encrypted JSON and reports server error codes and unparsable bodies
 * through onFaild. At version 503 it refuses an empty sign, which 439 lets through.
 */
package com.game.realname.sdk.util;

import static com.game.realname.sdk.SdkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.stub.RealNameServer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Requests as they arrive at a loopback server of the test's own, and TCallback on its answers. */
@RunWith(RobolectricTestRunner.class)
public class OkhttpRequestUtilTest {
	/**
	 * These headers and the path parameters are exactly what the sign header covers; the GET test
	 * rebuilds the signed text from them.
	 */
	private static final String[] SIGNED_HEADERS = { "app-id", "did", "version", "nonce-str", "time-stamp", "format",
			"enable-base64", "sign-type", "charset", "method", "vers-code" };
	private HttpServer server;
	private Activity activity;
	/**
	 * recorder() turns the default empty reply into an empty-string result, which still ends the
	 * waits.
	 */
	private volatile String answer = "";
	/**
	 * A 2-second delay keeps the request open long enough to be cancelled.
	 */
	private volatile boolean slow;
	/**
	 * All of these are written on server or OkHttp threads and read on the test thread, hence
	 * volatile.
	 */
	private volatile String path;
	private volatile Headers headers;
	private volatile String body;
	private volatile Object result;
	private volatile String failure;

	@Before
	public void startServer() throws Exception {
		// Binding loopback on port 0 picks a free port, and a backlog of 0 means the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			path = exchange.getRequestURI().getPath();
			headers = exchange.getRequestHeaders();
			// The body is read in full before replying so POST content can be inspected
			// afterwards.
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				Thread.sleep(slow ? 2000 : 0);
			} catch (InterruptedException e) {
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		// Must use the same loopback address and port the server bound; requests are built on
		// BASE_URL.
		Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Requests need an activity, and cancelPost later cancels by that same activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Restores the SDK's version for tests that lowered it.
		RealNameSDKManager.sdkVersion = 503;
	}

	/**
	 * Stores the raw body as result and the exception message as failure, with no parsing or
	 * signature checks.
	 */
	private BaseCallback<String> recorder() {
		return new BaseCallback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				failure = e.getMessage();
			}

			@Override
			public void onResponse(String response, int id) {
				result = response;
			}
		};
	}

	/**
	 * Stores the parsed GameRealName on success, and "code message" on failure.
	 */
	private TCallback<GameRealName> answerTo() {
		return new TCallback<GameRealName>(activity, GameRealName.class) {
			@Override
			public void onSuccess(GameRealName t, int id) {
				result = t;
			}

			@Override
			public void onFaild(int code, String msg) {
				failure = code + " " + msg;
			}
		};
	}

	private static Map<String, Object> params() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device_id", "d41d8cd9");
		// A non-string value checks conversion on the wire: 7 must arrive as "7".
		params.put("versionCode", 7);
		return params;
	}

	@Test
	public void getSendsSignedHeadersAndParamsInThePath() throws Exception {
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), recorder());
		waitFor(() -> result != null);
		assertTrue(path, path.startsWith("/game/realname/"));
		Map<String, String> signed = new TreeMap<String, String>();
		// After the endpoint prefix, the path holds alternating key and value segments, e.g.
		// device_id/d41d8cd9/versionCode/7, in whatever order the request used.
		String[] parts = path.substring("/game/realname/".length()).split("/");
		for (int i = 0; i < parts.length; i += 2) {
			signed.put(parts[i], parts[i + 1]);
		}
		assertEquals("d41d8cd9", signed.get("device_id"));
		assertEquals("7", signed.get("versionCode"));
		// Headers are merged into the same sorted map, mirroring how ParamUtil builds the signed
		// text.
		for (String name : SIGNED_HEADERS) {
			signed.put(name, headers.getFirst(name));
		}
		// method joins model and action with a dot, version comes from the endpoint, and vers-code
		// carries sdkVersion 503.
		assertEquals("game.realname", signed.get("method"));
		assertEquals("1.0", signed.get("version"));
		assertEquals("503", signed.get("vers-code"));
		assertEquals(32, signed.get("nonce-str").length());
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : signed.entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
		}
		// sign must equal the MD5 of key=value pairs joined by & in sorted key order.
		assertEquals(Md5Util.md5(text.toString()), headers.getFirst("sign"));
	}

	@Test
	public void postSendsAFormAndEachFileAsAPart() throws Exception {
		OkhttpRequestUtil.post(activity, ServiceInterface.getGameRealName, params(), recorder());
		waitFor(() -> result != null);
		// POST uses the bare endpoint path and carries the parameters in the body.
		assertEquals("/game/realname", path);
		assertTrue(body, body.contains("device_id=d41d8cd9") && body.contains("versionCode=7"));
		// The sign is 32 lowercase hex digits, as Md5Util produces.
		assertTrue(headers.getFirst("sign").matches("[0-9a-f]{32}"));

		// Cleared so the next wait ends only on the second reply.
		result = null;
		File photo = File.createTempFile("idcard", ".jpg");
		Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
		Map<String, File> files = new HashMap<String, File>();
		files.put("photo", photo);
		OkhttpRequestUtil.post(activity, ServiceInterface.getGameRealName, params(), files, recorder());
		waitFor(() -> result != null);
		// Passing files switches to multipart: one part per file, named by its map key with the
		// file's name, and one part per parameter.
		assertTrue(headers.getFirst("Content-Type").startsWith("multipart/form-data"));
		assertTrue(body, body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\"") && body.contains("JPEG-BYTES"));
		assertTrue(body, body.contains("name=\"device_id\"") && body.contains("d41d8cd9"));
	}

	@Test
	public void cancelPostCancelsByTag() throws Exception {
		slow = true;
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), recorder());
		// Waiting for path means the server already holds the request, so the cancel hits a call
		// in flight.
		waitFor(() -> path != null);
		OkhttpRequestUtil.cancelPost(activity);
		waitFor(() -> failure != null);
		// A cancelled call must reach onError and never onResponse.
		assertNull(result);
	}

	@Test
	public void answerWithoutTheServersSignatureIsRefused() throws Exception {
		// At version 503 an empty sign is refused; the failure carries the public_response code
		// 20000 and the signature message.
		answer = "{\"game_realname_response\":{\"is_auth\":1,\"age\":20},\"public_response\":{\"code\":20000},\"sign\":\"\"}";
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), answerTo());
		waitFor(() -> failure != null);
		assertEquals("20000 sign校验不一致！", failure);
		assertNull(result);
	}

	@Test
	public void answersBehindTheSignatureCheck() throws Exception {
		// At 439 the same unsigned answer is accepted as plain JSON.
		RealNameSDKManager.sdkVersion = 439;
		String plain = "{\"game_realname_response\":{\"is_auth\":1,\"age\":20},\"public_response\":{\"code\":20000},\"sign\":\"\"}";
		answer = plain;
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), answerTo());
		waitFor(() -> result != null);
		assertEquals(20, ((GameRealName) result).getAge());

		result = null;
		// The encrypted answer, changed to age 17, is also accepted, which shows the parsed value
		// comes from the decrypted text.
		answer = RealNameServer.encrypt(plain.replace("20}", "17}"), "YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_");
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), answerTo());
		waitFor(() -> result != null);
		assertEquals(17, ((GameRealName) result).getAge());
		// AES_Decrypt exactly inverts the server's encryption for this key and IV.
		assertEquals(plain, TCallback.AES_Decrypt(RealNameServer.encrypt(plain, "YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_"),
				"YOUR_16_BYTE_KEY", "YOUR_16_BYTE_IV_"));

		// A code other than 20000 goes to onFaild with that code and the data object's sub_msg.
		answer = "{\"game_realname_response\":{\"sub_msg\":\"设备不存在\"},\"public_response\":{\"code\":40004},\"sign\":\"\"}";
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), answerTo());
		waitFor(() -> failure != null);
		assertEquals("40004 设备不存在", failure);

		failure = null;
		// A body that yields no usable JSON fails with code -1 and the parse-error message.
		answer = "00ff00ff";
		OkhttpRequestUtil.get(activity, ServiceInterface.getGameRealName, params(), answerTo());
		waitFor(() -> failure != null);
		assertEquals("-1 解析错误", failure);
	}

	@Test
	public void hexStr2Bytes() {
		// Spaces are skipped, both letter cases are accepted, and each pair of digits becomes one
		// byte, so ff becomes -1.
		byte[] bytes = TCallback.hexStr2Bytes(" 0a ff 7F ");
		assertEquals(3, bytes.length);
		assertEquals(0x0a, bytes[0]);
		assertEquals((byte) 0xff, bytes[1]);
		assertEquals(0x7f, bytes[2]);
	}
}
