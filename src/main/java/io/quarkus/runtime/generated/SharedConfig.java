/*
 * Holds one shared instance of each MicroProfile Converter and a set of ConfigClass descriptors,
 * all as static final fields created once when the class initializes. Each converter turns
 * configuration text into one value type, such as durations, memory sizes, paths, addresses,
 * locales or log levels. Each descriptor comes from AbstractConfigBuilder.configClass, called with
 * a fully qualified class name given as a string and the property prefix for that class's values.
 * The class is final and has no methods, so its fields are its whole contract.
 */
package io.quarkus.runtime.generated;

import io.quarkus.runtime.configuration.AbstractConfigBuilder;
import io.quarkus.runtime.configuration.CharsetConverter;
import io.quarkus.runtime.configuration.CidrAddressConverter;
import io.quarkus.runtime.configuration.DurationConverter;
import io.quarkus.runtime.configuration.InetAddressConverter;
import io.quarkus.runtime.configuration.InetSocketAddressConverter;
import io.quarkus.runtime.configuration.LocaleConverter;
import io.quarkus.runtime.configuration.MemorySizeConverter;
import io.quarkus.runtime.configuration.PathConverter;
import io.quarkus.runtime.configuration.RegexConverter;
import io.quarkus.runtime.configuration.ZoneIdConverter;
import io.quarkus.runtime.logging.LevelConverter;
import io.quarkus.vertx.http.runtime.TrustedProxyCheckPartConverter;
import io.smallrye.config.ConfigMappings.ConfigClass;

import org.eclipse.microprofile.config.spi.Converter;

public final class SharedConfig {

    /**
     * The fields use the raw Converter type, so a value converted through one of them comes back
     * as Object and must be cast to that converter's target type.
     */
    static final Converter conv$0 = new InetSocketAddressConverter();
    static final Converter conv$1 = new CharsetConverter();
    static final Converter conv$2 = new CidrAddressConverter();
    static final Converter conv$3 = new InetAddressConverter();
    static final Converter conv$4 = new RegexConverter();
    static final Converter conv$5 = new PathConverter();
    static final Converter conv$6 = new DurationConverter();
    static final Converter conv$7 = new MemorySizeConverter();
    static final Converter conv$8 = new LocaleConverter();
    static final Converter conv$9 = new ZoneIdConverter();
    static final Converter conv$10 = new LevelConverter();
    static final Converter conv$11 = new TrustedProxyCheckPartConverter();

    /**
     * Each descriptor pairs a class name, given as a string, with its property prefix; for example
     * VertxHttpBuildTimeConfig is paired with properties starting with quarkus.http.
     */
    static final ConfigClass mapping$0 = AbstractConfigBuilder.configClass("io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig", "quarkus.http");
    static final ConfigClass mapping$2 = AbstractConfigBuilder.configClass("io.quarkus.quartz.runtime.QuartzBuildTimeConfig", "quarkus.quartz");
    static final ConfigClass mapping$3 = AbstractConfigBuilder.configClass("io.quarkus.resteasy.reactive.common.runtime.ResteasyReactiveConfig", "quarkus.rest");
    static final ConfigClass mapping$4 = AbstractConfigBuilder.configClass("io.quarkus.opentelemetry.runtime.config.build.OTelBuildConfig", "quarkus.otel");
    static final ConfigClass mapping$6 = AbstractConfigBuilder.configClass("io.quarkus.virtual.threads.VirtualThreadsConfig", "quarkus.virtual-threads");
    static final ConfigClass mapping$7 = AbstractConfigBuilder.configClass("io.quarkus.jackson.runtime.JacksonBuildTimeConfig", "quarkus.jackson");
    static final ConfigClass mapping$8 = AbstractConfigBuilder.configClass("io.quarkus.smallrye.health.runtime.SmallRyeHealthBuildFixedConfig", "quarkus.smallrye-health");
    static final ConfigClass mapping$9 = AbstractConfigBuilder.configClass("io.quarkus.runtime.ApplicationConfig", "quarkus.application");
    static final ConfigClass mapping$10 = AbstractConfigBuilder.configClass("io.quarkus.runtime.LiveReloadConfig", "quarkus.live-reload");
    /**
     * This mapping uses the bare quarkus prefix, so its properties sit directly under the root
     * namespace instead of under a dedicated sub-prefix like the others.
     */
    static final ConfigClass mapping$11 = AbstractConfigBuilder.configClass("io.quarkus.runtime.LocalesBuildTimeConfig", "quarkus");
    static final ConfigClass mapping$12 = AbstractConfigBuilder.configClass("io.quarkus.runtime.logging.LogBuildTimeConfig", "quarkus.log");
    static final ConfigClass mapping$13 = AbstractConfigBuilder.configClass("io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig", "quarkus.management");
    /**
     * Prefixes can nest: quarkus.otel.exporter.otlp lies inside the quarkus.otel prefix used by
     * mapping$4, and both descriptors exist side by side.
     */
    static final ConfigClass mapping$14 = AbstractConfigBuilder.configClass("io.quarkus.opentelemetry.runtime.config.build.exporter.OtlpExporterBuildConfig", "quarkus.otel.exporter.otlp");
    static final ConfigClass mapping$15 = AbstractConfigBuilder.configClass("io.quarkus.scheduler.runtime.SchedulerConfig", "quarkus.scheduler");
}
