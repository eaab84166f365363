// Stand-in for the radio server, which cannot be had here. It serves on this machine what the app
// asks of it: GET /radio.php?id_region=N, the JSON list of region N's radios from
// stubs/server-data/radios.json, and the images under stubs/server-data/img/. The data names its
// streams and images by path; they are answered as URLs on the host the request was sent to.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RadioServer {
    public static final File DATA = new File("stubs/server-data");

    public final HttpServer server;

    public RadioServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/radio.php", this::radios);
        server.createContext("/img/", this::image);
        server.start();
    }

    /** The port of a base URL such as http://localhost:8089/. */
    public static RadioServer at(String baseUrl) throws IOException {
        return new RadioServer(URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    void radios(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String region = query != null && query.startsWith("id_region=") ? query.substring(10) : "";
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonArray answer = new JsonArray();
        try (InputStreamReader in = new InputStreamReader(
                Files.newInputStream(new File(DATA, "radios.json").toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(in).getAsJsonArray()) {
                JsonObject radio = element.getAsJsonObject();
                if (radio.get("idRegion").getAsString().equals(region)) {
                    for (String field : new String[] {"radioUrl", "radioImage", "generoImage"}) {
                        radio.addProperty(field, host + radio.get(field).getAsString());
                    }
                    answer.add(radio);
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    void image(HttpExchange exchange) throws IOException {
        File file = new File(DATA, "img/" + new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
