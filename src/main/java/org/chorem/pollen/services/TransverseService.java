/*
 * Answers health and client configuration requests from configuration values. resourceMaxSize and
 * previewSize read the same keys as ResourceService, so clients see the limits the server applies.
 */
package org.chorem.pollen.services;

import jakarta.enterprise.context.ApplicationScoped;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import java.util.Map;

@ApplicationScoped
public class TransverseService {

    @ConfigProperty(name = "quarkus.application.version")
    String version;

    @ConfigProperty(name = "pollen.ui-url")
    String uiUrl;

    @ConfigProperty(name = "pollen.resource-max-size")
    long resourceMaxSize;

    @ConfigProperty(name = "pollen.preview-size")
    int previewSize;

    public Map<String, String> status() {
        return Map.of("status", "UP", "version", version);
    }

    public Map<String, Object> configuration() {
        return Map.of("version", version, "uiUrl", uiUrl, "resourceMaxSize", resourceMaxSize, "previewSize", previewSize);
    }
}
