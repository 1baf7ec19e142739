/*
 * Runs the poll lifecycle (create, list, read, edit, clone, close, assign and delete) and manages
 * the choices inside a poll's questions. The static helpers find, required, question, choice and
 * part turn missing or mismatched items into 404 and are also used by FavoriteListService. Most
 * mutating methods check access through PollenSecurity and then save the whole Poll through the
 * store. Votes, comments, reports and voter lists are separate PollPart records tied to a poll by
 * pollId. New polls get a permission token, returned with the id in an EntityRef.
 */
package org.chorem.pollen.services;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.Comment;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Poll.Choice;
import org.chorem.pollen.persistence.Poll.Question;
import org.chorem.pollen.persistence.PollPart;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.Report;
import org.chorem.pollen.persistence.Vote;
import org.chorem.pollen.persistence.VoterList;
import org.chorem.pollen.votecounting.VoteCountingType;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.chorem.pollen.services.UserService.isBlank;

@ApplicationScoped
public class PollService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    public static <T> T find(List<T> items, Predicate<T> match) {
        // An empty list and a list with no match both give NotFoundException, which is 404.
        return items.stream().filter(match).findFirst().orElseThrow(NotFoundException::new);
    }

    public static <T> T required(T item) {
        if (item == null) {
            throw new NotFoundException();
        }
        return item;
    }

    public static Question question(Poll poll, String questionId) {
        return find(poll.questions, question -> question.id.equals(questionId));
    }

    public static Choice choice(Poll poll, String questionId, String choiceId) {
        return find(question(poll, questionId).choices, choice -> choice.id.equals(choiceId));
    }

    public static <P extends PollPart> P part(Poll poll, P part) {
        // A part whose pollId differs from the poll gives 404, as if it did not exist.
        if (!poll.id.equals(part.pollId)) {
            throw new NotFoundException();
        }
        return part;
    }

    public static boolean isOpen(Poll poll) {
        Instant now = Instant.now();
        // beginDate is inclusive and endDate exclusive. With 10:00 to 12:00, the poll is open at
        // exactly 10:00 and shut at 12:00. A null bound leaves that side unlimited, and closed
        // overrides both.
        return !poll.closed && (poll.beginDate == null || !now.isBefore(poll.beginDate))
                && (poll.endDate == null || now.isBefore(poll.endDate));
    }

    public <P extends PollPart> List<P> parts(Poll poll, Class<P> type) {
        return store.list(type, part -> poll.id.equals(part.pollId));
    }

    public EntityRef createPoll(Poll poll) {
        check(poll);
        // Ids from the client are overwritten, so every question and choice gets a fresh token.
        poll.questions.forEach(PollService::giveIds);
        return create(poll);
    }

    public List<Poll> getPolls() {
        PollenUser user = security.requireUser();
        // Only validated addresses count toward voter-list membership.
        Set<String> emails = user.emailAddresses.stream().filter(address -> address.validated).map(address -> address.email)
                .collect(Collectors.toSet());
        Set<String> pollIds = new HashSet<>();
        store.list(VoterList.class, list -> list.members.stream().anyMatch(member -> emails.contains(member.email)))
                .forEach(list -> pollIds.add(list.pollId));
        store.list(Vote.class, vote -> user.id.equals(vote.userId)).forEach(vote -> pollIds.add(vote.pollId));
        // Administrators see every poll. Others see polls they created, polls whose voter list
        // holds one of their validated emails, and polls they voted in.
        return store.list(Poll.class, poll -> user.administrator || user.id.equals(poll.creatorId) || pollIds.contains(poll.id));
    }

    public Poll getPoll(Poll poll) {
        security.checkPollReader(poll);
        return poll;
    }

    public Poll editPoll(Poll poll, Poll changes) {
        security.checkPollAdmin(poll);
        Poll edited = store.copy(poll);
        edited.title = changes.title;
        edited.description = changes.description;
        edited.pollType = changes.pollType;
        edited.beginDate = changes.beginDate;
        edited.endDate = changes.endDate;
        edited.anonymousVoteAllowed = changes.anonymousVoteAllowed;
        edited.continuousResults = changes.continuousResults;
        edited.choiceAddAllowed = changes.choiceAddAllowed;
        edited.creatorName = changes.creatorName;
        edited.creatorEmail = changes.creatorEmail;
        for (Question question : changes.questions) {
            // Questions are matched by id, and a match gets four fields updated. Unmatched
            // questions, including those without an id, are added with fresh ids. Questions
            // missing from changes are kept, and choices are not touched here.
            edited.questions.stream().filter(existing -> existing.id.equals(question.id)).findFirst()
                    .ifPresentOrElse(existing -> {
                        existing.title = question.title;
                        existing.description = question.description;
                        existing.voteCountingType = question.voteCountingType;
                        existing.maxChoices = question.maxChoices;
                    }, () -> {
                        giveIds(question);
                        edited.questions.add(question);
                    });
        }
        // Validation runs on the merged result, so a change that blanks the title or breaks the
        // date order is rejected with 400 before saving.
        check(edited);
        return store.save(edited);
    }

    public void deletePoll(Poll poll) {
        security.checkPollAdmin(poll);
        // Dependent parts are deleted before the poll itself.
        List.of(Vote.class, Comment.class, Report.class, VoterList.class)
                .forEach(type -> parts(poll, type).forEach(store::delete));
        store.delete(poll);
    }

    public EntityRef clonePoll(Poll poll) {
        security.checkPollAdmin(poll);
        Poll copy = store.copy(poll);
        // Resets closed, the dates and the creator details. create then gives the copy a new
        // permission token, the caller as creator and a new creation date.
        copy.closed = false;
        copy.beginDate = null;
        copy.endDate = null;
        copy.creatorName = null;
        copy.creatorEmail = null;
        return create(copy);
    }

    public Poll setClosed(Poll poll, boolean closed) {
        security.checkPollAdmin(poll);
        if (poll.closed == closed) {
            // Asking for the state the poll is already in gives 409.
            throw new ClientErrorException(409);
        }
        poll.closed = closed;
        return store.save(poll);
    }

    public Poll assignPoll(Poll poll) {
        PollenUser user = security.requireUser();
        // The caller takes over as creator when security.hasPermission accepts the poll's
        // permission token.
        PollenSecurity.check(security.hasPermission(poll.permission));
        poll.creatorId = user.id;
        return store.save(poll);
    }

    public Choice addChoice(Poll poll, String questionId, Choice choice) {
        Question question = question(poll, questionId);
        // && binds tighter than ||, so admins may always add and voters only when
        // choiceAddAllowed. An unknown question has already given 404 above, and even admins get
        // 409 once the poll is not open.
        PollenSecurity.check(security.isPollAdmin(poll) || poll.choiceAddAllowed && security.isPollVoter(poll));
        if (!isOpen(poll)) {
            throw new ClientErrorException(409);
        }
        choice.id = PollenSecurity.newToken();
        question.choices.add(choice);
        store.save(poll);
        return choice;
    }

    public List<Choice> getChoices(Poll poll, String questionId) {
        security.checkPollReader(poll);
        return question(poll, questionId).choices;
    }

    public Choice getChoice(Poll poll, String questionId, String choiceId) {
        security.checkPollReader(poll);
        return choice(poll, questionId, choiceId);
    }

    public Choice editChoice(Poll poll, String questionId, String choiceId, Choice changes) {
        security.checkPollAdmin(poll);
        Choice choice = choice(poll, questionId, choiceId);
        choice.choiceType = changes.choiceType;
        choice.choiceValue = changes.choiceValue;
        choice.description = changes.description;
        store.save(poll);
        return choice;
    }

    public void deleteChoice(Poll poll, String questionId, String choiceId) {
        security.checkPollAdmin(poll);
        question(poll, questionId).choices.remove(choice(poll, questionId, choiceId));
        store.save(poll);
        // Removes the choice from votes too, saving only the votes that held it.
        parts(poll, Vote.class).stream().filter(vote -> vote.choices.removeIf(value -> value.choiceId.equals(choiceId)))
                .forEach(store::save);
    }

    private EntityRef create(Poll poll) {
        PollenUser user = security.user();
        poll.id = null;
        poll.permission = PollenSecurity.newToken();
        // Creation works without a signed-in user, in which case the creator id stays null. A
        // creatorName that was provided is kept.
        poll.creatorId = user == null ? null : user.id;
        if (user != null && poll.creatorName == null) {
            poll.creatorName = user.name;
        }
        poll.createdDate = Instant.now();
        store.save(poll);
        return new EntityRef(poll.id, poll.permission);
    }

    private static void giveIds(Question question) {
        question.id = PollenSecurity.newToken();
        question.choices.forEach(choice -> choice.id = PollenSecurity.newToken());
    }

    private static void check(Poll poll) {
        // Rejects with 400 a blank title, no questions, a question with a blank title or an
        // unknown vote counting type, or an endDate not after beginDate, so equal dates fail as
        // well.
        if (isBlank(poll.title) || poll.questions.isEmpty()
                || poll.questions.stream().anyMatch(question -> isBlank(question.title)
                || VoteCountingType.of(question.voteCountingType).isEmpty())
                || poll.beginDate != null && poll.endDate != null && !poll.endDate.isAfter(poll.beginDate)) {
            throw new BadRequestException();
        }
    }
}
