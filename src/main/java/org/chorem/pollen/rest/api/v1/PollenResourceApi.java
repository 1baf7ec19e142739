/*
 * REST endpoints under /v1/resources for stored files. Files are uploaded as multipart form data
 * or as base64 JSON, can be read inline or as a download, and offer metadata, a PNG preview and
 * deletion. Upload, preview and delete go through the resource service. The read handlers work
 * directly on the PollenResource that JAX-RS converts from the resourceId path segment.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.PollenResource;
import org.chorem.pollen.services.EntityRef;
import org.chorem.pollen.services.ResourceService;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

import java.util.Map;

@Path("/v1/resources")
public class PollenResourceApi {

    @Inject
    ResourceService resourceService;

    /**
     * Expects a multipart form whose file part is named "file" and hands the upload unchanged to
     * createResource.
     */
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public EntityRef createResource(@RestForm("file") FileUpload file) {
        return resourceService.createResource(file);
    }

    @POST
    @Path("/base64")
    public EntityRef createResource64(Map<String, String> body) {
        // Reads name, contentType and content from the JSON body, and any absent key is passed on
        // as null.
        return resourceService.createResource64(body.get("name"), body.get("contentType"), body.get("content"));
    }

    @GET
    @Path("/{resourceId}")
    public Response getResource(@PathParam("resourceId") PollenResource resource) {
        // Serves the stored bytes inline with the stored content type, without calling any
        // service.
        return Response.ok(resource.content, resource.contentType).build();
    }

    @GET
    @Path("/{resourceId}/download")
    public Response getDownloadResource(@PathParam("resourceId") PollenResource resource) {
        // Serves the same bytes as the plain GET, built through Attachment.of with the resource's
        // name as the file name.
        return Attachment.of(resource.content, resource.contentType, resource.name);
    }

    @GET
    @Path("/{resourceId}/meta")
    public PollenResource getMetaResource(@PathParam("resourceId") PollenResource resource) {
        // Returns the converted resource object itself; which of its fields appear depends on how
        // PollenResource is serialized.
        return resource;
    }

    @GET
    @Path("/{resourceId}/preview")
    @Produces("image/png")
    public byte[] getPreviewResource(@PathParam("resourceId") PollenResource resource) {
        return resourceService.getPreview(resource);
    }

    @DELETE
    @Path("/{resourceId}")
    public void deleteResource(@PathParam("resourceId") PollenResource resource) {
        resourceService.deleteResource(resource);
    }
}
