// Stand-in for the game's online score server, which can't be had. Started as
// `java stubs/ScoreServer.java PORT`, it listens on 127.0.0.1 and the game reaches it through the
// JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It keeps the uploaded
// scores in memory, per series, and starts empty.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
    record Entry(String name, int score) { }

    private final Map<String, List<Entry>> bySeries = new HashMap<>();

    public static void main(String[] args) throws IOException
    {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/wapsite/SubmitScore.asp", scores::submit);
        server.createContext("/wapsite/ShowScore.asp", scores::show);
        server.start();
        System.out.println("score server on 127.0.0.1:" + args[0]);
    }

    /** GET ...?game=&name=&score=&series= stores one score. */
    private void submit(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        int score;
        try
        {
            score = Integer.parseInt(query.get("score"));
        }
        catch (NumberFormatException e)
        {
            reply(exchange, 400, "bad score");
            return;
        }
        synchronized (bySeries)
        {
            bySeries.computeIfAbsent(query.get("series"), s -> new ArrayList<>()).add(new Entry(query.get("name"), score));
        }
        reply(exchange, 200, "OK");
    }

    /** GET ...?game=&series=&top=N answers name~~score~~name~~score, highest first. */
    private void show(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        int top = query.containsKey("top") ? Integer.parseInt(query.get("top")) : 10;
        List<String> fields = new ArrayList<>();
        synchronized (bySeries)
        {
            bySeries.getOrDefault(query.get("series"), List.of()).stream()
                .sorted((a, b) -> Integer.compare(b.score(), a.score()))
                .limit(top)
                .forEach(e -> {
                    fields.add(e.name());
                    fields.add(String.valueOf(e.score()));
                });
        }
        reply(exchange, 200, String.join("~~", fields));
    }

    private static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
