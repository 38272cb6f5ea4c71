// Stand-in for the SDK backend's STS token endpoint and for the log store, on a free loopback port.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.security.GeneralSecurityException;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.*;

public class BackendStub {

    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public BackendStub(String appId, String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v1/app/stsToken", exchange -> {
            Map<String, String> params = new TreeMap<>();
            for (String pair : body(exchange).split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], URLDecoder.decode(nameValue[1], UTF_8));
            }
            String sign = params.remove("sign");
            String signed = params.entrySet().stream().map(String::valueOf).collect(Collectors.joining("&"));
            String token = UUID.randomUUID().toString();
            Map<String, Object> answer = Map.of("code", 1);
            if (appId.equals(params.get("appid")) && hmacSha1(signed, key).equals(sign)) {
                tokens.add(token);
                answer = Map.of("code", 0, "data", Map.of("token", token, "url", url() + "/logstore"));
            }
            reply(exchange, 200, new JSONObject(answer).toString());
        });
        server.createContext("/logstore", exchange -> {
            String body = body(exchange);
            int code = 401;
            if (tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
                try {
                    JSONArray received = new JSONObject(body).getJSONArray("__logs__");
                    for (int i = 0; i < received.length(); i++) {
                        logs.add(received.getJSONObject(i));
                    }
                    code = 200;
                } catch (JSONException e) {
                    code = 400;
                }
            }
            reply(exchange, code, "{}");
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        exchange.sendResponseHeaders(code, body.length());
        exchange.getResponseBody().write(body.getBytes(UTF_8));
        exchange.close();
    }

    private static String hmacSha1(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
