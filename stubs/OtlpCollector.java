// Stand-in for an OpenTelemetry collector, for tests and local tries of Pollen's telemetry export;
// it is not a real collector. Run: java stubs/OtlpCollector.java [port] (default 4318).
// Takes OTLP/HTTP POSTs on /v1/traces, /v1/metrics and /v1/logs, prints "<path> <bytes>" for each and answers 200.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class OtlpCollector {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4318;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (String path : new String[]{"/v1/traces", "/v1/metrics", "/v1/logs"}) {
            server.createContext(path, exchange -> {
                int size = exchange.getRequestBody().readAllBytes().length;
                System.out.println(path + " " + size);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
        }
        server.start();
        System.out.println("OtlpCollector listening on port " + port);
    }
}
