/*
 * Builds a 200 response whose Content-Disposition header asks clients to download the body under
 * the given file name.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.core.Response;

final class Attachment {

    private Attachment() {
    }

    static Response of(Object entity, String type, String fileName) {
        return Response.ok(entity, type).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
    }
}
