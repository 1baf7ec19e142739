/*
 * Implements GET /v2/health by returning the transverse service's status map unchanged, the same
 * source the v1 health endpoint uses.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.rest.api.v2.api.HealthApi;
import org.chorem.pollen.services.TransverseService;

import java.util.Map;

public class HealthResource implements HealthApi {

    @Inject
    TransverseService transverseService;

    @Override
    public Map<String, String> status() {
        return transverseService.status();
    }
}
