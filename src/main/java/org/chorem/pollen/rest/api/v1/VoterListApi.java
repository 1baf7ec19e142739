/*
 * Voter list endpoints under /v1/polls/{pollId}. They save all lists at once, read, edit and
 * delete one list, manage a list's members, send or resend invitations to a whole list or to one
 * member, and export the lists as JSON. Lists arrive as VoterList objects converted from the path.
 * Members are addressed by a plain string id passed along with their list. Every handler is one
 * call into the voter list service, and each send and resend pair differs only in the boolean
 * passed last.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.VoterList;
import org.chorem.pollen.persistence.VoterList.VoterListMember;
import org.chorem.pollen.services.VoterListService;

import java.util.List;

@Path("/v1/polls/{pollId}")
public class VoterListApi {

    @Inject
    VoterListService voterListService;

    /**
     * PUT /voterLists takes the full set of lists in the body and answers with the list of lists
     * that saveVoters returns.
     */
    @PUT
    @Path("/voterLists")
    public List<VoterList> saveVoters(@PathParam("pollId") Poll poll, List<VoterList> lists) {
        return voterListService.saveVoters(poll, lists);
    }

    @GET
    @Path("/voterLists")
    public List<VoterList> getVoterLists(@PathParam("pollId") Poll poll) {
        return voterListService.getVoterLists(poll);
    }

    @GET
    @Path("/voterLists/{voterListId}")
    public VoterList getVoterList(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list) {
        return voterListService.getVoterList(poll, list);
    }

    /**
     * POST and PUT edit a list the same way, passing the stored list and the body as the changes.
     */
    @POST
    @Path("/voterLists/{voterListId}")
    public VoterList editVoterListPost(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                       VoterList changes) {
        return voterListService.editVoterList(poll, list, changes);
    }

    @PUT
    @Path("/voterLists/{voterListId}")
    public VoterList editVoterListPut(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                      VoterList changes) {
        return voterListService.editVoterList(poll, list, changes);
    }

    @DELETE
    @Path("/voterLists/{voterListId}")
    public void deleteVoterList(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list) {
        voterListService.deleteVoterList(poll, list);
    }

    /**
     * Returns members across the whole poll, unlike the overload below, which reads the members of
     * one list.
     */
    @GET
    @Path("/members")
    public List<VoterListMember> getMembers(@PathParam("pollId") Poll poll) {
        return voterListService.getMembers(poll);
    }

    /**
     * Reads members from the list returned by getVoterList rather than from the converted path
     * parameter, so the result follows whatever that service call returns.
     */
    @GET
    @Path("/voterLists/{voterListId}/members")
    public List<VoterListMember> getMembers(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list) {
        return voterListService.getVoterList(poll, list).members;
    }

    /**
     * Adds the member from the body to the given list and returns the member that the service
     * hands back.
     */
    @POST
    @Path("/voterLists/{voterListId}/members")
    public VoterListMember addMember(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                     VoterListMember member) {
        return voterListService.addMember(poll, list, member);
    }

    @GET
    @Path("/voterLists/{voterListId}/members/{memberId}")
    public VoterListMember getMember(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                     @PathParam("memberId") String memberId) {
        return voterListService.getMember(poll, list, memberId);
    }

    /**
     * POST and PUT both call editMember with the member id and the body as the changes.
     */
    @POST
    @Path("/voterLists/{voterListId}/members/{memberId}")
    public VoterListMember editMemberPost(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                          @PathParam("memberId") String memberId, VoterListMember changes) {
        return voterListService.editMember(poll, list, memberId, changes);
    }

    @PUT
    @Path("/voterLists/{voterListId}/members/{memberId}")
    public VoterListMember editMemberPut(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                         @PathParam("memberId") String memberId, VoterListMember changes) {
        return voterListService.editMember(poll, list, memberId, changes);
    }

    @DELETE
    @Path("/voterLists/{voterListId}/members/{memberId}")
    public void deleteMember(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                             @PathParam("memberId") String memberId) {
        voterListService.deleteMember(poll, list, memberId);
    }

    /**
     * Send and resend call the same service method, with false here and true in
     * resendInvitationVoterList.
     */
    @GET
    @Path("/voterLists/{voterListId}/sendInvitation")
    public VoterList sendInvitationVoterList(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list) {
        return voterListService.sendInvitations(poll, list, false);
    }

    @GET
    @Path("/voterLists/{voterListId}/resendInvitation")
    public VoterList resendInvitationVoterList(@PathParam("pollId") Poll poll,
                                               @PathParam("voterListId") VoterList list) {
        return voterListService.sendInvitations(poll, list, true);
    }

    /**
     * Counterpart of the list invitation pair for a single member, again passing false to send and
     * true to resend.
     */
    @GET
    @Path("/voterLists/{voterListId}/members/{memberId}/sendInvitation")
    public VoterListMember sendInvitationMember(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                                @PathParam("memberId") String memberId) {
        return voterListService.sendInvitation(poll, list, memberId, false);
    }

    @GET
    @Path("/voterLists/{voterListId}/members/{memberId}/resendInvitation")
    public VoterListMember resendInvitationMember(@PathParam("pollId") Poll poll, @PathParam("voterListId") VoterList list,
                                                  @PathParam("memberId") String memberId) {
        return voterListService.sendInvitation(poll, list, memberId, true);
    }

    /**
     * Builds an attachment from the exported voter lists with the JSON type and a file name taken
     * from the poll id, for example voter-lists-7.json for poll 7.
     */
    @GET
    @Path("/voterLists/export")
    public Response exportFavoriteLists(@PathParam("pollId") Poll poll) {
        return Attachment.of(voterListService.exportVoterLists(poll), MediaType.APPLICATION_JSON,
                "voter-lists-" + poll.id + ".json");
    }
}
