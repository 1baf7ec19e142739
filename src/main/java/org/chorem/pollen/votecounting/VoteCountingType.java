/*
 * Lists the counting methods with a numeric id, a label and a description; VoteCounting.count
 * switches on these constants. The object shape makes Jackson write each constant through its
 * getters, as id, name and description, instead of as the constant's name. A new constant not
 * handled in VoteCounting.count's switch falls to its runoff branch and is counted as instant
 * runoff.
 */
package org.chorem.pollen.votecounting;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.Optional;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum VoteCountingType {

    NORMAL(1, "Normal", "One point for each chosen choice"),
    PERCENTAGE(2, "Percentage", "Each voter shares 100 points among the choices"),
    CONDORCET(3, "Condorcet", "Choices ranked; a choice scores one per other choice it beats head to head"),
    NUMBER(4, "Number", "Any number of points for each choice"),
    BORDA(5, "Borda", "Choices ranked; n - rank points each"),
    INSTANT_RUNOFF(6, "Instant runoff", "Choices ranked; the lowest choice goes until one has a majority"),
    COOMBS(7, "Coombs", "Choices ranked; the choice ranked last by the most goes until one has a majority");

    private final int id;

    private final String label;

    private final String description;

    VoteCountingType(int id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    /**
     * Unknown ids give an empty Optional.
     */
    public static Optional<VoteCountingType> of(int id) {
        return Arrays.stream(values()).filter(type -> type.id == id).findFirst();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the label, which the object shape exposes as the "name" property.
     */
    public String getName() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
