/*
 * Sets up context propagation at startup from the ExecutorService under proxykey61.
 * configureRuntime receives that executor and the ShutdownContext. initializeManagedExecutor
 * receives the same executor, and its result is stored under proxykey68 for
 * SyntheticBeansProcessor$initRuntime.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build1909893707 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        SmallRyeContextPropagationRecorder smallRyeContextPropagationRecorder = new SmallRyeContextPropagationRecorder();
        // The ShutdownContext is stored under its class name rather than a proxykey.
        smallRyeContextPropagationRecorder.configureRuntime(((ExecutorService) context.getValue("proxykey61")),
                ((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")));
        // proxykey61 is read a second time, so both recorder calls get the same executor instance.
        context.putValue("proxykey68", smallRyeContextPropagationRecorder
                .initializeManagedExecutor(((ExecutorService) context.getValue("proxykey61"))));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
