/*
 * Sends HTTP requests to one base URL and turns the UTF-8 reply text into typed objects through
 * JsonParser. get and post build a query string from name, value pairs and add the signed-in
 * user's id as a header. Before a JSON object reply is parsed into the requested type, its error
 * code is checked. upload posts a file's raw bytes and returns the url entry of the reply.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

public class ZhiyueApi {
	final String baseUrl;
	final ZhiyueModel zhiyueModel;

	public ZhiyueApi(String baseUrl, ZhiyueModel zhiyueModel) {
		this.baseUrl = baseUrl;
		this.zhiyueModel = zhiyueModel;
	}

	public <T> T get(Class<T> type, String path, Object... params) throws Exception {
		return parse(type, request("GET", path, null, params));
	}

	/**
	 * The parameters go into the query string, as they do for get; no request body is sent.
	 */
	public <T> T post(Class<T> type, String path, Object... params) throws Exception {
		return parse(type, request("POST", path, null, params));
	}

	<T> T parse(Class<T> type, String text) throws Exception {
		// Any JSON object reply is first read as an ActionMessage, and a nonzero code becomes an
		// Exception carrying the server message. Callers asking for other types therefore get an
		// exception instead of a failure reply. Array replies, and requests for ActionMessage
		// itself, skip this check.
		if (type != ActionMessage.class && text.startsWith("{")) {
			ActionMessage refusal = JsonParser.getValueEx(text, ActionMessage.class);
			if (refusal.getCode() != 0) {
				throw new Exception(refusal.getMessage());
			}
		}
		return JsonParser.getValueEx(text, type);
	}

	public String upload(File file) throws Exception {
		// The whole file is read into memory and sent as the body. The reply must be a JSON object
		// whose url entry is a string, or the cast fails.
		Map<?, ?> answer = JsonParser.getValueEx(request("POST", "upload", Files.readAllBytes(file.toPath())), Map.class);
		return (String) answer.get("url");
	}

	String request(String method, String path, byte[] body, Object... params) throws Exception {
		// The URL always ends in '?' or '&'. For example, path article with the pair id, 7 becomes
		// <baseUrl>article?id=7&.
		StringBuilder url = new StringBuilder(baseUrl + path + "?");
		// params are read two at a time as name, value. A trailing name with no value is ignored,
		// and pairs whose value is null are left out. Only values are URL-encoded.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				url.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		connection.setRequestMethod(method);
		// The user is re-read from preferences on every request, so signing in or out takes effect
		// on the next call.
		User user = zhiyueModel.getUser();
		if (user != null) {
			connection.setRequestProperty("X-User", user.getId());
		}
		if (body != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		// For HTTP error statuses getInputStream throws, so these reach the caller as exceptions
		// rather than as reply text.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		connection.disconnect();
		return bytes.toString("UTF-8");
	}
}
