/*
 * Checks that the app exports OpenTelemetry traces, metrics and logs to a stub OTLP collector. A
 * test profile enables the SDK, shortens the export intervals and points the exporter at the
 * collector's process. The test triggers a request, then polls the collector's printed output for
 * each signal's path.
 */
package org.chorem.pollen;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.QuarkusTestProfile;
import io.quarkus.test.junit.TestProfile;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static io.restassured.RestAssured.given;
import static org.junit.jupiter.api.Assertions.assertTrue;

@QuarkusTest
@TestProfile(TelemetryTest.Collector.class)
class TelemetryTest {

    @Test
    void tracesMetricsAndLogsReachTheCollector() throws InterruptedException {
        given().get("/v1/health").then().statusCode(200);
        List<String> paths = List.of("/v1/traces", "/v1/metrics", "/v1/logs");
        // Polls at most 100 times with 100 ms pauses, which is about 10 seconds, and stops early
        // once all three paths have appeared.
        for (int wait = 0; wait < 100 && !paths.stream().allMatch(this::received); wait++) {
            Thread.sleep(100);
        }
        // The failure message includes all of the collector's output to help diagnose the failure.
        paths.forEach(path -> assertTrue(received(path), path + " not received: " + StubProcess.OUTPUT));
    }

    private boolean received(String path) {
        // The collector prints each received request as its path followed by a space, so the
        // prefix check looks for the path plus that space.
        return StubProcess.OUTPUT.stream().anyMatch(line -> line.startsWith(path + " "));
    }

    public static class Collector implements QuarkusTestProfile {

        @Override
        public Map<String, String> getConfigOverrides() {
            // The SDK is turned on for this profile only. The metric export interval and the span
            // and log batch delays are shortened so that data arrives within the wait loop.
            return Map.of("quarkus.otel.sdk.disabled", "false", "quarkus.otel.metric.export.interval", "1s",
                    "quarkus.otel.bsp.schedule.delay", "100ms", "quarkus.otel.blrp.schedule.delay", "100ms");
        }

        @Override
        public List<TestResourceEntry> testResources() {
            // Starts the OtlpCollector stub and writes its URL into the OTLP exporter endpoint
            // setting.
            return List.of(new TestResourceEntry(StubProcess.class,
                    Map.of("stub", "OtlpCollector", "property", "quarkus.otel.exporter.otlp.endpoint")));
        }
    }
}
