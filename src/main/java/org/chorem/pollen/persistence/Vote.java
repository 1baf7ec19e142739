/*
 * One voter's ballot on a question: per-choice values, a weight defaulting to 1, and optional
 * anonymity.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class Vote extends PollPart {

    public String questionId;

    public String voterName;

    public boolean anonymous;

    public String userId;

    public String memberId;

    public double weight = 1;

    public Instant date;

    public List<VoteValue> choices = new ArrayList<>();

    /**
     * Hidden from annotation-aware JSON, but still saved by PollenStore.
     */
    @JsonIgnore
    public String permission;

    public static class VoteValue {

        public String choiceId;

        public double voteValue;
    }
}
