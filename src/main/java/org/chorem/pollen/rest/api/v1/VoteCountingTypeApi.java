/*
 * Lists every VoteCountingType constant and looks one up by its integer id.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import org.chorem.pollen.votecounting.VoteCountingType;

import java.util.List;

@Path("/v1/voteCountingTypes")
public class VoteCountingTypeApi {

    /**
     * List.of copies the enum constants, in declaration order, into an unmodifiable list.
     */
    @GET
    public List<VoteCountingType> getVoteCountingTypes() {
        return List.of(VoteCountingType.values());
    }

    /**
     * An empty Optional from VoteCountingType.of becomes a NotFoundException, which JAX-RS answers
     * with 404.
     */
    @GET
    @Path("/{id}")
    public VoteCountingType getVoteCountingType(@PathParam("id") int id) {
        return VoteCountingType.of(id).orElseThrow(NotFoundException::new);
    }
}
