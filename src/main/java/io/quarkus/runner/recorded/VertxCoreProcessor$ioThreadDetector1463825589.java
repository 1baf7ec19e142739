/*
 * Publishes the recorder's I/O thread detector under "proxykey35". Unlike the other
 * VertxCoreProcessor tasks, it reads no configuration: both RuntimeValue holders are created with
 * no argument before they are passed to VertxCoreRecorder.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

public class VertxCoreProcessor$ioThreadDetector1463825589 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.ioThreadDetector");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] parameters) {
        RuntimeValue vertxConfigValue = new RuntimeValue<>();
        RuntimeValue threadPoolConfigValue = new RuntimeValue<>();
        VertxCoreRecorder recorder = new VertxCoreRecorder(vertxConfigValue, threadPoolConfigValue);
        // Only detector() is called on this recorder, and its result is stored unchanged.
        Object detector = recorder.detector();
        context.putValue("proxykey35", detector);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
