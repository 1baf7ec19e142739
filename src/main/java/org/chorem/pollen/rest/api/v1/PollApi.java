/*
 * REST endpoints under /v1/polls for creating, listing, reading, editing, deleting, cloning,
 * closing, reopening and assigning polls. They also add choices to a question and offer a JSON
 * export, an Atom feed and the list of invalid voter emails. Each handler is one call into the
 * poll, voter list or comment service. JAX-RS parameter conversion turns the pollId path segment
 * into a Poll before the handler runs, so handlers receive an object rather than an id.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Poll.Choice;
import org.chorem.pollen.services.CommentService;
import org.chorem.pollen.services.EntityRef;
import org.chorem.pollen.services.PollService;
import org.chorem.pollen.services.VoterListService;

import java.util.List;

@Path("/v1/polls")
public class PollApi {

    @Inject
    PollService pollService;

    @Inject
    VoterListService voterListService;

    @Inject
    CommentService commentService;

    @POST
    public EntityRef createPoll(Poll poll) {
        return pollService.createPoll(poll);
    }

    @GET
    public List<Poll> getPolls() {
        return pollService.getPolls();
    }

    @GET
    @Path("/{pollId}")
    public Poll getPoll(@PathParam("pollId") Poll poll) {
        return pollService.getPoll(poll);
    }

    /**
     * POST and PUT on /{pollId} behave the same way: both pass the stored poll and the requested
     * changes to editPoll and return its result.
     */
    @POST
    @Path("/{pollId}")
    public Poll editPollPost(@PathParam("pollId") Poll poll, Poll changes) {
        return pollService.editPoll(poll, changes);
    }

    @PUT
    @Path("/{pollId}")
    public Poll editPollPut(@PathParam("pollId") Poll poll, Poll changes) {
        return pollService.editPoll(poll, changes);
    }

    @DELETE
    @Path("/{pollId}")
    public void deletePoll(@PathParam("pollId") Poll poll) {
        pollService.deletePoll(poll);
    }

    @POST
    @Path("/{pollId}/clone")
    public EntityRef clonePoll(@PathParam("pollId") Poll poll) {
        return pollService.clonePoll(poll);
    }

    /**
     * Close and reopen make the same service call with the flag set to true or false, and both
     * answer with the poll that setClosed returns.
     */
    @PUT
    @Path("/{pollId}/close")
    public Poll closePoll(@PathParam("pollId") Poll poll) {
        return pollService.setClosed(poll, true);
    }

    @PUT
    @Path("/{pollId}/reopen")
    public Poll reopenPoll(@PathParam("pollId") Poll poll) {
        return pollService.setClosed(poll, false);
    }

    @PUT
    @Path("/{pollId}/assign")
    public Poll assignPoll(@PathParam("pollId") Poll poll) {
        return pollService.assignPoll(poll);
    }

    /**
     * Unlike pollId, questionId stays a raw string, and the new choice comes from the request
     * body.
     */
    @POST
    @Path("/{pollId}/questions/{questionId}/choices")
    public Choice addChoice(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId, Choice choice) {
        return pollService.addChoice(poll, questionId, choice);
    }

    @GET
    @Path("/{pollId}/export")
    public Response exportPoll(@PathParam("pollId") Poll poll) {
        // Passes the export map, the JSON media type and a file name built from the poll id to
        // Attachment.of; for poll id 42 the name is poll-42.json.
        return Attachment.of(commentService.exportPoll(poll), MediaType.APPLICATION_JSON, "poll-" + poll.id + ".json");
    }

    @GET
    @Path("/{pollId}/feed")
    @Produces("application/atom+xml")
    public String getFeedForPoll(@PathParam("pollId") Poll poll) {
        return commentService.getFeed(poll);
    }

    @GET
    @Path("/{pollId}/invalidEmails")
    public List<String> getInvalidEmails(@PathParam("pollId") Poll poll) {
        return voterListService.getInvalidEmails(poll);
    }
}
