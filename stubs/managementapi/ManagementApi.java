// Stand-in for the management API that WebAppInterface calls, whose server can't be had here.
// It keeps device registrations in memory, by device token. Start: ManagementApi <port>
package managementapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagementApi {
    public static class Registration {
        public int Id;
        public String AppId;
        public String Authorization;
    }

    public final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    public final HttpServer server;
    private int lastId; // handlers run on the server's one thread
    private final Gson gson = new Gson();

    public ManagementApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/users/devicetoken", this::register);
        server.createContext("/users/androidToken", this::remove);
        server.start();
    }

    // POST users/devicetoken {AppId, DeviceToken}: answers AddDeviceResult
    private void register(HttpExchange exchange) throws IOException {
        Map<?, ?> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        Registration registration = new Registration();
        registration.Id = ++lastId;
        registration.AppId = (String) body.get("AppId");
        registration.Authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean existed = registrations.put((String) body.get("DeviceToken"), registration) != null;
        answer(exchange, Collections.singletonMap("TokenAlreadyExists", existed));
    }

    // DELETE users/androidToken?deviceToken=...: removes it if the same bearer registered it; answers RemoveDeviceResult
    private void remove(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String deviceToken = URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
        Registration registration = registrations.get(deviceToken);
        if (registration == null || !registration.Authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        registrations.remove(deviceToken);
        Map<String, Object> result = new HashMap<>();
        result.put("Id", registration.Id);
        result.put("Name", registration.AppId);
        answer(exchange, result);
    }

    private void answer(HttpExchange exchange, Object result) throws IOException {
        byte[] json = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        exchange.getResponseBody().write(json);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new ManagementApi(Integer.parseInt(args[0]));
    }
}
