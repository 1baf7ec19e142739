/*
 * Links a user id to a session, with its creation time.
 */
package org.chorem.pollen.persistence;

import java.time.Instant;

public class UserSession extends PollenEntity {

    public String userId;

    public Instant createdDate;
}
