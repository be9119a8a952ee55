// Stand-in for the app's list server (app.example), which is not part of this project; not the real server.
// It serves list files from a folder: GET /listes/<ID>.plist answers FOLDER/<ID>.plist, or 404.
// Run: java stubs/ListServer.java PORT FOLDER, then start the app with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that its unchanged request comes here.

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ListServer {

	public static void main(String[] args) throws Exception {
		final File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/listes/", exchange -> {
			File liste = new File(folder, exchange.getRequestURI().getPath().substring("/listes/".length()));
			if (liste.isFile()) {
				byte[] body = Files.readAllBytes(liste.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("ListServer on port " + server.getAddress().getPort() + ", serving " + folder);
	}
}
