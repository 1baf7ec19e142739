/*
 * Builds the application's main executor at startup from the quarkus.thread-pool configuration.
 * deploy records the step name on the shared StartupContext, then hands off to deploy_0. deploy_0
 * reads the thread factory stored under "proxykey56" and the context handler stored under
 * "proxykey49", so the tasks that store them must run first. The executor returned by
 * ExecutorRecorder.setupRunTime is stored under "proxykey61" for later tasks.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.concurrent.ThreadFactory;

import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.threads.ContextHandler;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] parameters) {
        // The cast throws ClassCastException unless the active MicroProfile config is a
        // SmallRyeConfig; the mapping binds the quarkus.thread-pool properties to
        // ThreadPoolConfig.
        Object threadPoolConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue threadPoolConfigValue = new RuntimeValue<>(threadPoolConfig);
        ExecutorRecorder recorder = new ExecutorRecorder(threadPoolConfigValue);
        Object shutdownContext = context.getValue("io.quarkus.runtime.ShutdownContext");
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        Object threadFactory = context.getValue("proxykey56");
        Object contextHandler = context.getValue("proxykey49");
        Object executor = recorder.setupRunTime((ShutdownContext) shutdownContext, launchMode,
                (ThreadFactory) threadFactory, (ContextHandler) contextHandler);
        context.putValue("proxykey61", executor);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
