/*
 * Answers GET /v1/health with the string map from the transverse service's status call, passed
 * through unchanged.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import org.chorem.pollen.services.TransverseService;

import java.util.Map;

@Path("/v1/health")
public class HealthApi {

    @Inject
    TransverseService transverseService;

    @GET
    public Map<String, String> getStatus() {
        return transverseService.status();
    }
}
