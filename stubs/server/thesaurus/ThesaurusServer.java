/*
 * Stand-in for the thesaurus web service that GameFragment calls, which can't be reached from here.
 * It answers GET /thesaurus/v1?word=...&output=json with the same JSON shape, one element per
 * meaning, or {"error":"no result found"}, looking the word up in a MyThes thesaurus file: the
 * system property thesaurus.file, by default Debian's mythes-fr.
 * Start: java stubs/server/thesaurus/ThesaurusServer.java <port>
 */
package thesaurus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThesaurusServer {

    private final Map<String, List<String>> meanings = new HashMap<>();
    private final HttpServer server;

    public ThesaurusServer(int port) throws IOException {
        String file = System.getProperty("thesaurus.file", "/usr/share/mythes/th_fr_FR_v2.dat");
        // A MyThes file: the encoding on the first line, then "word|n" followed by n lines
        // "(category)|synonym|synonym|...".
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                int bar = line.lastIndexOf('|');
                List<String> lines = new ArrayList<>();
                for (int n = Integer.parseInt(line.substring(bar + 1)); n > 0; n--) {
                    lines.add(reader.readLine());
                }
                meanings.put(line.substring(0, bar), lines);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Through a proxy the request line holds the whole URL, which the context on / matches too.
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String word = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("word=")) {
                word = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        String json;
        List<String> found = meanings.get(word);
        if (found == null) {
            json = "{\"error\":\"no result found\"}";
        } else {
            StringBuilder items = new StringBuilder();
            for (String meaning : found) {
                int bar = meaning.indexOf('|');
                items.append(items.length() == 0 ? "" : ",")
                        .append("{\"list\":{\"category\":").append(quote(meaning.substring(0, bar)))
                        .append(",\"synonyms\":").append(quote(meaning.substring(bar + 1))).append("}}");
            }
            json = "{\"response\":[" + items + "]}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ThesaurusServer server = new ThesaurusServer(Integer.parseInt(args[0]));
        System.out.println("Thesaurus stand-in on 127.0.0.1:" + server.port());
    }
}
