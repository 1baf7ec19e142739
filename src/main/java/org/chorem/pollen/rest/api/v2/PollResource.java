/*
 * Implements GET /v2/polls, returning the poll service's list of polls, as the v1 listing does.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.rest.api.v2.api.PollApi;
import org.chorem.pollen.services.PollService;

import java.util.List;

public class PollResource implements PollApi {

    @Inject
    PollService pollService;

    @Override
    public List<Poll> getPolls() {
        return pollService.getPolls();
    }
}
