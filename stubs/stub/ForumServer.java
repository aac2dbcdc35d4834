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
	static final int PAGE_SIZE = 20;
	static HttpServer server;
	static ForumServer current;

	final long startTime = System.currentTimeMillis();
	final Map<String, ObjectNode> users = new HashMap<String, ObjectNode>();
	final List<ObjectNode> articles = new ArrayList<ObjectNode>();
	public final List<ObjectNode> posts = new ArrayList<ObjectNode>();
	public final ArrayNode blocks = mapper.createArrayNode();
	public final ArrayNode informs = mapper.createArrayNode();
	public final ArrayNode shares = mapper.createArrayNode();
	final List<byte[]> files = new ArrayList<byte[]>();
	int nextPost = 1;

	/** Starts the server on the port, or, when it runs already, gives it a fresh state from the seed. */
	public static synchronized ForumServer start(int port) throws Exception {
		current = new ForumServer((ObjectNode) mapper.readTree(new File("stubs/stub/seed.json")));
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", exchange -> current.handle(exchange));
			server.start();
		}
		return current;
	}

	ForumServer(ObjectNode seed) {
		for (JsonNode user : seed.get("users")) {
			users.put(user.get("id").asText(), (ObjectNode) user);
		}
		for (JsonNode article : seed.get("articles")) {
			ObjectNode a = (ObjectNode) article;
			articles.add(a);
			a.withArray("likes");
			a.withArray("winners");
			for (JsonNode post : a.withArray("posts")) {
				addPost(a, post.get("user").asText(), post.get("text").asText(), null, null, null, startTime + post.path("time").asLong() * 1000);
			}
		}
	}

	public String userJson(String id) {
		return users.get(id).toString();
	}

	public ObjectNode article(String id) {
		for (ObjectNode a : articles) {
			if (id.equals(a.get("id").asText()) || id.equals(a.get("itemId").asText())) {
				return a;
			}
		}
		return null;
	}

	synchronized void handle(HttpExchange exchange) {
		try {
			Map<String, String> q = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
			String path = exchange.getRequestURI().getPath().substring(1);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			ObjectNode user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-User")));
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = "application/json; charset=utf-8";
			Object answer;
			if (path.startsWith("file/")) {
				answer = files.get(Integer.parseInt(path.substring(5)));
				type = "application/octet-stream";
			} else if (path.equals("upload")) {
				files.add(body);
				answer = mapper.createObjectNode().put("url", base + "file/" + (files.size() - 1));
			} else if (path.equals("p")) {
				answer = article(q.get("id")).path("content").asText();
				type = "text/html; charset=utf-8";
			} else {
				answer = api(path, q, user, base);
			}
			byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
		exchange.close();
	}

	JsonNode api(String path, Map<String, String> q, ObjectNode user, String base) {
		String userId = user == null ? null : user.get("id").asText();
		boolean admin = user != null && user.path("admin").asBoolean();
		if (path.equals("comment/delete")) {
			ObjectNode post = null;
			for (ObjectNode p : posts) {
				if (p.get("id").asText().equals(q.get("commentId"))) {
					post = p;
				}
			}
			if (post == null) {
				return refusal("回复不存在");
			}
			if (!admin && !post.get("user").get("userId").asText().equals(userId)
					&& !article(post.get("articleId").asText()).get("creator").asText().equals(userId)) {
				return refusal("没有权限删除");
			}
			posts.remove(post);
			return ok();
		}
		if (path.equals("block") || path.equals("inform") || path.equals("share")) {
			if (user == null) {
				return refusal("请先登录");
			}
			ObjectNode record = mapper.valueToTree(q);
			record.put("by", userId);
			(path.equals("block") ? blocks : path.equals("inform") ? informs : shares).add(record);
			return ok();
		}
		ObjectNode a = article(String.valueOf(q.containsKey("itemId") ? q.get("itemId") : q.get("id")));
		if (a == null) {
			return refusal("帖子不存在");
		}
		boolean author = a.get("creator").asText().equals(userId);
		if (path.equals("article")) {
			return articleJson(a, userId, parseInt(q.get("order"), 1), base);
		} else if (path.equals("comments")) {
			return page(postsOf(a, parseInt(q.get("order"), 1), q.get("userId")), parseInt(q.get("page"), 1));
		} else if (path.equals("grab/winners")) {
			ObjectNode answer = mapper.createObjectNode().put("code", 0);
			answer.set("data", a.get("winners"));
			return answer;
		} else if (user == null) {
			return refusal("请先登录");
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
		} else if (path.equals("article/delete")) {
			if (!author && !admin) {
				return refusal("只有作者或管理员才能删除");
			}
			articles.remove(a);
			return ok();
		} else if (path.equals("trade")) {
			if (!author) {
				return refusal("只有作者才能操作交易");
			}
			a.put("closed", "1".equals(q.get("close")) ? 1 : 0);
			return articleJson(a, userId, 1, base);
		} else if (path.equals("comment")) {
			List<String> images = q.get("images") == null ? null : Arrays.asList(q.get("images").split(","));
			ObjectNode post = addPost(a, userId, String.valueOf(q.get("text")), images, q.get("voice"), q.get("commentId"), System.currentTimeMillis());
			ObjectNode answer = ok().put("extra", post.toString());
			if ("1".equals(q.get("grab"))) {
				List<String> floors = Arrays.asList(a.path("rule").path("floors").asText().split("[,，\\s]+"));
				ObjectNode win = answer.putObject("win").put("result", 0).put("message", "很遗憾，这一楼没有中奖");
				if (status(a) == 3 && post.get("text").asText().contains(a.path("cmtWords").asText())
						&& floors.contains(post.get("floor").asText())) {
					int amount = a.path("amount").asInt();
					win.put("result", 1).put("message", "恭喜你抢到了！").put("desc", "获得 " + amount / 100.0 + " 元");
					a.withArray("winners").addObject().put("userId", userId).put("name", user.path("name").asText())
							.put("avatar", user.path("avatar").asText(null)).put("amount", amount);
				}
				answer.set("winners", a.get("winners"));
			}
			return answer;
		}
		return refusal("未知请求");
	}

	ObjectNode addPost(ObjectNode a, String userId, String text, List<String> images, String voice, String replyId, long time) {
		int floor = a.path("floors").asInt() + 1;
		a.put("floors", floor);
		ObjectNode post = mapper.createObjectNode().put("id", "c" + nextPost++).put("articleId", a.get("id").asText()).put("text", text)
				.put("time", time).put("floor", floor).put("voice", voice).put("replyId", replyId);
		post.set("user", userInfo(userId));
		post.set("images", mapper.valueToTree(images));
		posts.add(post);
		return post;
	}

	List<ObjectNode> postsOf(ObjectNode a, int order, String userId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode p : posts) {
			if (p.get("articleId").equals(a.get("id")) && (userId == null || userId.equals(p.get("user").get("userId").asText()))) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingInt(p -> p.get("floor").asInt()));
		if (order == 0) {
			Collections.reverse(list);
		}
		return list;
	}

	ArrayNode page(List<ObjectNode> list, int page) {
		ArrayNode answer = mapper.createArrayNode();
		answer.addAll(list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()), Math.min(page * PAGE_SIZE, list.size())));
		return answer;
	}

	int status(ObjectNode a) {
		long now = System.currentTimeMillis();
		return now < startTime + a.path("start").asLong() * 1000 ? 2 : now < startTime + a.path("end").asLong() * 1000 ? 3 : 4;
	}

	ObjectNode articleJson(ObjectNode a, String userId, int order, String base) {
		ObjectNode o = mapper.createObjectNode();
		for (String field : new String[] { "id", "itemId", "title", "prefix", "content", "contact", "cat", "closed", "images", "cmtWords", "rule",
				"amount" }) {
			if (a.has(field)) {
				o.set(field, a.get(field));
			}
		}
		o.put("url", base + "p?id=" + a.get("id").asText()).put("articleTime", startTime + a.path("time").asLong() * 1000);
		o.set("creator", userInfo(a.get("creator").asText()));
		List<ObjectNode> list = postsOf(a, order, null);
		o.putObject("stat").put("likeCount", a.get("likes").size()).put("commentCount", list.size());
		boolean liked = false;
		for (JsonNode like : a.get("likes")) {
			liked |= like.asText().equals(userId);
		}
		o.putObject("userStat").put("liked", liked ? 1 : 0);
		o.set("cmts", page(list, 1));
		if (a.get("cat").asInt() == 7) {
			long start = startTime + a.path("start").asLong() * 1000;
			o.put("status", status(a)).put("startTime", start).put("endTime", startTime + a.path("end").asLong() * 1000)
					.put("remainSeconds", Math.max(0, (start - System.currentTimeMillis()) / 1000));
			o.set("winners", a.get("winners"));
		}
		return o;
	}

	ObjectNode userInfo(String id) {
		ObjectNode user = users.get(id);
		ObjectNode info = mapper.createObjectNode().put("userId", id);
		for (String field : new String[] { "name", "avatar", "region", "addr", "level", "product" }) {
			if (user.has(field)) {
				info.set(field, user.get(field));
			}
		}
		return info;
	}

	static int parseInt(String text, int otherwise) {
		return text == null ? otherwise : Integer.parseInt(text);
	}

	static ObjectNode ok() {
		return mapper.createObjectNode().put("code", 0).put("message", "ok");
	}

	static ObjectNode refusal(String message) {
		return mapper.createObjectNode().put("code", 1).put("message", message);
	}
}
