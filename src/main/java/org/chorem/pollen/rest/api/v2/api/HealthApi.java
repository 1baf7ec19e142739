/*
 * JAX-RS contract for GET /v2/health, returning a string-to-string status map.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;

import java.util.Map;

@Path("/v2/health")
public interface HealthApi {

    @GET
    Map<String, String> status();
}
