package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$initializeRouter1170558285 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        final VertxHttpBuildTimeConfig httpBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpBuildTimeConfig.class,"quarkus.http");
        final ManagementInterfaceBuildTimeConfig managementBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementInterfaceBuildTimeConfig.class,"quarkus.management");
        final VertxHttpConfig httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,"quarkus.http");
        final ManagementConfig managementConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementConfig.class,"quarkus.management");
        final ShutdownConfig shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ShutdownConfig.class,"quarkus.shutdown");
        final RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
        final RuntimeValue managementConfigValue = new RuntimeValue<>(managementConfig);
        final RuntimeValue shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
        final VertxHttpRecorder recorder = new VertxHttpRecorder(httpBuildTimeConfig,managementBuildTimeConfig,httpConfigValue,managementConfigValue,shutdownConfigValue);
        // The framework router must be stored before the addRoute calls below, since each of them
        // fetches it back from proxykey414.
        context.putValue("proxykey414", recorder.initializeRouter((Supplier) context.getValue("proxykey66")));
        final BasicRoute healthRoute = new BasicRoute();
        // Paths are relative to the framework router, and the name records the full path the route
        // ends up at. When finalizeRouter mounts this router at /q/ under root /pollen-rest-api/,
        // /health becomes /pollen-rest-api/q/health.
        healthRoute.setName("/pollen-rest-api/q/health");
        healthRoute.setPath("/health");
        final SmallRyeHealthHandler healthHandler = new SmallRyeHealthHandler();
        // Each health route owns a new handler instance, and all seven routes use HandlerType
        // NORMAL.
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) healthRoute,(Handler) healthHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute livenessRoute = new BasicRoute();
        livenessRoute.setName("/pollen-rest-api/q/health/live");
        livenessRoute.setPath("/health/live");
        final SmallRyeLivenessHandler livenessHandler = new SmallRyeLivenessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) livenessRoute,(Handler) livenessHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute readinessRoute = new BasicRoute();
        readinessRoute.setName("/pollen-rest-api/q/health/ready");
        readinessRoute.setPath("/health/ready");
        final SmallRyeReadinessHandler readinessHandler = new SmallRyeReadinessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) readinessRoute,(Handler) readinessHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute groupRoute = new BasicRoute();
        groupRoute.setName("/pollen-rest-api/q/health/group");
        groupRoute.setPath("/health/group");
        final SmallRyeHealthGroupHandler groupHandler = new SmallRyeHealthGroupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) groupRoute,(Handler) groupHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute individualGroupRoute = new BasicRoute();
        individualGroupRoute.setName("/pollen-rest-api/q/health/group/");
        individualGroupRoute.setPath("/health/group/*");
        final SmallRyeIndividualHealthGroupHandler individualGroupHandler = new SmallRyeIndividualHealthGroupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) individualGroupRoute,(Handler) individualGroupHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute wellnessRoute = new BasicRoute();
        wellnessRoute.setName("/pollen-rest-api/q/health/well");
        wellnessRoute.setPath("/health/well");
        final SmallRyeWellnessHandler wellnessHandler = new SmallRyeWellnessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) wellnessRoute,(Handler) wellnessHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute startupRoute = new BasicRoute();
        startupRoute.setName("/pollen-rest-api/q/health/started");
        startupRoute.setPath("/health/started");
        final SmallRyeStartupHandler startupHandler = new SmallRyeStartupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey414"),(Function) startupRoute,(Handler) startupHandler,HandlerType.valueOf("NORMAL"));
        final BasicRoute rootRoute = new BasicRoute();
        // Unlike the health routes, these set an explicit order, and both use the same value.
        rootRoute.setOrder(20500);
        rootRoute.setPath("/");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey75"),(Function) rootRoute,(Handler) context.getValue("proxykey407"),HandlerType.valueOf("NORMAL"));
        final BasicRoute wildcardRoute = new BasicRoute();
        wildcardRoute.setOrder(20500);
        wildcardRoute.setPath("/*");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey75"),(Function) wildcardRoute,(Handler) context.getValue("proxykey407"),HandlerType.valueOf("NORMAL"));
        // A second, separate router is built from the same supplier and stored under proxykey418
        // with no routes added here; finalizeRouter reads it as its optional application router.
        context.putValue("proxykey418", recorder.initializeRouter((Supplier) context.getValue("proxykey66")));
    }

    /**
     * Returns a new empty array for deploy to pass as args.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] { };
    }

}
