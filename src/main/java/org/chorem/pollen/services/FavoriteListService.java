/*
 * Manages favorite lists, which are per-user address books holding members (name, email, weight)
 * and weighted links to other lists. Every public method that takes a list goes through
 * getFavoriteList, which passes ownership by the caller to PollenSecurity.check. Changes are
 * persisted by saving the whole list. All imports (CSV, LDAP, a poll's voter list or exported
 * files) feed addMembers, which keeps emails unique within a list. Child links form a graph that
 * tree walks, and checkChild uses that walk to refuse links that would close a cycle.
 */
package org.chorem.pollen.services;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import org.chorem.pollen.persistence.FavoriteList;
import org.chorem.pollen.persistence.FavoriteList.Child;
import org.chorem.pollen.persistence.Member;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.VoterList;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import static org.chorem.pollen.services.UserService.isBlank;
import static org.chorem.pollen.services.UserService.isEmail;

@ApplicationScoped
public class FavoriteListService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    /**
     * When pollen.ldap-hosts is unset, importFromLdap treats the allow-list as empty.
     */
    @ConfigProperty(name = "pollen.ldap-hosts")
    Optional<List<String>> ldapHosts;

    public List<FavoriteList> getFavoriteLists() {
        String userId = security.requireUser().id;
        return store.list(FavoriteList.class, list -> userId.equals(list.ownerId));
    }

    public FavoriteList createFavoriteList(String name) {
        if (isBlank(name)) {
            throw new BadRequestException();
        }
        FavoriteList list = new FavoriteList();
        list.ownerId = security.requireUser().id;
        list.name = name;
        return store.save(list);
    }

    public FavoriteList getFavoriteList(FavoriteList list) {
        PollenSecurity.check(security.requireUser().id.equals(list.ownerId));
        return list;
    }

    public FavoriteList editFavoriteList(FavoriteList list, String name) {
        getFavoriteList(list).name = name;
        return store.save(list);
    }

    public void deleteFavoriteList(FavoriteList list) {
        // Before deleting, strips child links to this list from the caller's lists and saves only
        // the lists whose children actually changed, since removeIf reports whether it removed
        // anything.
        getFavoriteLists().stream().filter(other -> other.children.removeIf(child -> child.favoriteListId.equals(list.id)))
                .forEach(store::save);
        store.delete(getFavoriteList(list));
    }

    public Member addMember(FavoriteList list, Member member) {
        // A duplicate email gives 409 here, whereas the bulk imports skip duplicates silently in
        // addMembers.
        if (getFavoriteList(list).members.stream().anyMatch(other -> other.email.equals(member.email))) {
            throw new ClientErrorException(409);
        }
        addMembers(list, List.of(member));
        return member;
    }

    public Member getMember(FavoriteList list, String memberId) {
        return PollService.find(getFavoriteList(list).members, member -> member.id.equals(memberId));
    }

    public Member editMember(FavoriteList list, String memberId, Member changes) {
        Member member = getMember(list, memberId);
        // Copies name, email and weight from changes onto the stored member, which keeps its id.
        member.name = changes.name;
        member.email = changes.email;
        member.weight = changes.weight;
        store.save(list);
        return member;
    }

    public void removeMember(FavoriteList list, String memberId) {
        list.members.remove(getMember(list, memberId));
        store.save(list);
    }

    public Child addChildList(FavoriteList list, Child child) {
        getFavoriteList(list);
        // checkChild verifies that the target exists, is owned by the caller and does not reach
        // back to this list. Any id the client sent is replaced with a fresh token.
        checkChild(list, child);
        child.id = PollenSecurity.newToken();
        list.children.add(child);
        store.save(list);
        return child;
    }

    public Child getChildList(FavoriteList list, String childId) {
        return PollService.find(getFavoriteList(list).children, child -> child.id.equals(childId));
    }

    public Child editChildList(FavoriteList list, String childId, Child changes) {
        Child child = getChildList(list, childId);
        // The new target is validated like a fresh link. The child keeps its id, and only its
        // target and weight change.
        checkChild(list, changes);
        child.favoriteListId = changes.favoriteListId;
        child.weight = changes.weight;
        store.save(list);
        return child;
    }

    public void removeChildList(FavoriteList list, String childId) {
        list.children.remove(getChildList(list, childId));
        store.save(list);
    }

    public List<Member> getAllChildren(FavoriteList list) {
        getFavoriteList(list);
        // Walks this list and every reachable child list in breadth-first order and keeps the
        // first member seen per email, so the root's own entries win. Example: the root holds
        // email A with weight 2, and a child holds A with weight 1 plus B. The result is A with
        // weight 2, then B. Link weights are not applied.
        return List.copyOf(tree(list).stream().flatMap(each -> each.members.stream())
                .collect(Collectors.toMap(member -> member.email, member -> member, (first, other) -> first, LinkedHashMap::new))
                .values());
    }

    public List<Member> importFromCsv(FavoriteList list, String csv) {
        getFavoriteList(list);
        List<Member> members = new ArrayList<>();
        // Splits on any line break. Each line is trimmed and cut at commas, ignoring the spaces
        // around them.
        String[] lines = csv.split("\\R");
        for (int index = 0; index < lines.length; index++) {
            String[] fields = lines[index].trim().split("\\s*,\\s*");
            if (lines[index].isBlank()) {
                continue;
            }
            try {
                // One field is a bare email, also used as the name. Two fields are name and email,
                // with weight 1. Three fields add a weight. Example: a line "Ann, E, 2", with E a
                // valid email, gives name Ann, email E and weight 2.0.
                String email = fields[fields.length == 1 ? 0 : 1];
                if (fields.length > 3 || !isEmail(email)) {
                    throw new IllegalArgumentException();
                }
                members.add(member(fields.length == 1 ? email : fields[0], email,
                        fields.length == 3 ? Double.parseDouble(fields[2]) : 1));
            } catch (IllegalArgumentException e) {
                throw badRequest("Bad line " + (index + 1) + ": " + lines[index]);
            }
        }
        return addMembers(list, members);
    }

    public List<Member> importFromLdap(FavoriteList list, String url, String baseDn, String filter) {
        getFavoriteList(list);
        Hashtable<String, String> environment = new Hashtable<>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, url);
        // Binds anonymously. Only cn and mail are requested, from entries across the whole subtree
        // under baseDn.
        environment.put(Context.SECURITY_AUTHENTICATION, "none");
        List<Member> members = new ArrayList<>();
        try {
            // The URL's host must be in the configured allow-list. A malformed URL makes
            // URI.create throw IllegalArgumentException, which the outer catch turns into 400.
            PollenSecurity.check(ldapHosts.orElse(List.of()).contains(URI.create(url).getHost()));
            DirContext context = new InitialDirContext(environment);
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(new String[]{"cn", "mail"});
            NamingEnumeration<SearchResult> results = null;
            try {
                results = context.search(baseDn, isBlank(filter) ? "(mail=*)" : filter, controls);
                while (results.hasMore()) {
                    Attributes attributes = results.next().getAttributes();
                    Attribute mail = attributes.get("mail");
                    if (mail == null) {
                        // BadRequestException is neither a NamingException nor an
                        // IllegalArgumentException, so this message reaches the client unchanged
                        // and the import stops with nothing saved.
                        throw badRequest("LDAP entry without mail");
                    }
                    String email = (String) mail.get();
                    Attribute name = attributes.get("cn");
                    // Attribute.get returns the first value of a multi-valued attribute. A missing
                    // cn falls back to the email as the name.
                    members.add(member(name == null ? email : (String) name.get(), email, 1));
                }
            } finally {
                if (results != null) {
                    results.close();
                }
                context.close();
            }
        } catch (NamingException | IllegalArgumentException e) {
            throw badRequest("LDAP search failed: " + e.getMessage());
        }
        return addMembers(list, members);
    }

    public List<Member> importFromVoterList(FavoriteList list, String pollId, String voterListId) {
        getFavoriteList(list);
        Poll poll = PollService.required(store.get(Poll.class, pollId));
        // Importing requires admin rights on the poll, and part rejects with 404 a voter list that
        // belongs to another poll.
        security.checkPollAdmin(poll);
        VoterList voterList = PollService.required(store.get(VoterList.class, voterListId));
        return addMembers(list, PollService.part(poll, voterList).members.stream()
                .map(member -> member(member.name, member.email, member.weight)).toList());
    }

    public List<ListFile> exportFavoriteLists() {
        // Exports only names and members. Child links are not part of the file.
        return getFavoriteLists().stream().map(list -> ListFile.of(list.name, list.members)).toList();
    }

    public List<FavoriteList> importFavoriteLists(List<ListFile> files) {
        return files.stream().map(file -> {
            // Each file becomes a new list, saved before its members are added. A blank name
            // raises 400 after the lists from earlier files have already been created.
            FavoriteList list = createFavoriteList(file.name());
            addMembers(list, file.members().stream().map(entry -> member(entry.name(), entry.email(), entry.weight())).toList());
            return list;
        }).toList();
    }

    private List<Member> addMembers(FavoriteList list, List<Member> members) {
        List<Member> added = new ArrayList<>();
        for (Member member : members) {
            // Checks against list.members, which grows as members are added, so duplicates inside
            // the incoming batch are skipped too. The list is saved even when nothing was added,
            // and only the added members are returned.
            if (list.members.stream().noneMatch(other -> other.email.equals(member.email))) {
                member.id = PollenSecurity.newToken();
                list.members.add(member);
                added.add(member);
            }
        }
        store.save(list);
        return added;
    }

    private void checkChild(FavoriteList list, Child child) {
        // The target must exist (404) and be owned by the caller. A link gets 409 when the target
        // already reaches this list, which includes linking a list to itself. Example: A has child
        // B, so adding A as B's child fails because tree(A) contains B.
        FavoriteList target = getFavoriteList(PollService.required(store.get(FavoriteList.class, child.favoriteListId)));
        if (tree(target).contains(list)) {
            throw new ClientErrorException(409);
        }
    }

    private List<FavoriteList> tree(FavoriteList root) {
        Map<String, FavoriteList> seen = new LinkedHashMap<>();
        Deque<FavoriteList> todo = new ArrayDeque<>(List.of(root));
        while (!todo.isEmpty()) {
            // pop takes from the head while add appends to the tail, which gives breadth-first
            // order. A list whose id is already in seen is not expanded again, so cycles and
            // shared children do not loop.
            FavoriteList list = todo.pop();
            if (seen.putIfAbsent(list.id, list) == null) {
                list.children.forEach(child -> todo.add(store.get(FavoriteList.class, child.favoriteListId)));
            }
        }
        return List.copyOf(seen.values());
    }

    private static BadRequestException badRequest(String message) {
        return new BadRequestException(Response.status(400).type(MediaType.TEXT_PLAIN).entity(message).build());
    }

    private static Member member(String name, String email, double weight) {
        Member member = new Member();
        member.name = name;
        member.email = email;
        member.weight = weight;
        return member;
    }
}
