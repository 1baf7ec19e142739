/*
 * Implements the v2 preview endpoint. The resource converted from the path goes to the resource
 * service, and the interface types the returned bytes as image/png.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.persistence.PollenResource;
import org.chorem.pollen.rest.api.v2.api.ResourceApi;
import org.chorem.pollen.services.ResourceService;

public class ResourceResource implements ResourceApi {

    @Inject
    ResourceService resourceService;

    @Override
    public byte[] getPreview(PollenResource resource) {
        return resourceService.getPreview(resource);
    }
}
