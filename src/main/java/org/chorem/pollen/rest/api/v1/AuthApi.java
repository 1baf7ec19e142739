/*
 * Exposes authentication and login-provider management under /v1/auth, with every route ending in
 * a call to UserService or LoginProviderService. Request bodies arrive as string maps or entities
 * and are unpacked by key here, so a missing key reaches the service as null. Several routes
 * accept both POST and PUT with the same effect, either because one handler calls the other or
 * because both call the same service method. LoginProvider path parameters are resolved by
 * PollenConverterProvider, so an unknown providerId gives a 404 before any service code runs.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import org.chorem.pollen.persistence.LoginProvider;
import org.chorem.pollen.services.LoginProviderService;
import org.chorem.pollen.services.Session;
import org.chorem.pollen.services.UserService;

import java.util.List;
import java.util.Map;

@Path("/v1/auth")
public class AuthApi {

    @Inject
    UserService userService;

    @Inject
    LoginProviderService loginProviderService;

    /**
     * The only route here that reads form fields; login2 takes the same two values from a body map
     * instead.
     */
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

    /**
     * Returns the full LoginProvider entities; clientSecret is write-only, so annotation-aware
     * serialization leaves it out.
     */
    @GET
    @Path("/providers")
    public List<LoginProvider> getAllLoginProviders() {
        return loginProviderService.getAllLoginProviders();
    }

    /**
     * Active and available providers come back as string maps instead of entities, shaped by
     * LoginProviderService.
     */
    @GET
    @Path("/providers/active")
    public List<Map<String, String>> getActiveLoginProviders() {
        return loginProviderService.getActiveLoginProviders();
    }

    @GET
    @Path("/providers/available")
    public List<Map<String, String>> getAvailableLoginProviders() {
        return loginProviderService.getAvailableLoginProviders();
    }

    @POST
    @Path("/providers")
    public LoginProvider addLoginProvider(LoginProvider provider) {
        return loginProviderService.addLoginProvider(provider);
    }

    /**
     * providerId selects the stored provider and the body carries the changes; the service decides
     * how they are applied.
     */
    @POST
    @Path("/providers/{providerId}")
    public LoginProvider saveLoginProviderPost(@PathParam("providerId") LoginProvider provider, LoginProvider changes) {
        return loginProviderService.saveLoginProvider(provider, changes);
    }

    @PUT
    @Path("/providers/{providerId}")
    public LoginProvider saveLoginProviderPut(@PathParam("providerId") LoginProvider provider, LoginProvider changes) {
        return loginProviderService.saveLoginProvider(provider, changes);
    }

    @DELETE
    @Path("/providers/{providerId}")
    public void deleteLoginProvider(@PathParam("providerId") LoginProvider provider) {
        loginProviderService.deleteLoginProvider(provider);
    }

    /**
     * redirectUri and state are query parameters and are null when absent from the URL.
     */
    @GET
    @Path("/providers/{providerId}/url")
    public Map<String, String> getLoginProviderUrl(@PathParam("providerId") LoginProvider provider,
                                                   @QueryParam("redirectUri") String redirectUri,
                                                   @QueryParam("state") String state) {
        return loginProviderService.getLoginProviderUrl(provider, redirectUri, state);
    }

    /**
     * Passes the body's code and redirectUri values to the service, which returns a Session like
     * the password logins do.
     */
    @POST
    @Path("/providers/{providerId}/login")
    public Session loginProvider(@PathParam("providerId") LoginProvider provider, Map<String, String> body) {
        return loginProviderService.loginProvider(provider, body.get("code"), body.get("redirectUri"));
    }
}
