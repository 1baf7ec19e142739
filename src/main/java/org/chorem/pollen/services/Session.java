/*
 * Pairs a session token with its signed-in user.
 */
package org.chorem.pollen.services;

import org.chorem.pollen.persistence.PollenUser;

public record Session(String token, PollenUser user) {
}
