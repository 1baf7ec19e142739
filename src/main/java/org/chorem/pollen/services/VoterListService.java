/*
 * Administers a poll's voter lists and their members and mails voting invitations. Each public
 * method runs the poll-admin check, through getVoterList or getVoterLists, before reading or
 * changing anything. saveVoters replaces the poll's whole set of lists, while the other methods
 * change one list or member and then save the enclosing list, since members are stored inside it.
 * A member's id and permission token survive edits, and the token is what the invitation link
 * carries.
 */
package org.chorem.pollen.services;

import io.quarkus.mailer.Mail;
import io.quarkus.mailer.Mailer;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.ClientErrorException;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.VoterList;
import org.chorem.pollen.persistence.VoterList.VoterListMember;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.chorem.pollen.services.PollService.part;

@ApplicationScoped
public class VoterListService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    PollService pollService;

    @Inject
    Mailer mailer;

    @ConfigProperty(name = "pollen.ui-url")
    String uiUrl;

    /**
     * Existing lists whose id is missing from the input are deleted; lists with a matching id are
     * updated in place, and the rest are created. Example: stored A and B with input A and C (no
     * id) deletes B, updates A and creates C.
     */
    public List<VoterList> saveVoters(Poll poll, List<VoterList> lists) {
        List<VoterList> existing = getVoterLists(poll);
        Set<String> kept = lists.stream().map(list -> list.id).collect(Collectors.toSet());
        existing.stream().filter(list -> !kept.contains(list.id)).forEach(store::delete);
        return lists.stream().map(list -> {
            VoterList saved = existing.stream().filter(old -> old.id.equals(list.id)).findFirst().orElseGet(VoterList::new);
            saved.pollId = poll.id;
            saved.name = list.name;
            saved.weight = list.weight;
            // merged reads saved.members while it still holds the stored members, because the
            // assignment happens only after collect; the mutable ArrayList lets addMember append
            // later.
            saved.members = list.members.stream().map(member -> merged(saved, member))
                    .collect(Collectors.toCollection(ArrayList::new));
            return store.save(saved);
        }).toList();
    }

    public List<VoterList> getVoterLists(Poll poll) {
        security.checkPollAdmin(poll);
        return pollService.parts(poll, VoterList.class);
    }

    public VoterList getVoterList(Poll poll, VoterList list) {
        security.checkPollAdmin(poll);
        return part(poll, list);
    }

    public VoterList editVoterList(Poll poll, VoterList list, VoterList changes) {
        // Only name and weight change; members are left untouched.
        getVoterList(poll, list).name = changes.name;
        list.weight = changes.weight;
        return store.save(list);
    }

    public void deleteVoterList(Poll poll, VoterList list) {
        store.delete(getVoterList(poll, list));
    }

    public List<VoterListMember> getMembers(Poll poll) {
        return getVoterLists(poll).stream().flatMap(list -> list.members.stream()).toList();
    }

    public VoterListMember addMember(Poll poll, VoterList list, VoterListMember member) {
        // A member's email must be unique within this list (409), but null emails never clash, and
        // other lists are not checked.
        if (getVoterList(poll, list).members.stream().anyMatch(other -> member.email != null && member.email.equals(other.email))) {
            throw new ClientErrorException(409);
        }
        // The server assigns the id and token, and invitationDate is cleared so sendInvitations
        // treats the member as not yet invited.
        member.id = PollenSecurity.newToken();
        member.permission = PollenSecurity.newToken();
        member.invitationDate = null;
        list.members.add(member);
        store.save(list);
        return member;
    }

    public VoterListMember getMember(Poll poll, VoterList list, String memberId) {
        return PollService.find(getVoterList(poll, list).members, member -> member.id.equals(memberId));
    }

    public VoterListMember editMember(Poll poll, VoterList list, String memberId, VoterListMember changes) {
        VoterListMember member = getMember(poll, list, memberId);
        member.name = changes.name;
        member.email = changes.email;
        // id, permission and invitationDate are kept, so changing the email does not send a new
        // invitation.
        member.weight = changes.weight;
        store.save(list);
        return member;
    }

    public void deleteMember(Poll poll, VoterList list, String memberId) {
        list.members.remove(getMember(poll, list, memberId));
        store.save(list);
    }

    public VoterList sendInvitations(Poll poll, VoterList list, boolean again) {
        // Without again, only members never invited are mailed. Members whose email fails isEmail
        // keep a null date and stay pending.
        getVoterList(poll, list).members.stream().filter(member -> again || member.invitationDate == null)
                .forEach(member -> invite(poll, member));
        return store.save(list);
    }

    public VoterListMember sendInvitation(Poll poll, VoterList list, String memberId, boolean again) {
        VoterListMember member = getMember(poll, list, memberId);
        // A member already invited gets 409 unless again is set.
        if (!again && member.invitationDate != null) {
            throw new ClientErrorException(409);
        }
        invite(poll, member);
        store.save(list);
        return member;
    }

    public List<ListFile> exportVoterLists(Poll poll) {
        return getVoterLists(poll).stream().map(list -> ListFile.of(list.name, list.members)).toList();
    }

    public List<String> getInvalidEmails(Poll poll) {
        // Members without an email are included as null, and distinct leaves one entry per value.
        return getMembers(poll).stream().map(member -> member.email).filter(email -> !UserService.isEmail(email))
                .distinct().toList();
    }

    private void invite(Poll poll, VoterListMember member) {
        // Addresses that fail isEmail are skipped without error and leave invitationDate unset.
        if (!UserService.isEmail(member.email)) {
            return;
        }
        mailer.send(Mail.withText(member.email, "Pollen: you are invited to vote on " + poll.title,
                "Vote on " + poll.title + ": " + uiUrl + "/polls/" + poll.id + "/vote?permission=" + member.permission));
        // The date is set only once mailer.send has returned.
        member.invitationDate = Instant.now();
    }

    /**
     * A member matches a stored one by id or by the same non-null email. A match keeps the stored
     * id, token and invitation date, so a member resent without an id but with the same email
     * keeps a working invitation link.
     */
    private static VoterListMember merged(VoterList list, VoterListMember member) {
        VoterListMember old = list.members.stream().filter(other -> other.id.equals(member.id)
                || other.email != null && other.email.equals(member.email)).findFirst().orElse(null);
        member.id = old == null ? PollenSecurity.newToken() : old.id;
        member.permission = old == null ? PollenSecurity.newToken() : old.permission;
        member.invitationDate = old == null ? null : old.invitationDate;
        return member;
    }
}
