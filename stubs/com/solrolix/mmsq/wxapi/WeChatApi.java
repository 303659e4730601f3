// Stand-in for WeChat's sign-in web API: a small HTTP server on 127.0.0.1 that turns a code it issued
// into an access token, and the token into the user's info. AccHelper.apiUrl is pointed at it.
package com.solrolix.mmsq.wxapi;

import com.cydarex.acc.AccHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WeChatApi {

	/** Codes and tokens, each to the user it was issued for: openid, unionid, sex. */
	final Map<String, String[]> codes = new ConcurrentHashMap<>();
	final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	final HttpServer server;

	public WeChatApi() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/oauth2/access_token", this::accessToken);
		server.createContext("/sns/userinfo", this::userInfo);
		server.start();
		AccHelper.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A fresh code for the user, as WeChat gives the app after the user agrees. */
	public String issueCode(String openId, String unionId, String sex) {
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, new String[] {openId, unionId, sex});
		return code;
	}

	public void stop() {
		server.stop(0);
	}

	void accessToken(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String code = q.getOrDefault("code", "");
		if (!AccHelper.appId.equals(q.get("appid")) || !AccHelper.appSecret.equals(q.get("secret"))) {
			error(ex, 40125, "invalid appsecret");
		} else if (!"authorization_code".equals(q.get("grant_type"))) {
			error(ex, 40117, "invalid grant_type");
		} else if (!codes.containsKey(code)) {
			error(ex, 40029, "invalid code");
		} else {
			String[] user = codes.remove(code);
			String token = UUID.randomUUID().toString();
			tokens.put(token, user);
			// WeChat's real reply also carries a refresh_token, which this stub leaves out, and
			// the 7200-second expiry stated here is never enforced: a token stays valid until the
			// server stops.
			reply(ex, "access_token", token, "expires_in", 7200, "openid", user[0], "unionid", user[1],
					"scope", "snsapi_userinfo");
		}
	}

	void userInfo(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String[] user = tokens.get(q.getOrDefault("access_token", ""));
		if (user == null || !user[0].equals(q.get("openid"))) {
			error(ex, 40001, "invalid credential, access_token is invalid or not latest");
		} else {
			// Only openid, unionid and sex are returned here, while WeChat's userinfo also gives
			// nickname, avatar, location and privilege fields.
			reply(ex, "openid", user[0], "unionid", user[1], "sex", Integer.parseInt(user[2]));
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static void error(HttpExchange ex, int code, String message) throws IOException {
		reply(ex, "errcode", code, "errmsg", message);
	}

	/** Answers a JSON object of these keys and values (numbers stay numbers). */
	static void reply(HttpExchange ex, Object... keysAndValues) throws IOException {
		Map<String, Object> json = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		byte[] body = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; encoding=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
