package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.MediaType;
import org.chorem.pollen.services.Session;
import org.chorem.pollen.services.UserService;

import java.util.Map;

@Path("/v1/auth")
public class AuthApi {

    @Inject
    UserService userService;

    @POST
    @Path("/login")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Session login(@FormParam("email") String email, @FormParam("password") String password) {
        return userService.login(email, password);
    }

    @POST
    @Path("/login2")
    public Session login2Post(Map<String, String> body) {
        return userService.login(body.get("email"), body.get("password"));
    }

    @PUT
    @Path("/login2")
    public Session login2Put(Map<String, String> body) {
        return login2Post(body);
    }

    @DELETE
    @Path("/logout")
    public void logout() {
        userService.logout();
    }

    @POST
    @Path("/lostPassword")
    public void lostPassword(Map<String, String> body) {
        userService.lostPassword(body.get("email"));
    }

    @POST
    @Path("/resendValidation")
    public void resendValidationPost(Map<String, String> body) {
        userService.resendValidation(body.get("email"));
    }

    @PUT
    @Path("/resendValidation")
    public void resendValidationPut(Map<String, String> body) {
        resendValidationPost(body);
    }
}
