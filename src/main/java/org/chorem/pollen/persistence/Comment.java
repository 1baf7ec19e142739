/*
 * A poll comment, tied to one question when questionId is set, with author, text and timestamp.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;

public class Comment extends PollPart {

    public String questionId;

    public String authorName;

    public String userId;

    public String text;

    public Instant date;

    @JsonIgnore
    public String permission;
}
