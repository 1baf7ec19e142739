/*
 * Sets up a SmallRye config builder for static init by passing it a fixed table of default
 * property values, an empty table of runtime values, twelve type converters, a properties-location
 * source factory and fourteen config mappings. The two tables are built once in the static block,
 * which runs when the class is initialized, so they are filled before any instance can call
 * configBuilder. Converter and mapping objects come from SharedConfig fields, so this class only
 * decides which ones apply and in what order.
 */
package io.quarkus.runtime.generated;

import io.quarkus.runtime.configuration.AbstractConfigBuilder;
import io.smallrye.config.ConfigSourceFactory;
import io.smallrye.config.PropertiesLocationConfigSourceFactory;
import io.smallrye.config.SmallRyeConfigBuilder;
import io.smallrye.config.SmallRyeConfigBuilderCustomizer;

import java.util.HashMap;
import java.util.Map;

public final class StaticInitConfigCustomizer extends AbstractConfigBuilder implements SmallRyeConfigBuilderCustomizer {

    /**
     * Maps each property name to its default value. It is assigned once in the static block and
     * handed to every builder, so all builders receive the same map instance.
     */
    static Map defaults;
    /**
     * Left as an empty map by the static block, so builders get an empty but non-null table.
     */
    static Map runtimeValues;

    @Override
    public void configBuilder(final SmallRyeConfigBuilder builder) {
        // Both tables are read at call time, after class initialization has already assigned them.
        withDefaultValues(builder, defaults);
        withRuntimeValues(builder, runtimeValues);
                withConverter(builder, "java.net.InetSocketAddress", 200, SharedConfig.conv$0);
                withConverter(builder, "java.nio.charset.Charset", 200, SharedConfig.conv$1);
                withConverter(builder, "io.smallrye.common.net.CidrAddress", 200, SharedConfig.conv$2);
                withConverter(builder, "java.net.InetAddress", 200, SharedConfig.conv$3);
                withConverter(builder, "java.util.regex.Pattern", 200, SharedConfig.conv$4);
                withConverter(builder, "java.nio.file.Path", 200, SharedConfig.conv$5);
                withConverter(builder, "java.time.Duration", 200, SharedConfig.conv$6);
                withConverter(builder, "io.quarkus.runtime.configuration.MemorySize", 200, SharedConfig.conv$7);
                withConverter(builder, "java.util.Locale", 200, SharedConfig.conv$8);
                withConverter(builder, "java.time.ZoneId", 200, SharedConfig.conv$9);
                withConverter(builder, "java.util.logging.Level", 200, SharedConfig.conv$10);
                withConverter(builder, "io.quarkus.vertx.http.runtime.TrustedProxyCheck$TrustedProxyCheckPart", 200, SharedConfig.conv$11);
        
                // Each call creates a new factory instance rather than sharing one.
                withSource(builder, (ConfigSourceFactory) new PropertiesLocationConfigSourceFactory());
        
                // Mappings are registered in this listed order, not in the order of their numeric
                // suffixes.
                withMapping(builder, SharedConfig.mapping$3);
                withMapping(builder, SharedConfig.mapping$6);
                withMapping(builder, SharedConfig.mapping$7);
                withMapping(builder, SharedConfig.mapping$8);
                withMapping(builder, SharedConfig.mapping$9);
                withMapping(builder, SharedConfig.mapping$10);
                withMapping(builder, SharedConfig.mapping$11);
                withMapping(builder, SharedConfig.mapping$12);
                withMapping(builder, SharedConfig.mapping$0);
                withMapping(builder, SharedConfig.mapping$13);
                withMapping(builder, SharedConfig.mapping$4);
                withMapping(builder, SharedConfig.mapping$14);
                withMapping(builder, SharedConfig.mapping$2);
                withMapping(builder, SharedConfig.mapping$15);
        
    }

    static {
        Map map;
        // A capacity of 31 rounds up to 32 buckets, giving a resize threshold of 24 at HashMap's
        // default 0.75 load factor. The 23 entries below stay under that, so the table never
        // resizes.
        map = new HashMap(31);
        map.put("quarkus.log.filter.\"org.quartz.simpl.RAMJobStore\".if-starts-with", "RAMJobStore initialized.,Handling,Using db table-based data access locking,JDBCJobStore threads will inherit ContextClassLoader of thread,Couldn't\u00a0rollback\u00a0jdbc\u00a0connection,Database connection shutdown unsuccessful");
        map.put("quarkus.log.filter.\"org.quartz.core.SchedulerSignalerImpl\".if-starts-with", "Initialized Scheduler Signaller of type");
        map.put("quarkus.log.filter.\"io.netty.resolver.dns.DnsServerAddressStreamProviders\".target-level", "WARN");
        map.put("quarkus.log.filter.\"io.vertx.core.impl.ContextImpl\".if-starts-with", "You have disabled TCCL checks");
        map.put("io.smallrye.health.delayChecksInitializations", "true");
        map.put("quarkus.log.category.\"io.vertx.core.http.impl.Http1xServerRequest\".level", "OFF");
        map.put("quarkus.log.console.darken", "0");
        map.put("quarkus.log.filter.\"io.netty.resolver.dns.DnsServerAddressStreamProviders\".if-starts-with", "Can not find io.netty.resolver.dns.macos.MacOSDnsServerAddressStreamProvider in the classpath");
        map.put("quarkus.log.filter.\"org.quartz.core.QuartzSchedulerThread\".if-starts-with", "QuartzSchedulerThread Inheriting ContextClassLoader");
        map.put("quarkus.log.filter.\"org.quartz.core.QuartzScheduler\".if-starts-with", "Quartz Scheduler v,JobFactory set to:,Scheduler meta-data:,Scheduler ");
        map.put("quarkus.log.filter.\"org.quartz.impl.jdbcjobstore.AttributeRestoringConnectionInvocationHandler\".if-starts-with", "Failed restore connection's original");
        map.put("quarkus.profile", "prod");
        map.put("quarkus.log.filter.\"io.netty.resolver.HostsFileParser\".if-starts-with", "Failed to load and parse hosts file");
        map.put("quarkus.log.filter.\"io.netty.util.internal.PlatformDependent0\".target-level", "TRACE");
        map.put("quarkus.log.category.\"io.opentelemetry.exporter.internal.grpc.GrpcExporter\".level", "OFF");
        map.put("quarkus.log.category.\"io.opentelemetry.exporter.internal.http.HttpExporter\".level", "OFF");
        map.put("quarkus.log.filter.\"org.quartz.impl.StdSchedulerFactory\".if-starts-with", "Quartz scheduler version:,Using default implementation for,Quartz scheduler '");
        map.put("quarkus.log.filter.\"org.quartz.impl.StdSchedulerFactory\".target-level", "INFO");
        map.put("quarkus.log.filter.\"io.netty.util.internal.PlatformDependent0\".if-starts-with", "direct buffer constructor,jdk.internal.misc.Unsafe,sun.misc.Unsafe");
        map.put("quarkus.log.filter.\"org.quartz.simpl.SimpleThreadPool\".if-starts-with", "Job execution threads will use class loader of thread");
        map.put("quarkus.log.filter.\"org.quartz.core.QuartzScheduler\".target-level", "INFO");
        map.put("quarkus.log.filter.\"org.jboss.threads\".if-starts-with", "JBoss Threads version");
        map.put("quarkus.log.category.\"io.vertx.core.impl.ContextImpl\".level", "ERROR");
        defaults = map;

        // Capacity 1 is enough because no runtime values are added.
        map = new HashMap(1);
        runtimeValues = map;
    }
}
