/*
 * JAX-RS contract for comments on one poll at /v2/polls/{pollId}/comments. POST creates a comment,
 * GET lists them, and PUT or DELETE on /{commentId} edit or remove one. The poll and comment path
 * segments are declared as entity types, so the implementation receives converted objects, and
 * request bodies map to Comment.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.persistence.Comment;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.services.EntityRef;

import java.util.List;

@Path("/v2/polls/{pollId}/comments")
public interface CommentApi {

    @POST
    EntityRef createPollComment(@PathParam("pollId") Poll poll, Comment comment);

    @GET
    List<Comment> getPollComments(@PathParam("pollId") Poll poll);

    @PUT
    @Path("/{commentId}")
    Comment updatePollComment(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment, Comment changes);

    @DELETE
    @Path("/{commentId}")
    void deletePollComment(@PathParam("pollId") Poll poll, @PathParam("commentId") Comment comment);
}
