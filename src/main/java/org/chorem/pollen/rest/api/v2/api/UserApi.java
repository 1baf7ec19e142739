/*
 * JAX-RS contract for /v2/users: GET /me returns the connected user and GET /{userId} a user
 * converted from the path. JAX-RS matching prefers the literal /me over the template, so a user id
 * of "me" never reaches getUser.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.PollenUser;

@Path("/v2/users")
public interface UserApi {

    @GET
    @Path("/me")
    PollenUser getConnectedUser();

    @GET
    @Path("/{userId}")
    PollenUser getUser(@PathParam("userId") PollenUser user);
}
