/*
 * Stand-in for the app's forum server, which can't be had: a small working server on the JDK's
 * com.sun.net.httpserver. State lives in memory, seeded from stubs/stub/seed.json (times there are
 * seconds from the server's start). It really stores posts, likes, blocks, reports, shares, trades,
 * uploads and grab winners, and answers the API that api.ZhiyueApi calls.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumServer {
	static final ObjectMapper mapper = new ObjectMapper();
	static HttpServer server;
	static ForumServer current;

	final long startTime = System.currentTimeMillis();
	final Map<String, JsonNode> users = new HashMap<>();
	final List<ObjectNode> articles = new ArrayList<>();
	public final List<ObjectNode> posts = new ArrayList<>();
	public final ArrayNode records = mapper.createArrayNode();
	final List<byte[]> files = new ArrayList<>();
	int nextPost = 1;

	/** Starts the server on the port, or, when it runs already, gives it a fresh state from the seed. */
	public static synchronized ForumServer start(int port) throws Exception {
		current = new ForumServer(mapper.readTree(new File("stubs/stub/seed.json")));
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", exchange -> current.handle(exchange));
			server.start();
		}
		return current;
	}

	ForumServer(JsonNode seed) {
		seed.get("users").forEach(user -> users.put(user.get("id").asText(), user));
		for (JsonNode article : seed.get("articles")) {
			ObjectNode a = (ObjectNode) article;
			articles.add(a);
			a.withArray("likes");
			a.withArray("winners");
			for (JsonNode post : a.withArray("posts")) {
				addPost(a, post.get("user").asText(), post.get("text").asText(), null, null, null, startTime + post.get("time").asLong() * 1000);
			}
		}
	}

	public String userJson(String id) {
		return users.get(id).toString();
	}

	public ObjectNode article(String id) {
		for (ObjectNode a : articles) {
			if (a.get("id").asText().equals(id) || a.get("itemId").asText().equals(id)) {
				return a;
			}
		}
		return null;
	}

	synchronized void handle(HttpExchange exchange) {
		try {
			Map<String, String> q = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			String path = exchange.getRequestURI().getPath().substring(1);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			JsonNode user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-User")));
			byte[] body = exchange.getRequestBody().readAllBytes();
			Object answer;
			if (path.startsWith("file/")) {
				answer = files.get(Integer.parseInt(path.substring(5)));
			} else if (path.equals("upload")) {
				files.add(body);
				answer = mapper.createObjectNode().put("url", base + "file/" + (files.size() - 1));
			} else if (path.equals("p")) {
				answer = article(q.get("id")).get("content").asText();
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			} else {
				answer = api(path, q, user, base);
			}
			byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}

	JsonNode api(String path, Map<String, String> q, JsonNode user, String base) {
		String userId = user == null ? null : user.get("id").asText();
		boolean admin = user != null && user.path("admin").asBoolean();
		ObjectNode a = article(q.containsKey("itemId") ? q.get("itemId") : q.get("id"));
		if (path.equals("comment/delete")) {
			for (ObjectNode post : posts) {
				if (post.get("id").asText().equals(q.get("commentId"))) {
					if (!admin && !post.get("user").get("userId").asText().equals(userId)
							&& !article(post.get("articleId").asText()).get("creator").asText().equals(userId)) {
						return refusal("没有权限删除");
					}
					posts.remove(post);
					return ok();
				}
			}
			return refusal("回复不存在");
		} else if (path.equals("article")) {
			return a == null ? refusal("帖子不存在") : articleJson(a, userId, q.get("order"), base);
		} else if (path.equals("comments")) {
			List<JsonNode> list = postsOf(a, q.get("order"), q.get("userId"));
			int page = Integer.parseInt(q.get("page"));
			return mapper.createArrayNode().addAll(list.subList(Math.min(page * 20 - 20, list.size()), Math.min(page * 20, list.size())));
		} else if (path.equals("grab/winners")) {
			return ok().set("data", a.get("winners"));
		} else if (user == null) {
			return refusal("请先登录");
		} else if (path.equals("block") || path.equals("inform") || path.equals("share")) {
			records.add(((ObjectNode) mapper.valueToTree(q)).put("path", path).put("by", userId));
			return ok();
		} else if (path.equals("like")) {
			ArrayNode likes = a.withArray("likes");
			for (int i = likes.size() - 1; i >= 0; i--) {
				if (likes.get(i).asText().equals(userId)) {
					likes.remove(i);
				}
			}
			if ("1".equals(q.get("like"))) {
				likes.add(userId);
			}
			return ok();
		} else if (!path.equals("comment") && !a.get("creator").asText().equals(userId) && !(admin && path.equals("article/delete"))) {
			return refusal("只有作者才能这样做");
		} else if (path.equals("article/delete")) {
			articles.remove(a);
			return ok();
		} else if (path.equals("trade")) {
			a.put("closed", q.get("close").equals("1") ? 1 : 0);
			return articleJson(a, userId, "1", base);
		}
		String images = q.get("images");
		ObjectNode post = addPost(a, userId, q.get("text"), images == null ? null : images.split(","), q.get("voice"), q.get("commentId"),
				System.currentTimeMillis());
		ObjectNode answer = ok().put("extra", post.toString());
		if ("1".equals(q.get("grab"))) {
			ObjectNode win = answer.putObject("win").put("result", 0).put("message", "很遗憾，这一楼没有中奖");
			if (status(a) == 3 && post.get("text").asText().contains(a.get("cmtWords").asText())
					&& Arrays.asList(a.get("rule").get("floors").asText().split(",")).contains(post.get("floor").asText())) {
				int amount = a.get("amount").asInt();
				win.put("result", 1).put("message", "恭喜你抢到了！").put("desc", "获得 " + amount / 100.0 + " 元");
				a.withArray("winners").addObject().put("userId", userId).put("name", user.get("name").asText()).put("amount", amount);
			}
			answer.set("winners", a.get("winners"));
		}
		return answer;
	}

	ObjectNode addPost(ObjectNode a, String userId, String text, String[] images, String voice, String replyId, long time) {
		int floor = a.path("floors").asInt() + 1;
		a.put("floors", floor);
		ObjectNode post = mapper.createObjectNode().put("id", "c" + nextPost++).put("articleId", a.get("id").asText()).put("text", text)
				.put("time", time).put("floor", floor).put("voice", voice).put("replyId", replyId);
		post.set("user", userInfo(userId));
		post.set("images", mapper.valueToTree(images));
		posts.add(post);
		return post;
	}

	List<JsonNode> postsOf(ObjectNode a, String order, String userId) {
		List<JsonNode> list = new ArrayList<>();
		for (ObjectNode p : posts) {
			if (p.get("articleId").equals(a.get("id")) && (userId == null || userId.equals(p.get("user").get("userId").asText()))) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingInt(p -> p.get("floor").asInt()));
		if ("0".equals(order)) {
			Collections.reverse(list);
		}
		return list;
	}

	int status(JsonNode a) {
		long now = System.currentTimeMillis();
		return now < startTime + a.path("start").asLong() * 1000 ? 2 : now < startTime + a.path("end").asLong() * 1000 ? 3 : 4;
	}

	ObjectNode articleJson(ObjectNode a, String userId, String order, String base) {
		ObjectNode o = mapper.createObjectNode();
		for (String field : new String[] { "id", "itemId", "title", "prefix", "content", "contact", "cat", "closed", "cmtWords", "rule", "winners" }) {
			o.set(field, a.get(field));
		}
		o.put("url", base + "p?id=" + a.get("id").asText()).put("articleTime", startTime + a.get("time").asLong() * 1000);
		o.set("creator", userInfo(a.get("creator").asText()));
		List<JsonNode> list = postsOf(a, order, null);
		o.putObject("stat").put("likeCount", a.get("likes").size()).put("commentCount", list.size());
		o.putObject("userStat").put("liked", a.get("likes").toString().contains("\"" + userId + "\"") ? 1 : 0);
		o.putArray("cmts").addAll(list.subList(0, Math.min(20, list.size())));
		long start = startTime + a.path("start").asLong() * 1000;
		return o.put("status", status(a)).put("startTime", start).put("endTime", startTime + a.path("end").asLong() * 1000)
				.put("remainSeconds", Math.max(0, (start - System.currentTimeMillis()) / 1000));
	}

	ObjectNode userInfo(String id) {
		return ((ObjectNode) users.get(id).deepCopy()).put("userId", id);
	}

	static ObjectNode ok() {
		return mapper.createObjectNode().put("code", 0).put("message", "ok");
	}

	static ObjectNode refusal(String message) {
		return mapper.createObjectNode().put("code", 1).put("message", message);
	}
}
