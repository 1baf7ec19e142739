/*
 * Decides, for one request, who the caller is and what the caller may do. The caller's session
 * comes from a Bearer token in the Authorization header and is cached for the rest of the request,
 * and the user, administrator and poll checks all build on it. A caller can also prove rights on a
 * poll, resource or voter list member by sending that entity's token as the request's permission
 * parameter. The check methods throw 403 on refusal, while requireUser throws 401 when nobody is
 * signed in.
 */
package org.chorem.pollen.services;

import io.vertx.ext.web.RoutingContext;
import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.NotAuthorizedException;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.UserSession;
import org.chorem.pollen.persistence.VoterList;
import org.chorem.pollen.persistence.VoterList.VoterListMember;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@RequestScoped
public class PollenSecurity {

    @Inject
    RoutingContext context;

    @Inject
    PollenStore store;

    /**
     * Null until session() first runs, then an Optional that is empty when no valid session was
     * found, so the header is looked up at most once per request.
     */
    private Optional<UserSession> session;

    public static String newToken() {
        return UUID.randomUUID().toString();
    }

    public static void check(boolean allowed) {
        if (!allowed) {
            throw new ForbiddenException();
        }
    }

    public Optional<UserSession> session() {
        if (session == null) {
            String header = context.request().getHeader("Authorization");
            // Only headers starting with "Bearer " count, and the seven characters of that prefix
            // are cut off and the rest trimmed to get the session id. An id with no stored session
            // also yields an empty Optional, because map turns a null lookup into empty.
            session = Optional.ofNullable(header).filter(h -> h.startsWith("Bearer "))
                    .map(h -> store.get(UserSession.class, h.substring(7).trim()));
        }
        return session;
    }

    public PollenUser user() {
        return session().map(s -> store.get(PollenUser.class, s.userId)).orElse(null);
    }

    public PollenUser requireUser() {
        PollenUser user = user();
        if (user == null) {
            throw new NotAuthorizedException("Bearer");
        }
        return user;
    }

    public boolean isUser(String userId) {
        return user() != null && user().id.equals(userId);
    }

    public boolean isAdministrator() {
        return user() != null && user().administrator;
    }

    /**
     * requireUser runs first so an anonymous caller gets 401 rather than 403.
     */
    public void checkAdministrator() {
        requireUser();
        check(isAdministrator());
    }

    public void checkSelfOrAdministrator(PollenUser user) {
        requireUser();
        check(isUser(user.id) || isAdministrator());
    }

    /**
     * A null permission never matches, and neither does a request without the parameter.
     */
    public boolean hasPermission(String permission) {
        return permission != null && permission.equals(context.request().getParam("permission"));
    }

    public boolean isPollAdmin(Poll poll) {
        return isAdministrator() || isUser(poll.creatorId) || hasPermission(poll.permission);
    }

    /**
     * Finds the caller's voter list member for this poll: either the member's token equals the
     * permission parameter, or its email is one of the signed-in user's validated addresses, with
     * unvalidated ones ignored. Returns the first match across all the poll's lists, or null.
     */
    public VoterListMember member(Poll poll) {
        Set<String> emails = user() == null ? Set.of() : user().emailAddresses.stream()
                .filter(address -> address.validated).map(address -> address.email).collect(Collectors.toSet());
        return store.list(VoterList.class, list -> poll.id.equals(list.pollId)).stream()
                .flatMap(list -> list.members.stream())
                .filter(member -> hasPermission(member.permission) || emails.contains(member.email))
                .findFirst().orElse(null);
    }

    /**
     * Free polls accept anyone as a voter; other poll types need a matching voter list member.
     */
    public boolean isPollVoter(Poll poll) {
        return poll.pollType == Poll.PollType.FREE || member(poll) != null;
    }

    public void checkPollAdmin(Poll poll) {
        check(isPollAdmin(poll));
    }

    public void checkPollReader(Poll poll) {
        check(isPollAdmin(poll) || isPollVoter(poll));
    }

    /**
     * Passes when the caller holds the given token, is the given user, or administers the poll.
     */
    public void checkOwner(Poll poll, String userId, String permission) {
        check(hasPermission(permission) || isUser(userId) || isPollAdmin(poll));
    }
}
