package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for YouTube's oEmbed endpoint and a Discord webhook, on loopback. GET /oembed?url=...v=<id>
 * answers the title the catalogue file (lines "<id>=<title>") gives, or 404; a POST to /webhook or
 * below it is printed and answered 204.
 * Usage: java -cp paper-standin-1.0.jar standin.WebEndpoint <port> <catalogue>
 */
public class WebEndpoint {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in endpoint on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path catalogue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oembed", exchange -> {
            String id = exchange.getRequestURI().getQuery().replaceAll(".*[?&]v=([^&]*).*", "$1");
            String title = null;
            for (String line : Files.readAllLines(catalogue)) {
                if (line.startsWith(id + "=")) {
                    title = line.substring(id.length() + 1);
                }
            }
            if (title == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                JsonObject json = new JsonObject();
                // Only title is returned, while YouTube's oEmbed reply also carries fields such as
                // author_name and thumbnail_url.
                json.addProperty("title", title);
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.createContext("/webhook", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[webhook " + exchange.getRequestURI().getPath() + "] " + body);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
