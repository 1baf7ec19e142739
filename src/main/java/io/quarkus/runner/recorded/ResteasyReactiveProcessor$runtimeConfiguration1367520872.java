/*
 * Computes the reactive REST server's runtime configuration at startup and publishes it under
 * proxykey412. deploy_0 reads the quarkus.rest and quarkus.http mappings and wraps each in
 * RuntimeValue to construct ResteasyReactiveRuntimeRecorder. It passes the RuntimeValue from
 * proxykey404 to runtimeConfiguration. ResteasyReactiveProcessor$configureHandlers reads
 * proxykey412 back as its RuntimeConfiguration entry, so this task has to come first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRuntimeRecorder;
import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class ResteasyReactiveProcessor$runtimeConfiguration1367520872 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.runtimeConfiguration");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        // The same two mappings and recorder constructor appear in configureHandlers, so both
        // steps build equivalent recorders from the same config.
        ResteasyReactiveServerRuntimeConfig resteasyReactiveServerRuntimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ResteasyReactiveServerRuntimeConfig.class, "quarkus.rest");
        VertxHttpConfig vertxHttpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,
                "quarkus.http");
        RuntimeValue<ResteasyReactiveServerRuntimeConfig> restRuntimeConfig = new RuntimeValue(resteasyReactiveServerRuntimeConfig);
        RuntimeValue<VertxHttpConfig> runtimeConfig = new RuntimeValue(vertxHttpConfig);
        ResteasyReactiveRuntimeRecorder resteasyReactiveRuntimeRecorder = new ResteasyReactiveRuntimeRecorder(restRuntimeConfig,
                runtimeConfig);
        // proxykey404 is shared with configureHandlers and addDefaultAuthFailureHandler, which
        // read the same RuntimeValue.
        context.putValue("proxykey412",
                (resteasyReactiveRuntimeRecorder
                        .runtimeConfiguration(((RuntimeValue) context.getValue("proxykey404")))));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
