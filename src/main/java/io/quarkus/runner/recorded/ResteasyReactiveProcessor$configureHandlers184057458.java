/*
 * Configures the reactive REST server's handlers at startup. deploy_0 reads the quarkus.rest and
 * quarkus.http runtime mappings, wraps each in RuntimeValue and builds a
 * ResteasyReactiveRuntimeRecorder. It then loads the RuntimeConfiguration class by name and pairs
 * it with the value under proxykey412 in a one-entry map. Both go to configureHandlers together
 * with the RuntimeValue under proxykey404. proxykey412 is written by
 * ResteasyReactiveProcessor$runtimeConfiguration, so that step must run before this one.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRuntimeRecorder;
import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.microprofile.config.ConfigProvider;

public class ResteasyReactiveProcessor$configureHandlers184057458 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.configureHandlers");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        // The try exists because Class.forName declares the checked ClassNotFoundException; any
        // Throwable from the body is rethrown unchanged.
        try {
            ResteasyReactiveServerRuntimeConfig resteasyReactiveServerRuntimeConfig = ((SmallRyeConfig) ConfigProvider
                    .getConfig()).getConfigMapping(ResteasyReactiveServerRuntimeConfig.class, "quarkus.rest");
            VertxHttpConfig vertxHttpConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                    .getConfigMapping(VertxHttpConfig.class, "quarkus.http");
            RuntimeValue<ResteasyReactiveServerRuntimeConfig> restRuntimeConfig = new RuntimeValue(
                    resteasyReactiveServerRuntimeConfig);
            RuntimeValue<VertxHttpConfig> runtimeConfig = new RuntimeValue(vertxHttpConfig);
            ResteasyReactiveRuntimeRecorder resteasyReactiveRuntimeRecorder = new ResteasyReactiveRuntimeRecorder(
                    restRuntimeConfig, runtimeConfig);
            Map<Class, Object> runtimeConfigurations = new HashMap<>();
            // The class is loaded through the thread's context class loader, with initialization
            // requested by the true flag.
            Class runtimeConfigurationClass = Class.forName("org.jboss.resteasy.reactive.server.spi.RuntimeConfiguration", true,
                    Thread.currentThread().getContextClassLoader());
            // This value is the result ResteasyReactiveProcessor$runtimeConfiguration stored under
            // proxykey412; it becomes the map's only entry.
            Object runtimeConfiguration = context.getValue("proxykey412");
            runtimeConfigurations.put(runtimeConfigurationClass, runtimeConfiguration);
            // The raw Map cast lets the Class-to-Object map pass whatever generic type
            // configureHandlers declares.
            resteasyReactiveRuntimeRecorder.configureHandlers(((RuntimeValue) context.getValue("proxykey404")),
                    ((Map) runtimeConfigurations));
        } catch (Throwable e) {
            // sneakyThrow never returns normally, and the leading throw lets the compiler treat
            // the catch block as ending here.
            throw sneakyThrow(e);
        }
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }

    /**
     * Casting to the type variable T is unchecked and erased at runtime. The original Throwable,
     * checked or not, therefore propagates without a throws clause. The RuntimeException return
     * type only serves the throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
