/*
 * Read-only result endpoints for one question of a poll. /result returns the overall vote counting
 * result and /groupResult a list of per-group results. Both are taken from the vote service using
 * the converted poll and the raw question id.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.services.GroupResult;
import org.chorem.pollen.services.VoteService;
import org.chorem.pollen.votecounting.VoteCountingResult;

import java.util.List;

@Path("/v1/polls/{pollId}/questions/{questionId}")
public class VoteCountingApi {

    @Inject
    VoteService voteService;

    @GET
    @Path("/result")
    public VoteCountingResult getMainResult(@PathParam("pollId") Poll poll,
                                            @PathParam("questionId") String questionId) {
        return voteService.getMainResult(poll, questionId);
    }

    @GET
    @Path("/groupResult")
    public List<GroupResult> getGroupResult(@PathParam("pollId") Poll poll,
                                            @PathParam("questionId") String questionId) {
        return voteService.getGroupResult(poll, questionId);
    }
}
