/*
 * Manages a user's favorite lists under /v1/favoriteLists: the lists themselves, their members,
 * their child-list references, imports from CSV, LDAP or a poll voter list, and JSON export and
 * import. Every handler delegates to FavoriteListService. A favoriteListId in the path is turned
 * into the stored FavoriteList by PollenConverterProvider, so an unknown id gives a 404 first.
 * Members and children are nested in the list and addressed by plain string ids. Name, LDAP and
 * voter-list inputs arrive as string maps read by key, and a missing key is passed on as null.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.FavoriteList;
import org.chorem.pollen.persistence.FavoriteList.Child;
import org.chorem.pollen.persistence.Member;
import org.chorem.pollen.services.FavoriteListService;
import org.chorem.pollen.services.ListFile;

import java.util.List;
import java.util.Map;

@Path("/v1/favoriteLists")
public class FavoriteListApi {

    @Inject
    FavoriteListService favoriteListService;

    @GET
    public List<FavoriteList> getFavoriteLists() {
        return favoriteListService.getFavoriteLists();
    }

    /**
     * Only the name key is read; the service builds the new list from it.
     */
    @POST
    public FavoriteList createFavoriteList(Map<String, String> body) {
        return favoriteListService.createFavoriteList(body.get("name"));
    }

    @GET
    @Path("/{favoriteListId}")
    public FavoriteList getFavoriteList(@PathParam("favoriteListId") FavoriteList list) {
        return favoriteListService.getFavoriteList(list);
    }

    @POST
    @Path("/{favoriteListId}")
    public FavoriteList editFavoriteListPost(@PathParam("favoriteListId") FavoriteList list, Map<String, String> body) {
        return favoriteListService.editFavoriteList(list, body.get("name"));
    }

    @PUT
    @Path("/{favoriteListId}")
    public FavoriteList editFavoriteListPut(@PathParam("favoriteListId") FavoriteList list, Map<String, String> body) {
        return favoriteListService.editFavoriteList(list, body.get("name"));
    }

    @DELETE
    @Path("/{favoriteListId}")
    public void deleteFavoriteList(@PathParam("favoriteListId") FavoriteList list) {
        favoriteListService.deleteFavoriteList(list);
    }

    /**
     * Members are read from what getFavoriteList returns instead of from the converted list
     * directly, so whatever that call does first also applies here.
     */
    @GET
    @Path("/{favoriteListId}/members")
    public List<Member> getMembers(@PathParam("favoriteListId") FavoriteList list) {
        return favoriteListService.getFavoriteList(list).members;
    }

    @POST
    @Path("/{favoriteListId}/members")
    public Member addMember(@PathParam("favoriteListId") FavoriteList list, Member member) {
        return favoriteListService.addMember(list, member);
    }

    /**
     * memberId is matched by FavoriteListService inside the list, not looked up in PollenStore.
     */
    @GET
    @Path("/{favoriteListId}/members/{memberId}")
    public Member getMember(@PathParam("favoriteListId") FavoriteList list, @PathParam("memberId") String memberId) {
        return favoriteListService.getMember(list, memberId);
    }

    /**
     * POST and PUT share editMember; the body carries the changes.
     */
    @POST
    @Path("/{favoriteListId}/members/{memberId}")
    public Member editMemberPost(@PathParam("favoriteListId") FavoriteList list, @PathParam("memberId") String memberId,
                                 Member changes) {
        return favoriteListService.editMember(list, memberId, changes);
    }

    @PUT
    @Path("/{favoriteListId}/members/{memberId}")
    public Member editMemberPut(@PathParam("favoriteListId") FavoriteList list, @PathParam("memberId") String memberId,
                                Member changes) {
        return favoriteListService.editMember(list, memberId, changes);
    }

    @DELETE
    @Path("/{favoriteListId}/members/{memberId}")
    public void removeMember(@PathParam("favoriteListId") FavoriteList list, @PathParam("memberId") String memberId) {
        favoriteListService.removeMember(list, memberId);
    }

    /**
     * Children come back as Child references holding favoriteListId and weight, not the referenced
     * lists themselves.
     */
    @GET
    @Path("/{favoriteListId}/children")
    public List<Child> getChildrenLists(@PathParam("favoriteListId") FavoriteList list) {
        return favoriteListService.getFavoriteList(list).children;
    }

    @POST
    @Path("/{favoriteListId}/children")
    public Child addChildList(@PathParam("favoriteListId") FavoriteList list, Child child) {
        return favoriteListService.addChildList(list, child);
    }

    @GET
    @Path("/{favoriteListId}/children/{childId}")
    public Child getChildList(@PathParam("favoriteListId") FavoriteList list, @PathParam("childId") String childId) {
        return favoriteListService.getChildList(list, childId);
    }

    @POST
    @Path("/{favoriteListId}/children/{childId}")
    public Child editChildListPost(@PathParam("favoriteListId") FavoriteList list, @PathParam("childId") String childId,
                                   Child changes) {
        return favoriteListService.editChildList(list, childId, changes);
    }

    @PUT
    @Path("/{favoriteListId}/children/{childId}")
    public Child editChildListPut(@PathParam("favoriteListId") FavoriteList list, @PathParam("childId") String childId,
                                  Child changes) {
        return favoriteListService.editChildList(list, childId, changes);
    }

    @DELETE
    @Path("/{favoriteListId}/children/{childId}")
    public void removeChildList(@PathParam("favoriteListId") FavoriteList list, @PathParam("childId") String childId) {
        favoriteListService.removeChildList(list, childId);
    }

    /**
     * Unlike children, this returns Member objects gathered by FavoriteListService.
     */
    @GET
    @Path("/{favoriteListId}/allChildren")
    public List<Member> getAllChildren(@PathParam("favoriteListId") FavoriteList list) {
        return favoriteListService.getAllChildren(list);
    }

    /**
     * Takes the raw CSV as a text/plain body and returns the members the service produced from it.
     */
    @POST
    @Path("/{favoriteListId}/csv")
    @Consumes(MediaType.TEXT_PLAIN)
    public List<Member> importFavoriteListMembersFromCsv(@PathParam("favoriteListId") FavoriteList list, String csv) {
        return favoriteListService.importFromCsv(list, csv);
    }

    /**
     * Reads url, baseDn and filter from the body and passes them to importFromLdap as its three
     * arguments, in that order.
     */
    @POST
    @Path("/{favoriteListId}/ldap")
    public List<Member> importFavoriteListMembersFromLdap(@PathParam("favoriteListId") FavoriteList list,
                                                          Map<String, String> body) {
        return favoriteListService.importFromLdap(list, body.get("url"), body.get("baseDn"), body.get("filter"));
    }

    /**
     * pollId and voterListId are plain strings here, so unlike path ids they are not resolved or
     * 404-checked by the converter.
     */
    @POST
    @Path("/{favoriteListId}/voterList")
    public List<Member> importFavoriteListMembersFromVoterList(@PathParam("favoriteListId") FavoriteList list,
                                                               Map<String, String> body) {
        return favoriteListService.importFromVoterList(list, body.get("pollId"), body.get("voterListId"));
    }

    /**
     * In JAX-RS matching, the literal /export path outranks the /{favoriteListId} template, so GET
     * /v1/favoriteLists/export reaches this method instead of loading a list with the id export.
     * The result is sent as a downloadable favorite-lists.json.
     */
    @GET
    @Path("/export")
    public Response exportFavoriteLists() {
        return Attachment.of(favoriteListService.exportFavoriteLists(), MediaType.APPLICATION_JSON, "favorite-lists.json");
    }

    /**
     * In the same way, POST /import matches here before the id template; the body is a list of
     * ListFile values.
     */
    @POST
    @Path("/import")
    public List<FavoriteList> importFavoriteLists(List<ListFile> files) {
        return favoriteListService.importFavoriteLists(files);
    }
}
