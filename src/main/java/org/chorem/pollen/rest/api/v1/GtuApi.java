/*
 * REST endpoints under /v1/gtus that list GTU entries, fetch one by id, read the caller's
 * validation flag and record validation. Every handler is a single call into the user service.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.services.UserService;

import java.util.List;
import java.util.Map;

@Path("/v1/gtus")
public class GtuApi {

    @Inject
    UserService userService;

    @GET
    public List<Map<String, Object>> getGtus() {
        return userService.getGtus();
    }

    @GET
    @Path("/{gtuId}")
    public Map<String, Object> getGtu(@PathParam("gtuId") String gtuId) {
        return userService.getGtu(gtuId);
    }

    @GET
    @Path("/validation")
    public boolean isGtu() {
        return userService.isGtu();
    }

    @POST
    @Path("/validation")
    public void validateGtuPost() {
        userService.validateGtu();
    }

    /**
     * PUT on /validation calls the POST handler, so both verbs record validation in exactly the
     * same way.
     */
    @PUT
    @Path("/validation")
    public void validateGtuPut() {
        validateGtuPost();
    }
}
