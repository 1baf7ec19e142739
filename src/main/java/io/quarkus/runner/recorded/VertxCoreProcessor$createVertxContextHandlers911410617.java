/*
 * Builds the context handler that the executor setup task later reads back under "proxykey49".
 * deploy_0 reads the quarkus.vertx and quarkus.thread-pool mappings and builds a VertxCoreRecorder
 * from them. It passes the recorder a one-element list holding the supplier stored under
 * "proxykey31" by the CDI-context task, so that task must run before this one.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$createVertxContextHandlers911410617 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.createVertxContextHandlers");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] parameters) {
        Object vertxConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(VertxConfiguration.class, "quarkus.vertx");
        Object threadPoolConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue vertxConfigValue = new RuntimeValue<>(vertxConfig);
        RuntimeValue threadPoolConfigValue = new RuntimeValue<>(threadPoolConfig);
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfigValue, threadPoolConfigValue);
        // The capacity of one fits the single supplier added next, so the list given to
        // executionContextHandler holds exactly one entry.
        List keySuppliers = new ArrayList<>(1);
        Object keySupplier = context.getValue("proxykey31");
        keySuppliers.add(keySupplier);
        Object contextHandler = recorder.executionContextHandler(keySuppliers);
        context.putValue("proxykey49", contextHandler);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
