/*
 * JAX-RS contract for GET /v2/polls, which returns the list of polls.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import org.chorem.pollen.persistence.Poll;

import java.util.List;

@Path("/v2/polls")
public interface PollApi {

    @GET
    List<Poll> getPolls();
}
