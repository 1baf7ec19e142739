/*
 * Runs a Java source file from stubs/ as a separate process for Quarkus tests and hands its base
 * URL to the app through a setting. init stores the resource arguments, start picks a free port,
 * launches the stub and waits for its readiness line, and stop kills the process. The stub's
 * remaining output is collected into a shared list that tests inspect.
 */
package org.chorem.pollen;

import io.quarkus.test.common.QuarkusTestResourceLifecycleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts a stand-in of stubs/ as a process on a free port; its URL goes to the setting named by the "property" arg,
 * and the lines it prints to {@link #OUTPUT}.
 */
public class StubProcess implements QuarkusTestResourceLifecycleManager {

    /**
     * It is shared across tests and appended to by the background reader thread while test threads
     * read it, hence a copy-on-write list.
     */
    static final List<String> OUTPUT = new CopyOnWriteArrayList<>();

    private String stub;

    private String property;

    private Process process;

    @Override
    public void init(Map<String, String> initArgs) {
        stub = initArgs.get("stub");
        property = initArgs.get("property");
    }

    @Override
    public Map<String, String> start() {
        try {
            int port;
            // Binding port 0 finds a free port. The socket is closed before the stub starts, so
            // the stub can then bind that port itself.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // Runs the stub in the JVM's single-file source mode with the port as its argument.
            // stderr is merged into stdout so that the readiness check and OUTPUT see both
            // streams.
            process = new ProcessBuilder("java", "stubs/" + stub + ".java", String.valueOf(port)).redirectErrorStream(true).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Blocks until the stub prints its first line, which must contain "listening". A null
            // line means the process exited first.
            String ready = output.readLine();
            if (ready == null || !ready.contains("listening")) {
                throw new IllegalStateException(stub + " did not start: " + ready);
            }
            // A daemon thread drains the rest of the output so the stub never blocks on a full
            // pipe, and the thread does not keep the JVM alive.
            Thread reader = new Thread(() -> output.lines().forEach(OUTPUT::add));
            reader.setDaemon(true);
            reader.start();
            // The URL is returned under the configured property name, which Quarkus applies as a
            // config override.
            return Map.of(property, "http://localhost:" + port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void stop() {
        process.destroy();
    }
}
