/*
 * Root of stored entities; PollenStore.save fills a null id with a random UUID.
 */
package org.chorem.pollen.persistence;

public abstract class PollenEntity {

    public String id;
}
