/*
 * Stand-in for the vendor's media server, JDK only. It serves the catalogue in stubs/media
 * (catalogue.tsv, thumbnail/, img/) under the paths the app calls:
 *   /media/dance/fw/song/json_export.php[?skey=K]  the entries whose name contains K
 *   /media/dance/fw/song/json_singer.php           the star images in img/
 *   /media/dance/thumbnail/F, /media/dance/img/F   the image bytes
 *   /media/dance/fw/song/json_video.php?id=N       entry N's episodes: {"gs":"mp4","urls":[...]}
 *   /media/dance/video/N_E.mp4                     episode E of entry N, with its length
 * Unknown entries, episodes and files answer 404, and so do the episodes that the catalogue's
 * last column names as missing (listed, but their files are gone). Urls in answers use the host
 * the caller asked.
 * Tests and the start example call start() (port 80, the names in stubs/hosts); it also runs
 * alone: java mediaserver.MediaServer [port].
 */
package mediaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class MediaServer {
	/** The running server is kept in the system properties, shared by every class loader. */
	private static final String KEY = "mediaserver.running";
	private static final int EPISODE_BYTES = 40 * 1024;
	private static final File ROOT = new File(System.getProperty("media.root", "stubs/media"));

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("media server on port " + (args.length > 0 ? args[0] : "80"));
	}

	public static void start() throws IOException {
		start(80);
	}

	/** Starts once per JVM; a port already bound, by another class loader's copy, counts too. */
	public static synchronized void start(int port) throws IOException {
		if (System.getProperties().get(KEY) != null) {
			return;
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/media/dance/", MediaServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(KEY, server);
	}

	/** Stops answering until the next start(). */
	public static synchronized void stop() {
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/media/dance/".length());
		String query = ex.getRequestURI().getRawQuery();
		String arg = query == null || query.indexOf('=') < 0 ? ""
				: URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/dance/";
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.equals("fw/song/json_export.php")) {
			List<String> rows = new ArrayList<String>();
			for (String[] e : catalogue()) {
				if (e[1].contains(arg)) {
					rows.add("{\"text\":" + quote(e[1]) + ",\"created_at\":" + quote(e[5]) + ",\"id_str\":"
							+ quote(e[0]) + ",\"profile_image_url\":" + quote(e[3]) + ",\"url\":"
							+ quote(base + "fw/song/json_video.php?id=" + e[0]) + ",\"source\":" + quote(e[2]) + "}");
				}
			}
			body = results(rows);
		} else if (path.equals("fw/song/json_singer.php")) {
			List<String> rows = new ArrayList<String>();
			String[] names = new File(ROOT, "img").list();
			Arrays.sort(names);
			for (String name : names) {
				rows.add("{\"profile_image_url\":" + quote(name) + "}");
			}
			body = results(rows);
		} else if (path.equals("fw/song/json_video.php")) {
			String[] e = entry(arg);
			if (e != null) {
				List<String> urls = new ArrayList<String>();
				for (int n = 1; n <= Integer.parseInt(e[4]); n++) {
					urls.add(quote(base + "video/" + e[0] + "_" + n + ".mp4"));
				}
				body = ("{\"gs\":\"mp4\",\"urls\":[" + String.join(",", urls) + "]}").getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.matches("video/\\d+_\\d+\\.mp4")) {
			String[] parts = path.substring(6, path.length() - 4).split("_");
			String[] e = entry(parts[0]);
			int n = Integer.parseInt(parts[1]);
			if (e != null && n >= 1 && n <= Integer.parseInt(e[4]) && !Arrays.asList(e[6].split(",")).contains(parts[1])) {
				body = episode(e[0] + "_" + n);
				type = "video/mp4";
			}
		} else if (path.matches("(thumbnail|img)/[^/]+")) {
			File file = new File(ROOT, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				type = "image/png";
			}
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The catalogue's rows: id, name, class, thumbnail, episodes, created_at, missing episodes. */
	private static List<String[]> catalogue() throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(ROOT, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				entries.add(line.split("\t"));
			}
		}
		return entries;
	}

	private static String[] entry(String id) throws IOException {
		for (String[] e : catalogue()) {
			if (e[0].equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** An episode's bytes: its name repeated to a fixed length. */
	private static byte[] episode(String name) {
		byte[] mark = ("episode " + name + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[EPISODE_BYTES];
		for (int i = 0; i < body.length; i++) {
			body[i] = mark[i % mark.length];
		}
		return body;
	}

	private static byte[] results(List<String> rows) {
		return ("{\"results\":[" + String.join(",", rows) + "]}").getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
