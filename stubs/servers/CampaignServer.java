/*
 * Replacement for the promo campaign server, which can't be had here: serves GET campaigns (the
 * campaigns it was given, as a JSON list) and GET icons/<id> (each campaign's icon), and prints
 * each request it answers.
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=servers.CampaignServer [-Dport=8766]
 * -Dexec.arguments="id|packageName|title|refLink|iconFile,..." (the campaigns it serves).
 */
package servers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampaignServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8766;

    private final HttpServer server;
    private final String address;
    private final List<Map<String, Object>> campaigns = new ArrayList<Map<String, Object>>();
    private final Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();

    public CampaignServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
        address = "http://localhost:" + port + "/";
        System.out.println("CampaignServer listening on " + address);
    }

    /**
     * Adds a campaign to the list it serves, its icon served as icons/<id>.
     */
    public synchronized void addCampaign(int id, String packageName, String title, String refLink, byte[] icon) {
        Map<String, Object> campaign = new LinkedHashMap<String, Object>();
        campaign.put("id", id);
        campaign.put("packageName", packageName);
        campaign.put("title", title);
        campaign.put("refLink", refLink);
        campaign.put("iconLink", address + "icons/" + id);
        campaigns.add(campaign);
        icons.put("/icons/" + id, icon);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (!"GET".equals(exchange.getRequestMethod())) {
            // nothing but GET is served
        } else if (path.equals("/campaigns")) {
            body = new ObjectMapper().writeValueAsBytes(campaigns);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = icons.get(path);
        }
        System.out.println("CampaignServer " + exchange.getRequestMethod() + " " + path + ": "
                + (body == null ? "not found" : body.length + " bytes"));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CampaignServer server = new CampaignServer(Integer.getInteger("port", DEFAULT_PORT));
        for (String arg : args) {
            String[] c = arg.split("\\|", 5);
            server.addCampaign(Integer.parseInt(c[0]), c[1], c[2], c[3], Files.readAllBytes(Paths.get(c[4])));
        }
    }
}
