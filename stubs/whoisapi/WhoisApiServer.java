/*
 * Stand-in for the app's remote REST API, which can't be had here (see README). It answers the calls
 * the app makes at Global.LOCALHOST + "rest/" from the records in stubs/whois.tsv, keeps feedback in
 * memory and serves the apk that androidversion.getLastVersion names. It is not the real service.
 */
package whoisapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WhoisApiServer {

	private static final String[] FIELDS = { "Domain", "Email", "Regname", "RegOrg", "Registar", "RegTime",
			"ExpTime", "UpTime", "Status", "NameServer", "baidu", "google", "sougo", "sou" };
	private static final String LABEL = "[0-9a-z\u4e00-\u9fa5]([-0-9a-z\u4e00-\u9fa5]*[0-9a-z\u4e00-\u9fa5])?";

	/** The latest app version this server offers. */
	public volatile String latestVersion;
	/** Seconds that this server's clock runs ahead of the machine's. */
	public volatile long clockOffset;
	/** Each feedback received: content and email. */
	public final List<String[]> feedback = new ArrayList<String[]>();

	private final List<String> suffixes = new ArrayList<String>();
	private final List<String> reserved = new ArrayList<String>();
	/** Registered domains in domain_id order (domain_id is the position, from 1). */
	private final Map<String, String[]> records = new LinkedHashMap<String, String[]>();
	private final HttpServer server;

	public WhoisApiServer(int port, String dataFile, String latestVersion) throws IOException {
		this.latestVersion = latestVersion;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t", -1);
			if (row[0].equals("suffix")) {
				suffixes.add(row[1]);
			} else if (row[0].equals("reserved")) {
				reserved.add(row[1]);
			} else if (row[0].equals("domain")) {
				records.put(row[1], Arrays.copyOfRange(row, 1, row.length));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rest/", this::rest);
		server.createContext("/apk/", this::apk);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	private void rest(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String method = q.getOrDefault("method", "");
		JsonObject answer;
		if (method.equals("open.gettime")) {
			answer = ok(String.valueOf(now()));
		} else if (!timely(q.get("timestamp"))) {
			answer = error("40002", "请求时间戳已失效");
		} else if (method.equals("whoiscxw.whoisrecord")) {
			answer = whois(q.getOrDefault("domain", "").trim().toLowerCase());
		} else if (method.equals("whoiscxw.contraryquery")) {
			answer = contrary(q.getOrDefault("domain", "").trim(), q.getOrDefault("id", ""), q.getOrDefault("num", ""),
					q.getOrDefault("flag", ""));
		} else if (method.equals("feedback.addFeedback")) {
			answer = feedback(q.getOrDefault("content", "").trim(), q.getOrDefault("email", "").trim());
		} else if (method.equals("androidversion.getLastVersion")) {
			JsonObject info = new JsonObject();
			String apk = address() + "apk/cxw-" + latestVersion + ".apk";
			info.addProperty("ver_name", latestVersion);
			info.addProperty("apk_name", apk);
			info.addProperty("Url", apk);
			info.addProperty("Description", "版本 " + latestVersion);
			answer = new JsonObject();
			answer.addProperty("flag", "true");
			answer.add("data", info);
		} else {
			answer = error("40001", "未知的方法");
		}
		send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private boolean timely(String timestamp) {
		try {
			return Math.abs(Long.parseLong(timestamp) - now()) <= 600;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private JsonObject whois(String domain) {
		if (!domain.matches(LABEL + "(\\." + LABEL + ")+")) {
			return error("40003", "域名格式不正确");
		}
		JsonObject row = new JsonObject();
		row.addProperty("Domain", domain);
		if (!suffixes.contains(domain.substring(domain.indexOf('.')))) {
			row.addProperty("Code", "2");
			row.addProperty("Message", "暂不支持" + domain.substring(domain.indexOf('.')) + "域名的查询");
			return data(row);
		}
		row.addProperty("Code", "0");
		String[] record = records.get(domain);
		if (record != null) {
			row.addProperty("RegStatus", "2");
			for (int i = 1; i < FIELDS.length; i++) {
				row.addProperty(FIELDS[i], record[i]);
			}
		} else {
			row.addProperty("RegStatus", reserved.contains(domain) ? "3" : "1");
		}
		return data(row);
	}

	private JsonObject contrary(String keyword, String afterId, String num, String flag) {
		if (keyword.isEmpty()) {
			return error("40004", "请输入反查关键词");
		}
		String[] owned = records.get(keyword.toLowerCase());
		String key = owned == null ? keyword : owned[1];
		JsonArray rows = new JsonArray();
		int id = 0, count = 0;
		for (String[] record : records.values()) {
			id++;
			if (!key.equalsIgnoreCase(record[1]) && !key.equalsIgnoreCase(record[2]) && !key.equalsIgnoreCase(record[3])) {
				continue;
			}
			count++;
			if (flag.equals("1") && (afterId.isEmpty() || id > Integer.parseInt(afterId))
					&& (num.isEmpty() || rows.size() < Integer.parseInt(num))) {
				JsonObject row = new JsonObject();
				row.addProperty("domain", record[0]);
				row.addProperty("domain_id", String.valueOf(id));
				row.addProperty("reg_time", record[5]);
				rows.add(row);
			}
		}
		if (flag.equals("2")) {
			JsonObject row = new JsonObject();
			row.addProperty("sum", String.valueOf(count));
			rows.add(row);
		} else if (!flag.equals("1")) {
			return error("40005", "flag只能为1或2");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "true");
		answer.add("data", rows);
		return answer;
	}

	private JsonObject feedback(String content, String email) {
		if (content.isEmpty()) {
			return error("40006", "反馈内容不能为空");
		}
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return error("40007", "邮箱格式不正确");
		}
		synchronized (feedback) {
			feedback.add(new String[] { content, email });
		}
		return ok("感谢您的反馈，我们会尽快处理！");
	}

	/** The apk of the latest version: a zip whose one entry names that version. */
	private void apk(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/apk/cxw-" + latestVersion + ".apk")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		// The body is a zip that holds only version.txt, with no AndroidManifest.xml, code or
		// signing files, so unlike a real release apk, Android's package installer cannot install
		// it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
		}
		send(exchange, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject ok(String data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "true");
		answer.addProperty("data", data);
		return answer;
	}

	private static JsonObject data(JsonObject row) {
		JsonArray rows = new JsonArray();
		rows.add(row);
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "true");
		answer.add("data", rows);
		return answer;
	}

	private static JsonObject error(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "false");
		answer.addProperty("err_code", code);
		answer.addProperty("err_msg", message);
		return answer;
	}

	/** Arguments: port (8080), latest version (1.0), data file (stubs/whois.tsv). */
	public static void main(String[] args) throws IOException {
		WhoisApiServer server = new WhoisApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 2 ? args[2] : "stubs/whois.tsv", args.length > 1 ? args[1] : "1.0");
		System.out.println("Stand-in API at " + server.address() + "rest/");
	}
}
