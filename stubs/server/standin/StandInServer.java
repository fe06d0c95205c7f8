/*
 * Stand-in server for the game's and the SDKs' server addresses (update, server list, crash and update-log
 * uploads, the TalveDex log host), for runs and tests on this machine only. GET serves files from a folder,
 * POST saves the body to a folder, every request is logged.
 * Run: java stubs/server/standin/StandInServer.java [port=8765] [www=stubs/server/www] [uploads=target/uploads]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer(int port, final File root, final File uploads) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, root, uploads));
		server.start();
	}

	public static StandInServer start(int port, File root, File uploads) throws IOException {
		return new StandInServer(port, root, uploads);
	}

	public List<String> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex, File root, File uploads) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String line = method + " " + ex.getRequestURI().getRawPath()
				+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
		requests.add(line);
		System.out.println("standin: " + line);
		byte[] body = ex.getRequestBody().readAllBytes();
		int code = 200;
		byte[] answer = new byte[0];
		if ("POST".equals(method)) {
			uploads.mkdirs();
			String name = new File(path).getName();
			File saved = new File(uploads, requests.size() + "-" + (name.isEmpty() ? "body" : name));
			Files.write(saved.toPath(), body);
		} else {
			File file = new File(root, path).getCanonicalFile();
			if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath())) {
				answer = Files.readAllBytes(file.toPath());
			} else {
				code = 404;
			}
		}
		ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File root = new File(args.length > 1 ? args[1] : "stubs/server/www");
		File uploads = new File(args.length > 2 ? args[2] : "target/uploads");
		start(port, root, uploads);
		System.out.println("standin: serving " + root + " on 127.0.0.1:" + port + ", uploads to " + uploads);
	}
}
