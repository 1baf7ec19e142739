/*
 * Creates the CORS handler from the runtime quarkus.http mapping and stores it under proxykey136.
 * finalizeRouter reads that key to build its CORS filter at priority 300, so this task must run
 * before it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$cors1160642915 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.cors");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        final VertxHttpConfig httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,"quarkus.http");
        final RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
        // The recorder gets only the runtime HTTP mapping, wrapped in RuntimeValue, and the
        // handler that corsHandler returns is stored unchanged.
        context.putValue("proxykey136", new CORSRecorder(httpConfigValue).corsHandler(null));
    }

    public Object[] $quarkus$createArray() {
        return new Object[] { };
    }

}
