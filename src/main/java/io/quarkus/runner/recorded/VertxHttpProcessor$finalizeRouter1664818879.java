/*
 * Completes HTTP router setup from values that earlier tasks left in the shared startup context.
 * deploy_0 first stores a graceful-shutdown handler under proxykey422 and mounts the framework
 * router (proxykey414) on the main router (proxykey75) under /q/. It then builds four filters
 * whose handlers come from proxykey136, proxykey408, proxykey417 and proxykey420. Those filters,
 * the routers, the body handler (proxykey74), the shutdown handler and an executor (proxykey61) go
 * to recorder.finalizeRouter with root path /pollen-rest-api/ and framework path
 * /pollen-rest-api/q/. Because of these reads it must run after preinitializeRouter,
 * initializeRouter, bodyHandler and cors.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$finalizeRouter1664818879 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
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
        // The handler is put in the context here because the final call reads it back from
        // proxykey422 rather than from a local variable, so this line must stay before that call.
        context.putValue("proxykey422", recorder.createGracefulShutdownHandler());
        final RuntimeValue mainRouter = (RuntimeValue) context.getValue("proxykey75");
        final RuntimeValue frameworkRouter = (RuntimeValue) context.getValue("proxykey414");
        // frameworkRouter holds the health routes added in initializeRouter; mounting it at /q/
        // means a route with path /health/live is reached as /q/health/live on the main router.
        recorder.mountFrameworkRouter(mainRouter,frameworkRouter,"/q/");
        // The capacity of 4 matches the four filters added below; the list is passed on as a raw
        // List.
        final ArrayList filters = new ArrayList<>(4);
        final Filters.SimpleFilter corsFilter = new Filters.SimpleFilter();
        // Two filters are normal handlers (CORS at 300, auth failure at 199) and two are failure
        // handlers, each with its own priority value for Filters to order by.
        corsFilter.setFailureHandler(false);
        corsFilter.setHandler((Handler) context.getValue("proxykey136"));
        corsFilter.setPriority(300);
        filters.add(corsFilter);
        final Filters.SimpleFilter filter1 = new Filters.SimpleFilter();
        filter1.setFailureHandler(true);
        filter1.setHandler((Handler) context.getValue("proxykey408"));
        // -2147483647 is Integer.MIN_VALUE + 1 and filter2 uses MIN_VALUE + 2, so the two failure
        // filters sit at the very bottom of the int range and stay distinct from each other.
        filter1.setPriority(-2147483647);
        filters.add(filter1);
        final Filters.SimpleFilter filter2 = new Filters.SimpleFilter();
        filter2.setFailureHandler(true);
        filter2.setHandler((Handler) context.getValue("proxykey417"));
        filter2.setPriority(-2147483646);
        filters.add(filter2);
        final Filters.SimpleFilter authFailureFilter = new Filters.SimpleFilter();
        authFailureFilter.setFailureHandler(false);
        authFailureFilter.setHandler((Handler) context.getValue("proxykey420"));
        authFailureFilter.setPriority(199);
        filters.add(authFailureFilter);
        // The management filter list stays empty, so no filters are passed for the management
        // interface.
        final ArrayList managementFilters = new ArrayList<>();
        final LiveReloadConfig liveReloadConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(LiveReloadConfig.class,"quarkus.live-reload");
        // proxykey418 is the second router created at the end of initializeRouter; ofNullable
        // turns an absent value into an empty Optional.
        final Optional appRouter = Optional.ofNullable(context.getValue("proxykey418"));
        // A zero-length array means no body-handler conditions are supplied.
        final BooleanSupplier[] bodyHandlerConditions = new BooleanSupplier[] { };
        final LogBuildTimeConfig logBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(LogBuildTimeConfig.class,"quarkus.log");
        final ArrayList additionalEntries = new ArrayList<>();
        final Optional emptyOption = Optional.empty();
        // The arguments include the main router again (proxykey75), the router from
        // createMutinyRouter (proxykey76) and the framework router (proxykey414). Several
        // positions get null or empty values. The launch mode is fixed to NORMAL through valueOf,
        // which would throw IllegalArgumentException for a name outside the enum.
        recorder.finalizeRouter(null,(List) filters,(List) managementFilters,(Supplier) context.getValue("proxykey66"),liveReloadConfig,appRouter,(RuntimeValue) context.getValue("proxykey75"),(RuntimeValue) context.getValue("proxykey76"),(RuntimeValue) context.getValue("proxykey414"),null,"/pollen-rest-api/","/pollen-rest-api/q/",LaunchMode.valueOf("NORMAL"),bodyHandlerConditions,(Handler) context.getValue("proxykey74"),(GracefulShutdownFilter) context.getValue("proxykey422"),(Executor) context.getValue("proxykey61"),logBuildTimeConfig,null,null,(List) additionalEntries,emptyOption);
    }

    /**
     * Returns a new empty array for deploy to pass as args.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] { };
    }

}
