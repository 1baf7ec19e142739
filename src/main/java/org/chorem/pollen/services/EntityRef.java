/*
 * Pairs a stored entity's id with its permission token.
 */
package org.chorem.pollen.services;

public record EntityRef(String id, String permission) {
}
