/*
 * Exposes a single REST endpoint that takes a JSON object and passes its "email" and "message"
 * entries to the resource service as feedback.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import org.chorem.pollen.services.ResourceService;

import java.util.Map;

@Path("/v1/feedback")
public class FeedbackApi {

    @Inject
    ResourceService resourceService;

    @POST
    public void addFeedBack(Map<String, String> body) {
        resourceService.addFeedback(body.get("email"), body.get("message"));
    }
}
