/*
 * Starts the HTTP server. deploy_0 builds a VertxHttpRecorder from the same five configuration
 * mappings as the other tasks. It then calls startServer with the supplier at proxykey66, the
 * ShutdownContext stored under its class name, launch mode NORMAL, a supplier from proxykey28, an
 * empty list and four fixed flags. Any Throwable from the body is rethrown unchanged through
 * rethrow, so checked exceptions leave deploy_0 even though it declares none.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$openSocket1873327713 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        try {
            final VertxHttpBuildTimeConfig httpBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpBuildTimeConfig.class,"quarkus.http");
            final ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
            final VertxHttpConfig httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,"quarkus.http");
            final ManagementConfig managementConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementConfig.class,"quarkus.management");
            final ShutdownConfig shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ShutdownConfig.class,"quarkus.shutdown");
            final RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
            final RuntimeValue managementConfigValue = new RuntimeValue<>(managementConfig);
            final RuntimeValue shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
            // The ShutdownContext is looked up under the key io.quarkus.runtime.ShutdownContext
            // rather than a proxykey, so it must have been stored under that exact name.
            new VertxHttpRecorder(httpBuildTimeConfig,managementBuildTimeConfig,httpConfigValue,managementConfigValue,shutdownConfigValue).startServer((Supplier) context.getValue("proxykey66"),(ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"),LaunchMode.valueOf("NORMAL"),false,true,(Supplier) context.getValue("proxykey28"),new ArrayList<>(),false,true);
        } catch(Throwable thrown) {
            // Writing throw in front of the call tells the compiler this path ends, while rethrow
            // itself never returns; the caller gets the original exception, not a wrapper.
            throw rethrow(thrown);
        }
    }

    public Object[] $quarkus$createArray() {
        return new Object[] { };
    }

    // Rethrows any throwable without declaring it (sneaky throw).
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and x propagates
        // with its real type.
        throw (T) x;
    }

}
