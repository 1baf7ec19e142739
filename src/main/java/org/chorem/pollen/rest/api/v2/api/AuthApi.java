/*
 * JAX-RS contract for /v2/auth: POST /login takes a JSON map body, and POST /logout takes no body.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import org.chorem.pollen.services.Session;

import java.util.Map;

@Path("/v2/auth")
public interface AuthApi {

    @POST
    @Path("/login")
    Session login(Map<String, String> body);

    @POST
    @Path("/logout")
    void logout();
}
