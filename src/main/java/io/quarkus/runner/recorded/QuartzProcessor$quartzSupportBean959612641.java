/*
 * Prepares the Quartz support supplier at startup. deploy_0 reads the Quartz build-time and
 * runtime mappings, both under the quarkus.quartz prefix, and wraps the runtime one in
 * RuntimeValue for QuartzRecorder. The supplier it returns is stored under proxykey86.
 * SyntheticBeansProcessor$initRuntime turns proxykey86 into proxykey117 and maps that to the
 * QuartzSupport identifier, so this task must run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.quartz.runtime.QuartzBuildTimeConfig;
import io.quarkus.quartz.runtime.QuartzRecorder;
import io.quarkus.quartz.runtime.QuartzRuntimeConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.smallrye.config.SmallRyeConfig;

import java.util.HashSet;
import java.util.Optional;

import org.eclipse.microprofile.config.ConfigProvider;

public class QuartzProcessor$quartzSupportBean959612641 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("QuartzProcessor.quartzSupportBean");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        QuartzBuildTimeConfig quartzBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(QuartzBuildTimeConfig.class, "quarkus.quartz");
        QuartzRuntimeConfig quartzRuntimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(QuartzRuntimeConfig.class, "quarkus.quartz");
        // Only the runtime mapping is wrapped; the build-time mapping goes to the constructor as
        // is.
        RuntimeValue<QuartzRuntimeConfig> config = new RuntimeValue(quartzRuntimeConfig);
        QuartzRecorder quartzRecorder = new QuartzRecorder(quartzBuildTimeConfig, config);
        // The three arguments are fixed here: an empty Optional, null and a new empty HashSet.
        context.putValue("proxykey86", quartzRecorder.quartzSupportSupplier(Optional.empty(), null,
                new HashSet<>()));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
