/*
 * Turns weighted ballots into per-choice scores, ranks and winners for one counting type. Point
 * types sum weighted values, Borda converts ranks to points, Condorcet counts head-to-head wins,
 * and every other type runs elimination rounds. Each choice ends with a key of round and score,
 * and its rank is one plus the number of choices with a strictly greater key, so tied choices
 * share a rank and every rank-1 choice is a winner.
 */
package org.chorem.pollen.votecounting;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public final class VoteCounting {

    /**
     * Round decides first, then score, so in runoffs a choice that survived longer outranks one
     * eliminated earlier whatever their scores.
     */
    private static final Comparator<double[]> KEY_ORDER = Comparator.<double[]>comparingDouble(key -> key[0])
            .thenComparingDouble(key -> key[1]);

    private VoteCounting() {
    }

    public static VoteCountingResult count(VoteCountingType type, List<String> choiceIds, List<Ballot> ballots) {
        Map<String, Double> scores = new HashMap<>();
        Map<String, double[]> keys = new HashMap<>();
        switch (type) {
            case NORMAL, PERCENTAGE, NUMBER -> choiceIds.forEach(choice -> scores.put(choice,
                    total(ballots, ballot -> ballot.values().getOrDefault(choice, 0.0))));
            // Points are the choice count minus the rank: with 4 choices, rank 1 earns 3 and rank
            // 4 earns 0, and an unranked choice earns nothing.
            case BORDA -> choiceIds.forEach(choice -> scores.put(choice, total(ballots,
                    ballot -> ballot.values().containsKey(choice) ? choiceIds.size() - ballot.values().get(choice) : 0)));
            // Counts the other choices this one beats by strictly more ballot weight; a
            // head-to-head tie counts for neither.
            case CONDORCET -> choiceIds.forEach(choice -> scores.put(choice, (double) choiceIds.stream()
                    .filter(other -> preferred(ballots, choice, other) > preferred(ballots, other, choice)).count()));
            // INSTANT_RUNOFF, COOMBS and any type not named above land here, and only COOMBS
            // switches to last-place elimination.
            default -> runoff(type == VoteCountingType.COOMBS, choiceIds, ballots, scores, keys);
        }
        // putIfAbsent keeps the runoff keys; other types use round 0, so score alone orders them.
        choiceIds.forEach(choice -> keys.putIfAbsent(choice, new double[]{0, scores.get(choice)}));
        // With scores A=5, B=5, C=2, no key beats A or B, giving both rank 1, while two beat C,
        // giving rank 3.
        List<ChoiceScore> results = choiceIds.stream().map(choice -> new ChoiceScore(choice, scores.get(choice),
                1 + (int) choiceIds.stream().filter(other -> KEY_ORDER.compare(keys.get(other), keys.get(choice)) > 0).count()))
                .toList();
        List<String> winners = results.stream().filter(score -> score.rank() == 1).map(ChoiceScore::choiceId).toList();
        // The vote count is the number of ballots, not their total weight.
        return new VoteCountingResult(type.getId(), ballots.size(), results, winners);
    }

    private static void runoff(boolean coombs, List<String> choiceIds, List<Ballot> ballots,
                               Map<String, Double> scores, Map<String, double[]> keys) {
        // Each round's first-preference shares overwrite scores, so a choice's final score is its
        // share in the last round it took part in.
        Set<String> remaining = new LinkedHashSet<>(choiceIds);
        for (int round = 1; !remaining.isEmpty(); round++) {
            Map<String, Double> first = share(ballots, remaining, false);
            scores.putAll(first);
            // A majority means strictly more than half of the weight shared out this round;
            // ballots ranking none of the remaining choices add nothing. Example: first shares
            // A=4, B=3, C=2 give half 4.5 and no majority, so instant runoff drops C with key [1,
            // 2].
            double half = first.values().stream().mapToDouble(Double::doubleValue).sum() / 2;
            boolean majority = first.values().stream().anyMatch(weight -> weight > half);
            Map<String, Double> losing = coombs ? share(ballots, remaining, true) : first;
            double worst = coombs ? Collections.max(losing.values()) : Collections.min(losing.values());
            // Every choice tied at the worst value leaves together, so each round removes at least
            // one choice and the loop ends.
            Set<String> out = remaining.stream().filter(choice -> losing.get(choice) == worst).collect(Collectors.toSet());
            // Stops on a majority or when all remaining choices tie at the worst value. With no
            // ballots, every share is 0, all tie in round 1, and all get rank 1. In a tie each
            // key's score is 0, so the remaining choices share first rank.
            if (majority || out.size() == remaining.size()) {
                for (String choice : remaining) {
                    keys.put(choice, new double[]{round, majority ? first.get(choice) : 0});
                }
                return;
            }
            for (String choice : out) {
                keys.put(choice, new double[]{round, first.get(choice)});
            }
            remaining.removeAll(out);
        }
    }

    /**
     * Gives each ballot's weight to its best-ranked remaining choice, or to its worst-ranked one
     * when last is true, splitting it evenly on ties.
     */
    private static Map<String, Double> share(List<Ballot> ballots, Set<String> remaining, boolean last) {
        Map<String, Double> shares = new HashMap<>();
        remaining.forEach(choice -> shares.put(choice, 0.0));
        for (Ballot ballot : ballots) {
            double target = last ? remaining.stream().mapToDouble(choice -> rank(ballot, choice)).max().orElseThrow()
                    : remaining.stream().mapToDouble(choice -> rank(ballot, choice)).min().orElseThrow();
            List<String> chosen = remaining.stream().filter(choice -> rank(ballot, choice) == target).toList();
            // An unranked choice counts as ranked below every ranked one, so for last place it
            // takes weight, and a weight-2 ballot leaving two remaining choices unranked gives
            // each 1. For first place, a ballot ranking none of them is skipped.
            if (last || target != Double.MAX_VALUE) {
                chosen.forEach(choice -> shares.merge(choice, ballot.weight() / chosen.size(), Double::sum));
            }
        }
        return shares;
    }

    private static double rank(Ballot ballot, String choice) {
        // A missing choice gets the largest double, placing it after every ranked choice.
        return ballot.values().getOrDefault(choice, Double.MAX_VALUE);
    }

    private static double preferred(List<Ballot> ballots, String choice, String other) {
        // Total weight of ballots ranking choice strictly ahead of other, so two unranked choices
        // favour neither.
        return total(ballots, ballot -> rank(ballot, choice) < rank(ballot, other) ? 1 : 0);
    }

    private static double total(List<Ballot> ballots, ToDoubleFunction<Ballot> points) {
        return ballots.stream().mapToDouble(ballot -> ballot.weight() * points.applyAsDouble(ballot)).sum();
    }
}
