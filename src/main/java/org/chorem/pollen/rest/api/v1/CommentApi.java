/*
 * Serves comments and their reports for a poll at two levels, the poll itself and a single
 * question, with matching pairs of routes. Each poll-level route passes null as the question id
 * and each question-level route passes the path's questionId, so CommentService handles both cases
 * in one method. Poll, Comment and Report path parameters are turned into stored entities by
 * PollenConverterProvider, so an unknown id gives a 404 before the service runs; questionId stays
 * a plain string. Every report call passes null as its third argument.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.Comment;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Report;
import org.chorem.pollen.services.CommentService;
import org.chorem.pollen.services.EntityRef;

import java.util.List;

@Path("/v1/polls/{pollId}")
public class CommentApi {

    @Inject
    CommentService commentService;

    /**
     * Returns an EntityRef, not the stored Comment, unlike the edit routes, which return the
     * Comment.
     */
    @POST
    @Path("/comments")
    public EntityRef addComment(@PathParam("pollId") Poll poll, Comment comment) {
        return commentService.addComment(poll, null, comment);
    }

    /**
     * Lists comments with a null question id, leaving it to CommentService to decide which
     * comments that selects.
     */
    @GET
    @Path("/comments")
    public List<Comment> getComments(@PathParam("pollId") Poll poll) {
        return commentService.getComments(poll, null);
    }

    /**
     * The comment is looked up by its id alone, independent of the poll in the path; the poll and
     * the null question are handed to CommentService alongside it.
     */
    @GET
    @Path("/comments/{commentId}")
    public Comment getComment(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment) {
        return commentService.getComment(poll, null, comment);
    }

    /**
     * POST and PUT behave the same way, both calling editComment with the loaded comment and the
     * body as the changes.
     */
    @POST
    @Path("/comments/{commentId}")
    public Comment editCommentPost(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment,
                                   Comment changes) {
        return commentService.editComment(poll, null, comment, changes);
    }

    @PUT
    @Path("/comments/{commentId}")
    public Comment editCommentPut(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment,
                                  Comment changes) {
        return commentService.editComment(poll, null, comment, changes);
    }

    /**
     * Example: DELETE /v1/polls/p1/comments/c1 loads poll p1 and comment c1, then calls
     * deleteComment(poll, null, comment).
     */
    @DELETE
    @Path("/comments/{commentId}")
    public void deleteComment(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment) {
        commentService.deleteComment(poll, null, comment);
    }

    /**
     * Reports attach to a comment; the body becomes the new report passed to addReport.
     */
    @POST
    @Path("/comments/{commentId}/reports")
    public Report addReport(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment, Report report) {
        return commentService.addReport(poll, null, null, comment, report);
    }

    @GET
    @Path("/comments/{commentId}/reports")
    public List<Report> getReports(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment) {
        return commentService.getReports(poll, null, null, comment);
    }

    /**
     * reportId resolves to the stored report and the body holds the changes; only POST is mapped
     * for saving reports.
     */
    @POST
    @Path("/comments/{commentId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment,
                             @PathParam("reportId") Report report, Report changes) {
        return commentService.saveReport(poll, null, null, comment, report, changes);
    }

    /**
     * Question-level variant: the questionId from the path replaces the null used by the
     * poll-level routes.
     */
    @POST
    @Path("/questions/{questionId}/comments")
    public EntityRef addQuestionComment(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                        Comment comment) {
        return commentService.addComment(poll, questionId, comment);
    }

    /**
     * Example: GET /v1/polls/p1/questions/q1/comments calls getComments(poll, q1), while GET
     * /v1/polls/p1/comments calls getComments(poll, null).
     */
    @GET
    @Path("/questions/{questionId}/comments")
    public List<Comment> getQuestionComments(@PathParam("pollId") Poll poll,
                                             @PathParam("questionId") String questionId) {
        return commentService.getComments(poll, questionId);
    }

    @GET
    @Path("/questions/{questionId}/comments/{commentId}")
    public Comment getQuestionComment(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                      @PathParam("commentId") Comment comment) {
        return commentService.getComment(poll, questionId, comment);
    }

    @POST
    @Path("/questions/{questionId}/comments/{commentId}")
    public Comment editQuestionCommentPost(@PathParam("pollId") Poll poll,
                                           @PathParam("questionId") String questionId,
                                           @PathParam("commentId") Comment comment, Comment changes) {
        return commentService.editComment(poll, questionId, comment, changes);
    }

    @PUT
    @Path("/questions/{questionId}/comments/{commentId}")
    public Comment editQuestionCommentPut(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                          @PathParam("commentId") Comment comment, Comment changes) {
        return commentService.editComment(poll, questionId, comment, changes);
    }

    @DELETE
    @Path("/questions/{questionId}/comments/{commentId}")
    public void deleteQuestionComment(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                      @PathParam("commentId") Comment comment) {
        commentService.deleteComment(poll, questionId, comment);
    }

    /**
     * Report routes under a question pass questionId as the second argument and still pass null as
     * the third.
     */
    @POST
    @Path("/questions/{questionId}/comments/{commentId}/reports")
    public Report addQuestionReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                    @PathParam("commentId") Comment comment, Report report) {
        return commentService.addReport(poll, questionId, null, comment, report);
    }

    @GET
    @Path("/questions/{questionId}/comments/{commentId}/reports")
    public List<Report> getQuestionReports(@PathParam("pollId") Poll poll,
                                           @PathParam("questionId") String questionId,
                                           @PathParam("commentId") Comment comment) {
        return commentService.getReports(poll, questionId, null, comment);
    }

    /**
     * Same as saveReport above, but with the path's questionId.
     */
    @POST
    @Path("/questions/{questionId}/comments/{commentId}/reports/{reportId}")
    public Report saveQuestionReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                     @PathParam("commentId") Comment comment, @PathParam("reportId") Report report,
                                     Report changes) {
        return commentService.saveReport(poll, questionId, null, comment, report, changes);
    }
}
