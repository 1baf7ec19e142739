/*
 * Registers the application's shutdown listeners at startup. deploy_0 reads ShutdownConfig under
 * quarkus.shutdown, wraps it in RuntimeValue for ShutdownRecorder, and collects three listeners in
 * a fixed order. Those are a new ShutdownReadinessListener, then the values stored under
 * proxykey138 and proxykey422. The list and a false flag then go to setListeners.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.microprofile.config.ConfigProvider;

public class ShutdownListenerBuildStep$setupShutdown1533204416 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        ShutdownConfig shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ShutdownConfig.class, "quarkus.shutdown");
        RuntimeValue<ShutdownConfig> shutdownConfigValue = new RuntimeValue(shutdownConfig);
        ShutdownRecorder shutdownRecorder = new ShutdownRecorder(shutdownConfigValue);
        // A capacity of 3 matches the three add calls below.
        List<ShutdownListener> listeners = new ArrayList<>(3);
        ShutdownReadinessListener shutdownReadinessListener = new ShutdownReadinessListener();
        listeners.add(shutdownReadinessListener);
        // The context values have static type Object, so they are added through a raw Collection;
        // no ShutdownListener check happens at this point.
        Object listener1 = context.getValue("proxykey138");
        ((Collection) listeners).add(listener1);
        Object listener2 = context.getValue("proxykey422");
        ((Collection) listeners).add(listener2);
        // Boolean.valueOf("false") always yields Boolean.FALSE for the second argument.
        shutdownRecorder.setListeners(listeners, Boolean.valueOf("false"));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
