/*
 * Reads, edits and deletes the choices of one poll question. The poll is resolved from its id by
 * PollenConverterProvider. Question and choice ids stay plain strings, because those types live
 * inside Poll and are not PollenEntity subclasses, so the converter cannot resolve them;
 * PollService finds them by id.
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
import org.chorem.pollen.persistence.Poll.Choice;
import org.chorem.pollen.services.PollService;

import java.util.List;

@Path("/v1/polls/{pollId}/questions/{questionId}/choices")
public class ChoiceApi {

    @Inject
    PollService pollService;

    /**
     * Example: GET /v1/polls/p1/questions/q1/choices loads poll p1 and calls getChoices(poll, q1).
     */
    @GET
    public List<Choice> getChoices(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId) {
        return pollService.getChoices(poll, questionId);
    }

    /**
     * An unknown pollId fails with a 404 in the converter; unknown question or choice ids are left
     * to PollService.
     */
    @GET
    @Path("/{choiceId}")
    public Choice getChoice(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                            @PathParam("choiceId") String choiceId) {
        return pollService.getChoice(poll, questionId, choiceId);
    }

    /**
     * POST and PUT map to the same editChoice call, so clients can use either verb.
     */
    @POST
    @Path("/{choiceId}")
    public Choice editChoicePost(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                 @PathParam("choiceId") String choiceId, Choice changes) {
        return pollService.editChoice(poll, questionId, choiceId, changes);
    }

    @PUT
    @Path("/{choiceId}")
    public Choice editChoicePut(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                                @PathParam("choiceId") String choiceId, Choice changes) {
        return pollService.editChoice(poll, questionId, choiceId, changes);
    }

    @DELETE
    @Path("/{choiceId}")
    public void deleteChoice(@PathParam("pollId") Poll poll, @PathParam("questionId") String questionId,
                             @PathParam("choiceId") String choiceId) {
        pollService.deleteChoice(poll, questionId, choiceId);
    }
}
