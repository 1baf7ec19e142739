/*
 * One voter's weight and per-choice values, read as points or ranks.
 */
package org.chorem.pollen.votecounting;

import java.util.Map;

public record Ballot(double weight, Map<String, Double> values) {
}
