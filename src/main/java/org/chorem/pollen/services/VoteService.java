/*
 * Records, edits, lists and tallies votes on one question of a poll. Each entry point resolves the
 * question or checks that the vote belongs to it, then asks PollenSecurity for the caller's
 * rights; changes also require an open poll and values that fit the question's counting type.
 * Stored votes come from pollService.parts and are filtered by question, and anonymous ones pass
 * through shown before being returned. Results turn votes into weighted Ballots for VoteCounting,
 * either over all votes or over each voter list's members for group polls.
 */
package org.chorem.pollen.services;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Poll.Question;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.Vote;
import org.chorem.pollen.persistence.Vote.VoteValue;
import org.chorem.pollen.persistence.VoterList;
import org.chorem.pollen.persistence.VoterList.VoterListMember;
import org.chorem.pollen.votecounting.Ballot;
import org.chorem.pollen.votecounting.VoteCounting;
import org.chorem.pollen.votecounting.VoteCountingResult;
import org.chorem.pollen.votecounting.VoteCountingType;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.chorem.pollen.services.PollService.part;
import static org.chorem.pollen.services.PollService.question;
import static org.chorem.pollen.services.UserService.isBlank;

@ApplicationScoped
public class VoteService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    PollService pollService;

    public EntityRef addVote(Poll poll, String questionId, Vote vote) {
        Question question = question(poll, questionId);
        PollenSecurity.check(security.isPollVoter(poll));
        checkOpen(poll);
        checkValues(question, vote.choices);
        PollenUser user = security.user();
        VoterListMember member = security.member(poll);
        // Any id sent by the client is dropped before saving; the id returned is whatever vote
        // holds after store.save.
        vote.id = null;
        vote.pollId = poll.id;
        vote.questionId = questionId;
        vote.userId = user == null ? null : user.id;
        vote.memberId = member == null ? null : member.id;
        // Anonymity needs both the voter's request and the poll's permission: true &= false leaves
        // false.
        vote.anonymous &= poll.anonymousVoteAllowed;
        if (isBlank(vote.voterName)) {
            // A blank name falls back to the signed-in user's name, then to the voter-list
            // member's name.
            vote.voterName = user != null ? user.name : member != null ? member.name : null;
        }
        // FREE polls require a voter name after that fallback.
        if (poll.pollType == Poll.PollType.FREE && isBlank(vote.voterName)) {
            throw new BadRequestException();
        }
        // One vote per user or member on each question. A voter with neither a user id nor a
        // member id is never blocked here.
        if (!votes(poll, questionId, other -> vote.userId != null && vote.userId.equals(other.userId)
                || vote.memberId != null && vote.memberId.equals(other.memberId)).isEmpty()) {
            throw new ClientErrorException(409);
        }
        // Non-members weigh 1. A member weighs their own weight, multiplied in GROUP polls by the
        // weight of the first voter list containing them: weight 2 in a list weighted 3 gives 6,
        // while the same member in another poll type gives 2.
        vote.weight = member == null ? 1 : member.weight * (poll.pollType != Poll.PollType.GROUP ? 1
                : pollService.parts(poll, VoterList.class).stream().filter(list -> list.members.contains(member))
                .findFirst().orElseThrow().weight);
        vote.date = Instant.now();
        // Returned with the id in EntityRef; editVote and deleteVote pass vote.permission to
        // checkOwner.
        vote.permission = PollenSecurity.newToken();
        store.save(vote);
        return new EntityRef(vote.id, vote.permission);
    }

    public List<Vote> getVotes(Poll poll, String questionId) {
        question(poll, questionId);
        security.checkPollReader(poll);
        return votes(poll, questionId, vote -> true).stream().map(this::shown).toList();
    }

    public Vote getVote(Poll poll, String questionId, Vote vote) {
        security.checkPollReader(poll);
        return shown(vote(poll, questionId, vote));
    }

    public Vote editVote(Poll poll, String questionId, Vote vote, Vote changes) {
        // Only checks that the vote belongs to this question; the returned object is the same
        // vote.
        vote(poll, questionId, vote);
        security.checkOwner(poll, vote.userId, vote.permission);
        checkOpen(poll);
        checkValues(question(poll, questionId), changes.choices);
        // Choices are replaced as a whole, and a blank voterName keeps the old one; anonymity and
        // weight stay as they were when the vote was cast.
        vote.choices = changes.choices;
        if (!isBlank(changes.voterName)) {
            vote.voterName = changes.voterName;
        }
        vote.date = Instant.now();
        return shown(store.save(vote));
    }

    public void deleteVote(Poll poll, String questionId, Vote vote) {
        vote(poll, questionId, vote);
        security.checkOwner(poll, vote.userId, vote.permission);
        checkOpen(poll);
        store.delete(vote);
    }

    public VoteCountingResult getMainResult(Poll poll, String questionId) {
        return result(poll, questionId, vote -> true);
    }

    public List<GroupResult> getGroupResult(Poll poll, String questionId) {
        // Per-list results exist only for GROUP polls; other types get 400.
        if (poll.pollType != Poll.PollType.GROUP) {
            throw new BadRequestException();
        }
        return pollService.parts(poll, VoterList.class).stream().map(list -> {
            // Each list's tally counts only votes whose memberId belongs to that list, so votes
            // without a member are left out; list.weight is reported beside the tally.
            Set<String> memberIds = list.members.stream().map(member -> member.id).collect(Collectors.toSet());
            return new GroupResult(list.id, list.name, list.weight,
                    result(poll, questionId, vote -> memberIds.contains(vote.memberId)));
        }).toList();
    }

    public Vote shown(Vote vote) {
        if (!vote.anonymous) {
            return vote;
        }
        // The fields are cleared on the object store.copy returns rather than on vote itself.
        Vote shown = store.copy(vote);
        shown.voterName = null;
        shown.userId = null;
        shown.memberId = null;
        return shown;
    }

    /**
     * A null questionId keeps votes of every question in the poll.
     */
    public List<Vote> votes(Poll poll, String questionId, Predicate<Vote> filter) {
        return pollService.parts(poll, Vote.class).stream()
                .filter(vote -> questionId == null || questionId.equals(vote.questionId)).filter(filter).toList();
    }

    private VoteCountingResult result(Poll poll, String questionId, Predicate<Vote> filter) {
        Question question = question(poll, questionId);
        security.checkPollReader(poll);
        // Results are shown while voting when the poll has continuous results, once it is closed,
        // and otherwise only to a poll admin.
        PollenSecurity.check(poll.continuousResults || poll.closed || security.isPollAdmin(poll));
        List<Ballot> ballots = votes(poll, questionId, filter).stream().map(vote -> new Ballot(vote.weight,
                vote.choices.stream().collect(Collectors.toMap(value -> value.choiceId, value -> value.voteValue)))).toList();
        return VoteCounting.count(VoteCountingType.of(question.voteCountingType).orElseThrow(),
                question.choices.stream().map(choice -> choice.id).toList(), ballots);
    }

    private static Vote vote(Poll poll, String questionId, Vote vote) {
        // A vote from another question of the poll is answered with 404.
        if (!questionId.equals(part(poll, vote).questionId)) {
            throw new NotFoundException();
        }
        return vote;
    }

    private static void checkOpen(Poll poll) {
        if (!PollService.isOpen(poll)) {
            throw new ClientErrorException(409);
        }
    }

    private static void checkValues(Question question, List<VoteValue> values) {
        Set<String> choiceIds = question.choices.stream().map(choice -> choice.id).collect(Collectors.toSet());
        // Every value must name a choice of this question, and no choice may appear twice.
        boolean valid = values.stream().allMatch(value -> choiceIds.contains(value.choiceId))
                && values.stream().map(value -> value.choiceId).distinct().count() == values.size();
        // NORMAL values are all 1, with at most maxChoices of them unless maxChoices is 0.
        // PERCENTAGE values are non-negative and sum to 100 within 1e-9: 60 and 40 pass, 60 and
        // 39.5 fail, and an empty vote sums to 0 and fails. NUMBER accepts any non-negative value.
        // Every other type needs whole numbers of at least 1, so 1, 2, 3 pass and 1.5 fails.
        valid &= switch (VoteCountingType.of(question.voteCountingType).orElseThrow()) {
            case NORMAL -> values.stream().allMatch(value -> value.voteValue == 1)
                    && (question.maxChoices == 0 || values.size() <= question.maxChoices);
            case PERCENTAGE -> values.stream().allMatch(value -> value.voteValue >= 0)
                    && Math.abs(values.stream().mapToDouble(value -> value.voteValue).sum() - 100) < 1e-9;
            case NUMBER -> values.stream().allMatch(value -> value.voteValue >= 0);
            default -> values.stream().allMatch(value -> value.voteValue >= 1 && value.voteValue == Math.rint(value.voteValue));
        };
        if (!valid) {
            throw new BadRequestException();
        }
    }
}
