/*
 * Bundles one voter list's id, name and weight with its counting result.
 */
package org.chorem.pollen.services;

import org.chorem.pollen.votecounting.VoteCountingResult;

public record GroupResult(String voterListId, String name, double weight, VoteCountingResult result) {
}
