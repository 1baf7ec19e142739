/*
 * JAX-RS contract for GET /v2/resources/{resourceId}/preview. The path segment is declared as a
 * PollenResource and the byte array answer is typed image/png.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import org.chorem.pollen.persistence.PollenResource;

@Path("/v2/resources")
public interface ResourceApi {

    @GET
    @Path("/{resourceId}/preview")
    @Produces("image/png")
    byte[] getPreview(@PathParam("resourceId") PollenResource resource);
}
