/*
 * Application-scoped service behind poll comments, reports and exports. It stores comments on a
 * poll or one of its questions and records reports against a poll, question, choice or comment. It
 * also builds a poll's JSON export map and its Atom feed. Most public methods resolve the targeted
 * part and run a PollenSecurity check, then fill or update fields and save through PollenStore.
 * Comments and reports are read back through pollService.parts and filtered in memory, either by
 * question id or by target type and id.
 */
package org.chorem.pollen.services;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.Comment;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.Report;
import org.chorem.pollen.persistence.Report.TargetType;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.chorem.pollen.services.PollService.part;
import static org.chorem.pollen.services.UserService.isBlank;

@ApplicationScoped
public class CommentService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    PollService pollService;

    @Inject
    VoteService voteService;

    /**
     * Creates a comment on the poll or, when a questionId is given, on one of its questions.
     * Answers with the comment's id and its permission token.
     */
    public EntityRef addComment(Poll poll, String questionId, Comment comment) {
        // For a question comment, PollService.question is called only so that an unknown question
        // id is rejected; its result is not used.
        if (questionId != null) {
            PollService.question(poll, questionId);
        }
        security.checkPollReader(poll);
        checkText(comment.text);
        PollenUser user = security.user();
        // Id, poll, question, user and date are all overwritten here, so values from the request
        // body never decide where the comment belongs or who wrote it.
        comment.id = null;
        comment.pollId = poll.id;
        comment.questionId = questionId;
        comment.userId = user == null ? null : user.id;
        // A non-blank authorName from the body is kept. When it is blank and no user is connected,
        // it stays blank.
        if (isBlank(comment.authorName) && user != null) {
            comment.authorName = user.name;
        }
        comment.date = Instant.now();
        // This token is returned in the EntityRef; editComment and deleteComment later pass
        // comment.permission to checkOwner.
        comment.permission = PollenSecurity.newToken();
        store.save(comment);
        return new EntityRef(comment.id, comment.permission);
    }

    /**
     * Filters the poll's comments by exact question id, so a null questionId returns only
     * poll-level comments and none from questions.
     */
    public List<Comment> getComments(Poll poll, String questionId) {
        security.checkPollReader(poll);
        return pollService.parts(poll, Comment.class).stream()
                .filter(comment -> Objects.equals(questionId, comment.questionId)).toList();
    }

    public Comment getComment(Poll poll, String questionId, Comment comment) {
        security.checkPollReader(poll);
        return comment(poll, questionId, comment);
    }

    /**
     * comment() first rejects, with 404, a comment whose question id differs from the one given.
     * Ownership is then checked against the stored userId and permission, and only the text is
     * copied from changes.
     */
    public Comment editComment(Poll poll, String questionId, Comment comment, Comment changes) {
        comment(poll, questionId, comment);
        security.checkOwner(poll, comment.userId, comment.permission);
        checkText(changes.text);
        comment.text = changes.text;
        return store.save(comment);
    }

    /**
     * Runs the same lookup and ownership check as editComment before the comment is deleted.
     */
    public void deleteComment(Poll poll, String questionId, Comment comment) {
        comment(poll, questionId, comment);
        security.checkOwner(poll, comment.userId, comment.permission);
        store.delete(comment);
    }

    /**
     * The target is resolved before the reader check, so a bad question, choice or comment id
     * fails with 404 first, and a blank reason gives 400. The remaining fields follow the comment
     * rules: the id is cleared, the target is copied from the derived Report, the user is
     * optional, the author name falls back to the user's, the date is now and processed is reset
     * to false.
     */
    public Report addReport(Poll poll, String questionId, String choiceId, Comment comment, Report report) {
        Report target = target(poll, questionId, choiceId, comment);
        security.checkPollReader(poll);
        if (isBlank(report.reason)) {
            throw new BadRequestException();
        }
        PollenUser user = security.user();
        report.id = null;
        report.pollId = poll.id;
        report.targetType = target.targetType;
        report.targetId = target.targetId;
        report.userId = user == null ? null : user.id;
        if (isBlank(report.authorName) && user != null) {
            report.authorName = user.name;
        }
        report.date = Instant.now();
        report.processed = false;
        return store.save(report);
    }

    /**
     * Only poll admins may list reports. A report is kept when both its target type and its target
     * id equal the derived target, for example type QUESTION with that question's id.
     */
    public List<Report> getReports(Poll poll, String questionId, String choiceId, Comment comment) {
        Report target = target(poll, questionId, choiceId, comment);
        security.checkPollAdmin(poll);
        return pollService.parts(poll, Report.class).stream().filter(report -> report.targetType == target.targetType
                && report.targetId.equals(target.targetId)).toList();
    }

    /**
     * Requires an administrator rather than a poll admin. The target type is read through
     * part(poll, report) and the id from the report itself; if either differs from the target
     * derived from the path, the result is 404. Only reason and processed are taken from changes.
     */
    public Report saveReport(Poll poll, String questionId, String choiceId, Comment comment, Report report,
                             Report changes) {
        Report target = target(poll, questionId, choiceId, comment);
        security.checkAdministrator();
        if (part(poll, report).targetType != target.targetType || !report.targetId.equals(target.targetId)) {
            throw new NotFoundException();
        }
        report.reason = changes.reason;
        report.processed = changes.processed;
        return store.save(report);
    }

    /**
     * Export requires poll admin. Votes selected with a null question id and an always-true filter
     * pass through voteService.shown, while comments go in as stored.
     */
    public Map<String, Object> exportPoll(Poll poll) {
        security.checkPollAdmin(poll);
        return Map.of("poll", poll, "votes", voteService.votes(poll, null, vote -> true).stream().map(voteService::shown).toList(),
                "comments", pollService.parts(poll, Comment.class));
    }

    /**
     * Votes and comments become Entry records, merged into one stream and sorted newest first by
     * date. Each becomes an Atom entry with an id such as urn:pollen:vote:12, and its title and
     * content pass through escape. Vote entries have empty content and use an anonymous label in
     * place of the voter name when the vote is anonymous.
     */
    public String getFeed(Poll poll) {
        security.checkPollReader(poll);
        // Local record holding the four values that each feed entry needs.
        record Entry(String id, String title, String content, Instant date) {
        }
        String entries = Stream.concat(
                voteService.votes(poll, null, vote -> true).stream().map(vote -> new Entry("vote:" + vote.id,
                        "Vote of " + (vote.anonymous ? "an anonymous voter" : vote.voterName), "", vote.date)),
                pollService.parts(poll, Comment.class).stream().map(comment -> new Entry("comment:" + comment.id,
                        "Comment of " + comment.authorName, comment.text, comment.date)))
                .sorted(Comparator.comparing(Entry::date).reversed())
                .map(entry -> "<entry><id>urn:pollen:" + entry.id() + "</id><title>" + escape(entry.title())
                        + "</title><updated>" + entry.date() + "</updated><content>" + escape(entry.content())
                        + "</content></entry>")
                .collect(Collectors.joining());
        // The feed header uses the poll id and the escaped title, and its updated element is the
        // current instant in the ISO-8601 form of Instant.toString.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><id>urn:pollen:poll:"
                + poll.id + "</id><title>" + escape(poll.title) + "</title><updated>" + Instant.now() + "</updated>"
                + entries + "</feed>";
    }

    /**
     * Picks the most specific target given: a comment wins over a choice, a choice over a
     * question, and with all three null the poll itself is the target. For example, questionId q1
     * with choiceId c2 and no comment gives CHOICE with the id of choice c2 in q1. The returned
     * Report only carries targetType and targetId and is not saved.
     */
    private Report target(Poll poll, String questionId, String choiceId, Comment comment) {
        Report target = new Report();
        if (comment != null) {
            target.targetType = TargetType.COMMENT;
            target.targetId = comment(poll, questionId, comment).id;
        } else if (choiceId != null) {
            target.targetType = TargetType.CHOICE;
            target.targetId = PollService.choice(poll, questionId, choiceId).id;
        } else if (questionId != null) {
            target.targetType = TargetType.QUESTION;
            target.targetId = PollService.question(poll, questionId).id;
        } else {
            target.targetType = TargetType.POLL;
            target.targetId = poll.id;
        }
        return target;
    }

    /**
     * Compares the comment's question id, read through part(poll, comment), with the expected one,
     * where two nulls count as equal. A mismatch throws NotFoundException; otherwise the same
     * object is returned.
     */
    private static Comment comment(Poll poll, String questionId, Comment comment) {
        if (!Objects.equals(questionId, part(poll, comment).questionId)) {
            throw new NotFoundException();
        }
        return comment;
    }

    /**
     * Blank text, as UserService.isBlank defines it, fails with 400 Bad Request.
     */
    private static void checkText(String text) {
        if (isBlank(text)) {
            throw new BadRequestException();
        }
    }

    /**
     * Null becomes the empty string. The ampersand is replaced first so that the entities added
     * for < and > are not escaped a second time.
     */
    private static String escape(String text) {
        return Objects.toString(text, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
