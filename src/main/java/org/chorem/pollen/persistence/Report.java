/*
 * A report flagging a poll, question, choice or comment, identified by targetType and targetId,
 * with a processed flag.
 */
package org.chorem.pollen.persistence;

import java.time.Instant;

public class Report extends PollPart {

    public TargetType targetType;

    public String targetId;

    public String reason;

    public String authorName;

    public String userId;

    public Instant date;

    public boolean processed;

    public enum TargetType { POLL, QUESTION, CHOICE, COMMENT }
}
