/*
 * Counting type id, ballot count, per-choice scores and winning choice ids.
 */
package org.chorem.pollen.votecounting;

import java.util.List;

public record VoteCountingResult(int voteCountingType, int voteCount, List<ChoiceScore> scores, List<String> winners) {
}
