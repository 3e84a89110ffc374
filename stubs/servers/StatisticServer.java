/*
 * Replacement for the statistics server, which can't be had here: accepts POST statistic/events
 * with the events as Jackson writes them, answers 200, and keeps and prints each event it received.
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=servers.StatisticServer [-Dport=8765]
 */
package servers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talbevio.at.api.Event;
import com.talbevio.at.api.StatisticService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public StatisticServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/" + StatisticService.REGISTER_EVENTS_URL, this);
        server.start();
        System.out.println("StatisticServer listening on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            try {
                List<Event> received = new ObjectMapper().readValue(exchange.getRequestBody(),
                        new TypeReference<List<Event>>() { });
                for (Event event : received) {
                    System.out.println("StatisticServer received " + event);
                }
                events.addAll(received);
            } catch (IOException e) {
                System.out.println("StatisticServer refused: " + e.getMessage());
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /**
     * The events received so far, oldest first.
     */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StatisticServer(Integer.getInteger("port", DEFAULT_PORT));
    }
}
