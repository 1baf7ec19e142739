/*
 * Creates the Vert.x instance at startup and publishes it, with two suppliers, through the shared
 * StartupContext. deploy_0 reads the quarkus.vertx and quarkus.thread-pool mappings afresh and
 * wraps them for VertxCoreRecorder. It needs the executor under "proxykey61" and the customizers
 * under "proxykey44" and "proxykey43", so all of these must be stored before it runs. Its results
 * go under "proxykey66", "proxykey69" and "proxykey70".
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$build1560925021 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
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
        // The capacity of two matches the two customizers added below. The list keeps their order:
        // "proxykey44" first, then "proxykey43".
        List customizers = new ArrayList<>(2);
        Object firstCustomizer = context.getValue("proxykey44");
        customizers.add(firstCustomizer);
        Object secondCustomizer = context.getValue("proxykey43");
        customizers.add(secondCustomizer);
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        Object shutdownContext = context.getValue("io.quarkus.runtime.ShutdownContext");
        Object executor = context.getValue("proxykey61");
        // The executor is the one the thread-pool setup task stored under "proxykey61". A stored
        // value that is not an ExecutorService makes the cast throw ClassCastException.
        Object vertx = recorder.configureVertx(launchMode, (ShutdownContext) shutdownContext,
                customizers, (ExecutorService) executor);
        context.putValue("proxykey66", vertx);
        Object mainSupplier = recorder.mainSupplier();
        context.putValue("proxykey69", mainSupplier);
        Object bossSupplier = recorder.bossSupplier();
        context.putValue("proxykey70", bossSupplier);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
