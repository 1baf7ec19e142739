/*
 * A choice's computed score and rank, where rank 1 marks a winner.
 */
package org.chorem.pollen.votecounting;

public record ChoiceScore(String choiceId, double score, int rank) {
}
