package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's own web server (the games.example and scores.example php pages), which
 * can't be had. It listens on 127.0.0.1 and answers what the game asks:
 * <ul>
 * <li>submitHighScore.php?...&amp;dif=&amp;name=&amp;score=&amp;checksum= keeps the score for its
 * difficulty, after checking the MD5 checksum the way HighScoreManager.appendChecksum makes it;</li>
 * <li>getAllTimeTop10.php?dif= and getLastDayTop15.php?dif= answer the kept scores of that
 * difficulty (all time top 10, last 24 hours top 15), highest first, name and score on
 * alternating lines;</li>
 * <li>any *.properties page answers the properties data file (stubs/server/airattack.properties
 * unless another is given) that AdConfig reads.</li>
 * </ul>
 * Scores live in memory while it runs. Usage: java server.ScoreServer [port [propertiesFile]];
 * the game is pointed at it with -Dairattack.server=http://127.0.0.1:PORT/
 */
public class ScoreServer {

	/** The same salt as HighScoreManager.checksumSalt. */
	static final String CHECKSUM_SALT = "YOUR_CHECKSUM_SALT";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static class Score {
		final String name;
		final int score;
		final long time;

		Score(String name, int score, long time) {
			this.name = name;
			this.score = score;
			this.time = time;
		}
	}

	private final HttpServer http;
	private final File properties;
	/** Kept scores per difficulty, highest first. */
	private final Map<String, List<Score>> scores = new HashMap<String, List<Score>>();

	/** Binds 127.0.0.1:port (0 picks a free port); start() starts answering. */
	public ScoreServer(int port, File properties) throws IOException {
		this.properties = properties;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getRawPath();
			final String page = path.substring(path.lastIndexOf('/') + 1);
			final String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
			final Map<String, String> params = parse(query);
			if (page.equals("getAllTimeTop10.php")) {
				reply(exchange, 200, list(params.get("dif"), 10, 0));
			} else if (page.equals("getLastDayTop15.php")) {
				reply(exchange, 200, list(params.get("dif"), 15, System.currentTimeMillis() - DAY_MILLIS));
			} else if (page.equals("submitHighScore.php")) {
				submit(exchange, path, query, params);
			} else if (page.endsWith(".properties")) {
				reply(exchange, 200, Files.readAllBytes(properties.toPath()));
			} else {
				reply(exchange, 404, "not found\n");
			}
		} finally {
			exchange.close();
		}
	}

	private void submit(HttpExchange exchange, String path, String query, Map<String, String> params) throws IOException {
		// The client sums the whole URL it asked for, up to "&checksum=", with the salt.
		final int at = query.indexOf("&checksum=");
		final String host = exchange.getRequestHeaders().getFirst("Host");
		if (at < 0 || !md5("http://" + host + path + "?" + query.substring(0, at) + CHECKSUM_SALT).equals(params.get("checksum"))) {
			reply(exchange, 403, "bad checksum\n");
			return;
		}
		final int score;
		try {
			score = Integer.parseInt(params.get("score"));
		} catch (NumberFormatException e) {
			reply(exchange, 400, "bad score\n");
			return;
		}
		final String name = params.get("name") == null ? "anonymous" : params.get("name").replaceAll("[\r\n]", " ");
		synchronized (scores) {
			List<Score> list = scores.get(params.get("dif"));
			if (list == null) {
				list = new ArrayList<Score>();
				scores.put(params.get("dif"), list);
			}
			int i = 0;
			while (i < list.size() && list.get(i).score >= score) {
				i++;
			}
			list.add(i, new Score(name, score, System.currentTimeMillis()));
		}
		reply(exchange, 200, "ok\n");
	}

	/** Up to max kept scores of the difficulty made at or after since, highest first. */
	private String list(String dif, int max, long since) {
		final StringBuilder out = new StringBuilder();
		synchronized (scores) {
			final List<Score> list = scores.get(dif);
			int n = 0;
			for (int i = 0; list != null && i < list.size() && n < max; i++) {
				final Score s = list.get(i);
				if (s.time >= since) {
					out.append(s.name).append('\n').append(s.score).append('\n');
					n++;
				}
			}
		}
		return out.toString();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String md5(String s) {
		try {
			final byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			final StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final File properties = new File(args.length > 1 ? args[1] : "stubs/server/airattack.properties");
		final ScoreServer server = new ScoreServer(port, properties);
		server.start();
		System.out.println("Score server on http://127.0.0.1:" + server.getPort() + "/ serving " + properties
				+ "; run the game with -Dairattack.server=http://127.0.0.1:" + server.getPort() + "/");
	}
}
