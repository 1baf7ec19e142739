/*
 * Implements the v2 auth interface. Login reads "email" and "password" from the JSON body and
 * returns the Session from the user service; logout delegates to the same service without
 * arguments.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.rest.api.v2.api.AuthApi;
import org.chorem.pollen.services.Session;
import org.chorem.pollen.services.UserService;

import java.util.Map;

public class AuthResource implements AuthApi {

    @Inject
    UserService userService;

    @Override
    public Session login(Map<String, String> body) {
        return userService.login(body.get("email"), body.get("password"));
    }

    @Override
    public void logout() {
        userService.logout();
    }
}
