/*
 * Serves the /v1/users REST routes as a thin layer over UserService, ResourceService and
 * LoginProviderService, doing nothing beyond unpacking requests. Most routes come in pairs: a /me
 * form that resolves the caller with security.requireUser(), and a /{userId} form whose path
 * segment is bound directly to a PollenUser parameter. Request bodies are flat JSON objects read
 * as Map<String, String>, so an absent key reaches the service as null.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.PollenResource;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.PollenUser.EmailAddress;
import org.chorem.pollen.services.EntityRef;
import org.chorem.pollen.services.LoginProviderService;
import org.chorem.pollen.services.PollenSecurity;
import org.chorem.pollen.services.ResourceService;
import org.chorem.pollen.services.UserService;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

import java.util.List;
import java.util.Map;

@Path("/v1/users")
public class PollenUserApi {

    @Inject
    UserService userService;

    @Inject
    ResourceService resourceService;

    @Inject
    LoginProviderService loginProviderService;

    @Inject
    PollenSecurity security;

    /**
     * Needs no caller. Name, email and password come straight from the body and go to UserService
     * without checks at this layer.
     */
    @POST
    public PollenUser createUser(Map<String, String> body) {
        return userService.createUser(body.get("name"), body.get("email"), body.get("password"));
    }

    @GET
    public List<PollenUser> getUsers(@QueryParam("search") String search) {
        // The optional search query parameter is forwarded as is, and arrives as null when
        // omitted.
        return userService.getUsers(search);
    }

    /**
     * JAX-RS ranks the literal me segment above the {userId} template, so GET /v1/users/me lands
     * here and never in getUser. The same precedence separates every /me route below from its
     * /{userId} twin.
     */
    @GET
    @Path("/me")
    public PollenUser getConnectedUser() {
        return security.requireUser();
    }

    @GET
    @Path("/{userId}")
    public PollenUser getUser(@PathParam("userId") PollenUser user) {
        return userService.getUser(user);
    }

    @POST
    @Path("/{userId}")
    public PollenUser editUser(@PathParam("userId") PollenUser user, Map<String, String> body) {
        // Only the name key is used. Any other field in the body, such as email or administrator,
        // is ignored.
        return userService.editUser(user, body.get("name"));
    }

    @DELETE
    @Path("/{userId}")
    public void deleteUser(@PathParam("userId") PollenUser user) {
        userService.deleteUser(user);
    }

    @POST
    @Path("/{userId}/password")
    public void changePasswordPost(@PathParam("userId") PollenUser user, Map<String, String> body) {
        userService.changePassword(user, body.get("oldPassword"), body.get("newPassword"));
    }

    @PUT
    @Path("/{userId}/password")
    public void changePasswordPut(@PathParam("userId") PollenUser user, Map<String, String> body) {
        // PUT reuses the POST handler, so both verbs share the same oldPassword and newPassword
        // keys.
        changePasswordPost(user, body);
    }

    @POST
    @Path("/me/emails")
    public EmailAddress addEmailAddress(Map<String, String> body) {
        // Adds an address to the caller's own account. The email string is passed through without
        // checks at this layer.
        return userService.addEmailAddress(security.requireUser(), body.get("email"));
    }

    @POST
    @Path("/{userId}/emails")
    public EmailAddress addEmailAddress(@PathParam("userId") PollenUser user, Map<String, String> body) {
        return userService.addEmailAddress(user, body.get("email"));
    }

    @POST
    @Path("/me/emails/{emailAddressId}")
    public EmailAddress saveEmailAddress(@PathParam("emailAddressId") String emailAddressId, Map<String, String> body) {
        return userService.saveEmailAddress(security.requireUser(), emailAddressId, body.get("email"));
    }

    @POST
    @Path("/{userId}/emails/{emailAddressId}")
    public EmailAddress saveEmailAddress(@PathParam("userId") PollenUser user,
                                         @PathParam("emailAddressId") String emailAddressId, Map<String, String> body) {
        return userService.saveEmailAddress(user, emailAddressId, body.get("email"));
    }

    @DELETE
    @Path("/me/emails/{emailAddressId}")
    public void removeEmailAddress(@PathParam("emailAddressId") String emailAddressId) {
        userService.removeEmailAddress(security.requireUser(), emailAddressId);
    }

    @DELETE
    @Path("/{userId}/emails/{emailAddressId}")
    public void removeEmailAddress(@PathParam("userId") PollenUser user,
                                   @PathParam("emailAddressId") String emailAddressId) {
        userService.removeEmailAddress(user, emailAddressId);
    }

    @PUT
    @Path("/me/emails/{emailAddressId}/default")
    public PollenUser setDefaultEmailAddress(@PathParam("emailAddressId") String emailAddressId) {
        return userService.setDefaultEmailAddress(security.requireUser(), emailAddressId);
    }

    @PUT
    @Path("/{userId}/emails/{emailAddressId}/default")
    public PollenUser setDefaultEmailAddress(@PathParam("userId") PollenUser user,
                                             @PathParam("emailAddressId") String emailAddressId) {
        return userService.setDefaultEmailAddress(user, emailAddressId);
    }

    @PUT
    @Path("/me/emails/{emailAddressId}/validation")
    public EmailAddress validateUserEmail(@PathParam("emailAddressId") String emailAddressId,
                                          Map<String, String> body) {
        // The body's token key carries the validation token handed to UserService.
        return userService.validateUserEmail(security.requireUser(), emailAddressId, body.get("token"));
    }

    @PUT
    @Path("/{userId}/emails/{emailAddressId}/validation")
    public EmailAddress validateUserEmail(@PathParam("userId") PollenUser user,
                                          @PathParam("emailAddressId") String emailAddressId, Map<String, String> body) {
        return userService.validateUserEmail(user, emailAddressId, body.get("token"));
    }

    @POST
    @Path("/{userId}/resources")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public EntityRef createResource(@PathParam("userId") PollenUser user, @RestForm("file") FileUpload file) {
        return resourceService.createUserResource(user, file);
    }

    @POST
    @Path("/{userId}/avatar")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public PollenUser setAvatar(@PathParam("userId") PollenUser user, @RestForm("file") FileUpload file) {
        return resourceService.setAvatar(user, file);
    }

    @GET
    @Path("/{userId}/avatar")
    public Response getUserAvatar(@PathParam("userId") PollenUser user) {
        PollenResource avatar = resourceService.getUserAvatar(user);
        // Returns the stored bytes with their stored content type, so the client receives the
        // image itself rather than a JSON wrapper.
        return Response.ok(avatar.content, avatar.contentType).build();
    }

    @DELETE
    @Path("/me/avatar")
    public void deleteUserAvatar() {
        resourceService.deleteUserAvatar(security.requireUser());
    }

    @DELETE
    @Path("/{userId}/avatar")
    public void deleteUserAvatar(@PathParam("userId") PollenUser user) {
        resourceService.deleteUserAvatar(user);
    }

    @POST
    @Path("/me/credentials")
    public PollenUser addUserCredential(Map<String, String> body) {
        // The body carries the providerId plus the authorization code and redirectUri from the
        // provider's redirect. The service resolves the caller itself, which is why only a /me
        // form exists.
        return loginProviderService.addUserCredential(body.get("providerId"), body.get("code"), body.get("redirectUri"));
    }

    @DELETE
    @Path("/me/credentials/{credentialId}")
    public void deleteUserCredential(@PathParam("credentialId") String credentialId) {
        // Removal looks only at the caller's own credentials. An unknown id gives 404 from the
        // service.
        loginProviderService.deleteUserCredential(credentialId);
    }
}
