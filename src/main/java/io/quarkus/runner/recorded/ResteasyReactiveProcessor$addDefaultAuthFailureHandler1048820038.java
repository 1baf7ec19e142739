/*
 * Creates the default authentication failure handler for the reactive REST server from the
 * RuntimeValue under proxykey404 and stores it under proxykey420.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyReactiveProcessor$addDefaultAuthFailureHandler1048820038 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.addDefaultAuthFailureHandler");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        ResteasyReactiveRecorder resteasyReactiveRecorder = new ResteasyReactiveRecorder();
        // Boolean.valueOf("true") always yields Boolean.TRUE, so the recorder's second argument is
        // fixed at true.
        context.putValue("proxykey420",
                (resteasyReactiveRecorder.defaultAuthFailureHandler(((RuntimeValue) context.getValue("proxykey404")),
                        (Boolean.valueOf("true")))));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
