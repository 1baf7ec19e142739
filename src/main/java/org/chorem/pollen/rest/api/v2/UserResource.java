/*
 * Implements the v2 user endpoints: /me returns the user from security.requireUser, and /{userId}
 * passes the converted user to the user service's getUser.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.rest.api.v2.api.UserApi;
import org.chorem.pollen.services.PollenSecurity;
import org.chorem.pollen.services.UserService;

public class UserResource implements UserApi {

    @Inject
    UserService userService;

    @Inject
    PollenSecurity security;

    @Override
    public PollenUser getConnectedUser() {
        return security.requireUser();
    }

    @Override
    public PollenUser getUser(PollenUser user) {
        return userService.getUser(user);
    }
}
