/*
 * Base for entities that belong to a poll, linked by pollId.
 */
package org.chorem.pollen.persistence;

public abstract class PollPart extends PollenEntity {

    public String pollId;
}
