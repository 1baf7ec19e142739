/*
 * Vote endpoints for one question of one poll, at /v1/polls/{pollId}/questions/{questionId}/votes,
 * that add, list, read, edit and delete votes. JAX-RS converts the poll and vote path segments to
 * objects, while the question stays a string id. Every handler passes these unchanged to the vote
 * service.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.Vote;
import org.chorem.pollen.services.EntityRef;
import org.chorem.pollen.services.VoteService;

import java.util.List;

@Path("/v1/polls/{pollId}/questions/{questionId}/votes")
public class VoteApi {

    @Inject
    VoteService voteService;

    /**
     * Creates a vote from the request body and answers with an EntityRef rather than the full
     * vote.
     */
    @POST
    public EntityRef addVote(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId, Vote vote) {
        return voteService.addVote(poll, questionId, vote);
    }

    @GET
    public List<Vote> getVotes(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId) {
        return voteService.getVotes(poll, questionId);
    }

    @GET
    @Path("/{voteId}")
    public Vote getVote(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                        @PathParam("voteId") Vote vote) {
        return voteService.getVote(poll, questionId, vote);
    }

    /**
     * POST and PUT on /{voteId} are interchangeable: both call editVote with the stored vote and
     * the body as the changes.
     */
    @POST
    @Path("/{voteId}")
    public Vote editVotePost(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                             @PathParam("voteId") Vote vote, Vote changes) {
        return voteService.editVote(poll, questionId, vote, changes);
    }

    @PUT
    @Path("/{voteId}")
    public Vote editVotePut(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                            @PathParam("voteId") Vote vote, Vote changes) {
        return voteService.editVote(poll, questionId, vote, changes);
    }

    @DELETE
    @Path("/{voteId}")
    public void deleteVote(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                           @PathParam("voteId") Vote vote) {
        voteService.deleteVote(poll, questionId, vote);
    }
}
