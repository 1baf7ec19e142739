/*
 * Report endpoints nested under /v1/polls/{pollId}, working at three levels: the poll itself, one
 * question, or one choice of a question. Every handler calls the comment service with the ids it
 * has and null for the rest. That service picks the report target from which ids are non-null. The
 * comment argument is null in every call here, so this class never reports on a comment.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Report;
import org.chorem.pollen.services.CommentService;

import java.util.List;

@Path("/v1/polls/{pollId}")
public class ReportApi {

    @Inject
    CommentService commentService;

    /**
     * Poll-level report: with questionId, choiceId and comment all null, the target becomes the
     * poll itself, with type POLL and the poll's id.
     */
    @POST
    @Path("/reports")
    public Report addReport(@PathParam("pollId") Poll poll, Report report) {
        return commentService.addReport(poll, null, null, null, report);
    }

    /**
     * Lists only reports whose target is the poll itself; reports on its questions or choices do
     * not match the target and are left out.
     */
    @GET
    @Path("/reports")
    public List<Report> getReports(@PathParam("pollId") Poll poll) {
        return commentService.getReports(poll, null, null, null);
    }

    /**
     * The reportId segment is converted to the stored report, and the body supplies the new reason
     * and processed flag. saveReport answers 404 when that report's target differs from the one
     * this path describes.
     */
    @POST
    @Path("/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") Poll poll, @PathParam("reportId") Report report, Report changes) {
        return commentService.saveReport(poll, null, null, null, report, changes);
    }

    /**
     * Question-level variant: a non-null questionId with a null choiceId gives a target of type
     * QUESTION.
     */
    @POST
    @Path("/questions/{questionId}/reports")
    public Report addReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId, Report report) {
        return commentService.addReport(poll, questionId, null, null, report);
    }

    @GET
    @Path("/questions/{questionId}/reports")
    public List<Report> getReports(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId) {
        return commentService.getReports(poll, questionId, null, null);
    }

    @POST
    @Path("/questions/{questionId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                             @PathParam("reportId") Report report, Report changes) {
        return commentService.saveReport(poll, questionId, null, null, report, changes);
    }

    /**
     * Choice-level variant: when building the target, choiceId takes precedence over questionId.
     * The report therefore targets the choice, and questionId only serves to locate it.
     */
    @POST
    @Path("/questions/{questionId}/choices/{choiceId}/reports")
    public Report addReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                            @PathParam("choiceId") String choiceId, Report report) {
        return commentService.addReport(poll, questionId, choiceId, null, report);
    }

    @GET
    @Path("/questions/{questionId}/choices/{choiceId}/reports")
    public List<Report> getReports(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                   @PathParam("choiceId") String choiceId) {
        return commentService.getReports(poll, questionId, choiceId, null);
    }

    @POST
    @Path("/questions/{questionId}/choices/{choiceId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                             @PathParam("choiceId") String choiceId, @PathParam("reportId") Report report,
                             Report changes) {
        return commentService.saveReport(poll, questionId, choiceId, null, report, changes);
    }
}
