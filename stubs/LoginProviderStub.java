// Stand-in for an external OAuth2 sign-in service, for tests and local tries of Pollen's login providers;
// it is not the real service. Run: java stubs/LoginProviderStub.java [port] (default 8089).
// GET /authorize?client_id&redirect_uri&state&login_hint=<email>[&email_verified=false] redirects to
// redirect_uri?code=...&state=..., POST /token exchanges a code it issued for a bearer token,
// GET /userinfo answers {"sub","email","email_verified","name"} (the email is verified unless /authorize said false).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginProviderStub {

    private record Account(String email, boolean verified) {
    }

    private static final Map<String, Account> CODES = new ConcurrentHashMap<>();

    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/authorize", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String code = UUID.randomUUID().toString();
            // No sign-in step runs: a code is issued at once for the login_hint address, or an
            // empty one without it, while a real provider authenticates the user before issuing a
            // code.
            CODES.put(code, new Account(query.getOrDefault("login_hint", ""), !"false".equals(query.get("email_verified"))));
            String redirectUri = query.getOrDefault("redirect_uri", "");
            exchange.getResponseHeaders().add("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                    + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/token", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Account account = CODES.remove(form.getOrDefault("code", ""));
            // Only the code and grant_type are checked; a standard OAuth2 token endpoint also
            // authenticates the client and requires the same redirect_uri that was sent to
            // /authorize.
            if (account == null || !"authorization_code".equals(form.get("grant_type"))) {
                respond(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, account);
            respond(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
        });
        server.createContext("/userinfo", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Account account = authorization == null ? null : TOKENS.get(authorization.replaceFirst("^Bearer ", ""));
            if (account == null) {
                respond(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            String email = account.email();
            String subject = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
            respond(exchange, 200, "{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\",\"email_verified\":" + account.verified()
                    + ",\"name\":\"" + email.substring(0, Math.max(0, email.indexOf('@'))) + "\"}");
        });
        server.start();
        System.out.println("LoginProviderStub listening on port " + port);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
