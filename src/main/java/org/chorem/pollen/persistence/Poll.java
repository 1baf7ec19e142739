/*
 * A poll with its schedule, voting options and creator, holding its questions and their choices as
 * nested values instead of separate stored entities.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class Poll extends PollenEntity {

    public String title;

    public String description;

    public PollType pollType = PollType.FREE;

    public Instant beginDate;

    public Instant endDate;

    public boolean closed;

    public boolean anonymousVoteAllowed;

    public boolean continuousResults;

    public boolean choiceAddAllowed;

    public String creatorName;

    public String creatorEmail;

    public String creatorId;

    public Instant createdDate;

    public List<Question> questions = new ArrayList<>();

    /**
     * Excluded from annotation-aware JSON; PollenStore's mapper disables annotations, so it is
     * still saved to the poll file.
     */
    @JsonIgnore
    public String permission;

    public enum PollType { FREE, RESTRICTED, GROUP }

    public enum ChoiceType { TEXT, DATE, RESOURCE }

    public static class Question {

        public String id;

        public String title;

        public String description;

        /**
         * Starts at 1, and maxChoices at 0, when a question is created or deserialized without
         * them.
         */
        public int voteCountingType = 1;

        public int maxChoices;

        public List<Choice> choices = new ArrayList<>();
    }

    public static class Choice {

        public String id;

        public ChoiceType choiceType = ChoiceType.TEXT;

        public String choiceValue;

        public String description;
    }
}
