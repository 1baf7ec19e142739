/*
 * Registers the runtime-init synthetic beans with ArC. deploy_0 first turns values left on the
 * context by earlier steps into creation functions with ArcRecorder.createFunction, storing them
 * under proxykey106 to proxykey119. It then builds a map from bean identifier strings to those
 * functions and hands it to initRuntimeSupplierBeans. Order matters in two places. The OTLP,
 * Quartz and context propagation steps must already have stored proxykey98, 100, 102, 86 and 68.
 * Within this method, each createFunction result must be stored before the map-building block
 * reads it back.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        // A single recorder instance serves every createFunction call and the final registration.
        ArcRecorder arcRecorder = new ArcRecorder();
        // The command-line arguments supplier sits under a named key rather than a proxykey; its
        // function becomes proxykey106.
        context.putValue("proxykey106",
                (arcRecorder.createFunction(((Supplier) context.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args")))));
        context.putValue("proxykey107",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey40")))));
        context.putValue("proxykey108",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey51")))));
        context.putValue("proxykey109",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey54")))));
        // The proxykey61 value is passed without a cast, so the call binds to the createFunction
        // overload that accepts Object. Its result, proxykey110, backs the
        // ScheduledExecutorService entry.
        context.putValue("proxykey110",
                (arcRecorder.createFunction((context.getValue("proxykey61")))));
        context.putValue("proxykey111",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey66")))));
        context.putValue("proxykey112",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey68")))));
        context.putValue("proxykey113",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey70")))));
        context.putValue("proxykey114",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey69")))));
        // proxykey75 and proxykey76 are cast to RuntimeValue instead of Supplier, so the
        // RuntimeValue overload is used. Their functions, proxykey115 and proxykey116, back the
        // Router and mutiny Router entries.
        context.putValue("proxykey115",
                (arcRecorder.createFunction(((RuntimeValue) context.getValue("proxykey75")))));
        context.putValue("proxykey116",
                (arcRecorder.createFunction(((RuntimeValue) context.getValue("proxykey76")))));
        context.putValue("proxykey117",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey86")))));
        context.putValue("proxykey118",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey88")))));
        context.putValue("proxykey119",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey93")))));
        // Keys are bean identifier strings and values are creation functions. Renaming a proxykey
        // stored above requires changing its lookup below too.
        Map<String, Object> creationFunctions = new HashMap<>();
        // proxykey113 and proxykey114 both go under EventLoopGroup identifiers that differ only in
        // their suffix, so they form two separate entries.
        Object eventLoopGroup = context.getValue("proxykey113");
        creationFunctions.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", eventLoopGroup);
        Object tlsConfigurationRegistry = context.getValue("proxykey119");
        creationFunctions.put("io_quarkus_tls_TlsConfigurationRegistry_c3690e7f4866a79befda78c4c24a5b11fe6d5e3a", tlsConfigurationRegistry);
        Object commandLineArgs = context.getValue("proxykey106");
        creationFunctions.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", commandLineArgs);
        Object router = context.getValue("proxykey115");
        creationFunctions.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", router);
        // Four entries take values straight from other steps instead of from a createFunction call
        // here. They are proxykey98 (span processor), proxykey36 (OpenTelemetry), proxykey102
        // (metric exporter) and proxykey100 (log record exporter).
        Object lateBoundSpanProcessor = context.getValue("proxykey98");
        creationFunctions.put("io_quarkus_opentelemetry_runtime_exporter_otlp_tracing_LateBoundSpanProcessor_ab5799f0259360341b998b71a964f1ed88a563f9", lateBoundSpanProcessor);
        Object executorService = context.getValue("proxykey108");
        creationFunctions.put("java_util_concurrent_ExecutorService_5c890da2586422cd5c2dcc05d69bab75eda938b4", executorService);
        Object openTelemetry = context.getValue("proxykey36");
        creationFunctions.put("io_opentelemetry_api_OpenTelemetry_4087e2c748253198bc7b05f31387f3f4492f0131", openTelemetry);
        Object basicAuthenticationMechanism = context.getValue("proxykey109");
        creationFunctions.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e", basicAuthenticationMechanism);
        Object metricExporter = context.getValue("proxykey102");
        creationFunctions.put("io_opentelemetry_sdk_metrics_export_MetricExporter_f156663ba0ce91ddcaad2029365d8521815b3cd7", metricExporter);
        Object managedExecutor = context.getValue("proxykey112");
        creationFunctions.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", managedExecutor);
        Object secondEventLoopGroup = context.getValue("proxykey114");
        creationFunctions.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", secondEventLoopGroup);
        Object scheduledExecutorService = context.getValue("proxykey110");
        creationFunctions.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", scheduledExecutorService);
        // proxykey117 is the function built above from the Quartz step's proxykey86 supplier.
        Object quartzSupport = context.getValue("proxykey117");
        creationFunctions.put("io_quarkus_quartz_runtime_QuartzSupport_5ec548801e610fe151298de606d288aa0928bd1a", quartzSupport);
        Object mutinyRouter = context.getValue("proxykey116");
        creationFunctions.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", mutinyRouter);
        Object logRecordExporter = context.getValue("proxykey100");
        creationFunctions.put("io_opentelemetry_sdk_logs_export_LogRecordExporter_eb6b6c625c0f19a88e96d80475d2e8743efd04b5", logRecordExporter);
        Object delayedAttributes = context.getValue("proxykey107");
        creationFunctions.put("io_quarkus_opentelemetry_runtime_DelayedAttributes_1464ca46453d3fe57995d285b2a5479ceb54f567", delayedAttributes);
        Object vertx = context.getValue("proxykey111");
        creationFunctions.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", vertx);
        Object schedulerContext = context.getValue("proxykey118");
        creationFunctions.put("io_quarkus_scheduler_common_runtime_SchedulerContext_13d0105025376204c07ded01863131f2c70f0ef5", schedulerContext);
        // No runtime values are added here, so the recorder receives an empty second map.
        Map<String, RuntimeValue> runtimeValues = new HashMap<>();
        // The raw Map casts let both maps pass whatever generic parameters
        // initRuntimeSupplierBeans declares.
        arcRecorder.initRuntimeSupplierBeans(((Map) creationFunctions), ((Map) runtimeValues));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
