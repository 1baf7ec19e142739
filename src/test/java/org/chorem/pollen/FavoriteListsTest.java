/*
 * Exercises the favorite-list HTTP API from end to end: members, nested child lists, CSV and LDAP
 * imports, copying a poll's voter list, and JSON export and import. Each test signs up fresh
 * accounts through TestSupport and then sends Bearer-authenticated requests. Later requests build
 * their paths from ids returned by earlier ones, so the steps within each test must run in the
 * order written.
 */
package org.chorem.pollen;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;

@QuarkusTest
class FavoriteListsTest {

    @Inject
    MockMailbox mailbox;

    /**
     * Creates a list that has only a name and returns its id. The 200 assertion stops the test
     * here if creation fails, instead of letting a null id slip into later paths.
     */
    private static String create(String token, String name) {
        return as(token).body(Map.of("name", name)).post("/v1/favoriteLists").then().statusCode(200).extract().path("id");
    }

    @Test
    void listsMembersAndChildren() {
        String token = TestSupport.signUp(mailbox, "owner@pollen.test");
        String other = TestSupport.signUp(mailbox, "stranger@pollen.test");
        String listId = create(token, "Friends");
        String list = "/v1/favoriteLists/" + listId;
        // A signed-in user who does not own the list is refused with 403.
        as(other).get(list).then().statusCode(403);
        String memberId = as(token).body(Map.of("name", "Bob", "email", "bob@pollen.test")).post(list + "/members")
                .then().statusCode(200).extract().path("id");
        // The email alone makes a member a duplicate, so a different name with the same address
        // still gets 409.
        as(token).body(Map.of("name", "Bob2", "email", "bob@pollen.test")).post(list + "/members").then().statusCode(409);
        // The update keeps Bob's email, so it does not clash with the member it replaces.
        as(token).body(Map.of("name", "Robert", "email", "bob@pollen.test", "weight", 2)).put(list + "/members/" + memberId)
                .then().statusCode(200).body("name", equalTo("Robert"));
        as(token).body(Map.of("name", "Joe", "email", "joe@pollen.test")).post(list + "/members").then().statusCode(200);
        // Posting to the list's own path renames the list rather than adding anything to it.
        as(token).body(Map.of("name", "Best friends")).post(list).then().statusCode(200).body("name", equalTo("Best friends"));

        String childId = create(token, "Child");
        String grandchildId = create(token, "Grandchild");
        // These setup calls do not assert a status, so a failure here only shows up later in the
        // allChildren check.
        as(token).body(Map.of("name", "Joe", "email", "joe@pollen.test")).post("/v1/favoriteLists/" + childId + "/members");
        as(token).body(Map.of("name", "Kim", "email", "kim@pollen.test")).post("/v1/favoriteLists/" + grandchildId + "/members");
        // This builds the chain list, then child, then grandchild. Linking the grandchild back to
        // the root would close a cycle, so that link gets 409.
        as(token).body(Map.of("favoriteListId", childId, "weight", 1)).post(list + "/children").then().statusCode(200);
        as(token).body(Map.of("favoriteListId", grandchildId)).post("/v1/favoriteLists/" + childId + "/children").then().statusCode(200);
        as(token).body(Map.of("favoriteListId", listId)).post("/v1/favoriteLists/" + grandchildId + "/children").then().statusCode(409);
        // allChildren merges the members of the list and of every descendant list. Joe belongs to
        // both the root and the child list but appears once, which gives exactly bob, joe and kim
        // in that order.
        as(token).get(list + "/allChildren").then().statusCode(200)
                .body("email", equalTo(List.of("bob@pollen.test", "joe@pollen.test", "kim@pollen.test")));
        // /children returns only the direct link, so there is one entry. Its id belongs to the
        // link, not to the child list, and the update and delete below address the link by it.
        String link = as(token).get(list + "/children").then().statusCode(200).body("", hasSize(1)).extract().path("[0].id");
        // RestAssured reads JSON decimals as floats, which is why the weight is compared with
        // 3.0f.
        as(token).body(Map.of("favoriteListId", childId, "weight", 3)).put(list + "/children/" + link)
                .then().statusCode(200).body("weight", equalTo(3.0f));
        as(token).delete(list + "/children/" + link).then().statusCode(204);
        as(token).delete(list + "/members/" + memberId).then().statusCode(204);
        as(token).get(list + "/members").then().body("email", equalTo(List.of("joe@pollen.test")));
        // Deleting the grandchild list also drops the link that child held to it, so child ends
        // with no children.
        as(token).delete("/v1/favoriteLists/" + grandchildId).then().statusCode(204);
        as(token).get("/v1/favoriteLists/" + childId + "/children").then().body("", hasSize(0));
    }

    @Test
    void imports() throws Exception {
        String token = TestSupport.signUp(mailbox, "importer@pollen.test");
        String list = "/v1/favoriteLists/" + create(token, "Imported");
        as(token).contentType("text/plain").body("a@pollen.test\nBea, b@pollen.test\nCid,c@pollen.test,2\n").post(list + "/csv")
                .then().statusCode(200).body("name", equalTo(List.of("a@pollen.test", "Bea", "Cid"))).body("[2].weight", equalTo(2.0f));
        // A single line without an address fails the whole upload with 400, and the message names
        // the failing line.
        as(token).contentType("text/plain").body("d@pollen.test\nno address here").post(list + "/csv")
                .then().statusCode(400).body(containsString("line 2"));

        // The in-memory directory listens on port 0 so that it picks a free port, which
        // getListenPort reads back. It holds two inetOrgPerson entries under the base DN.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=pollen,dc=test");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=pollen,dc=test", "objectClass: domain", "dc: pollen");
        server.add("dn: cn=Lea,dc=pollen,dc=test", "objectClass: inetOrgPerson", "cn: Lea", "sn: L", "mail: lea@pollen.test");
        server.add("dn: cn=Max,dc=pollen,dc=test", "objectClass: inetOrgPerson", "cn: Max", "sn: M", "mail: max@pollen.test");
        server.startListening();
        try {
            // Member names are expected from the entries' cn values, Lea and Max.
            as(token).body(Map.of("url", "ldap://localhost:" + server.getListenPort(), "baseDn", "dc=pollen,dc=test"))
                    .post(list + "/ldap").then().statusCode(200).body("name", equalTo(List.of("Lea", "Max")));
        } finally {
            // Shutting the server down in finally closes the listener even when the assertion
            // fails.
            server.shutDown(true);
        }
        // Nothing listens on localhost port 1, and the import answers 400.
        as(token).body(Map.of("url", "ldap://localhost:1", "baseDn", "dc=pollen,dc=test")).post(list + "/ldap").then().statusCode(400);
        // This host is expected to be refused with 403, a different answer from the unreachable
        // localhost port above.
        as(token).body(Map.of("url", "ldap://ldap.example.invalid", "baseDn", "dc=pollen,dc=test")).post(list + "/ldap")
                .then().statusCode(403);

        // The poll is created without an account, so only its permission token can authorize
        // reading its voter lists.
        var poll = TestSupport.createPoll(json(), TestSupport.poll("RESTRICTED", 1, "A"));
        // The PUT replaces the poll's voter lists with one list holding Vic, and the id of the
        // first returned list is kept.
        String voterListId = json().queryParam("permission", (String) poll.path("permission"))
                .body(List.of(Map.of("name", "Voters", "members", List.of(Map.of("name", "Vic", "email", "vic@pollen.test")))))
                .put("/v1/polls/" + poll.path("id") + "/voterLists").then().extract().path("[0].id");
        // The same request without the poll's permission parameter gets 403. With the parameter,
        // Vic is appended to the favorite list.
        as(token).body(Map.of("pollId", poll.path("id"), "voterListId", voterListId)).post(list + "/voterList").then().statusCode(403);
        as(token).queryParam("permission", (String) poll.path("permission")).body(Map.of("pollId", poll.path("id"), "voterListId", voterListId))
                .post(list + "/voterList").then().statusCode(200).body("email", equalTo(List.of("vic@pollen.test")));

        List<Object> exported = as(token).get("/v1/favoriteLists/export").then().statusCode(200)
                .header("Content-Disposition", containsString("favorite-lists.json")).extract().path("");
        String again = TestSupport.signUp(mailbox, "again@pollen.test");
        // The exported list carries six members: a, Bea and Cid from the CSV, Lea and Max from
        // LDAP, and Vic from the voter list.
        as(again).body(exported).post("/v1/favoriteLists/import").then().statusCode(200).body("[0].members", hasSize(6));
        // The second account's export must equal the first one exactly, so nothing in the exported
        // form may differ between the two accounts.
        as(again).get("/v1/favoriteLists/export").then().body("", equalTo(exported));
    }
}
