/*
 * Creates the OTLP span processor at startup and stores it on the context under proxykey98.
 * deploy_0 follows the same path as the log and metric exporter steps: it reads three config
 * mappings, wraps the runtime ones in RuntimeValue and constructs an OTelExporterRecorder. It then
 * calls spanProcessorForOtlp with the Supplier from proxykey66.
 * SyntheticBeansProcessor$initRuntime passes proxykey98 to ArC directly, without wrapping it
 * through createFunction, under the LateBoundSpanProcessor identifier.
 */
package io.quarkus.runner.recorded;

import io.quarkus.opentelemetry.runtime.config.build.OTelBuildConfig;
import io.quarkus.opentelemetry.runtime.config.runtime.OTelRuntimeConfig;
import io.quarkus.opentelemetry.runtime.config.runtime.exporter.OtlpExporterRuntimeConfig;
import io.quarkus.opentelemetry.runtime.exporter.otlp.OTelExporterRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.smallrye.config.SmallRyeConfig;

import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class OtlpExporterProcessor$createSpanProcessor1745252248 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("OtlpExporterProcessor.createSpanProcessor");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        // All three mappings come from the same ConfigProvider lookup, cast to SmallRyeConfig.
        OTelBuildConfig oTelBuildConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(OTelBuildConfig.class,
                "quarkus.otel");
        OTelRuntimeConfig oTelRuntimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(OTelRuntimeConfig.class, "quarkus.otel");
        OtlpExporterRuntimeConfig otlpExporterRuntimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(OtlpExporterRuntimeConfig.class, "quarkus.otel.exporter.otlp");
        RuntimeValue<OTelRuntimeConfig> runtimeConfig = new RuntimeValue(oTelRuntimeConfig);
        RuntimeValue<OtlpExporterRuntimeConfig> exporterRuntimeConfig = new RuntimeValue(otlpExporterRuntimeConfig);
        OTelExporterRecorder oTelExporterRecorder = new OTelExporterRecorder(oTelBuildConfig, runtimeConfig, exporterRuntimeConfig);
        // proxykey66 must already hold a Supplier, or the cast throws ClassCastException.
        context.putValue("proxykey98", oTelExporterRecorder.spanProcessorForOtlp(((Supplier) context.getValue("proxykey66"))));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
