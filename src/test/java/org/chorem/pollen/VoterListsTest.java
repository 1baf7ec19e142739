/*
 * Checks voter lists of a GROUP poll end to end in one ordered test: the admin permission returned
 * on creation saves two weighted lists, then members are listed and checked, invitations are
 * mailed, the permissions they carry cast votes, and the weighted and per-list results are read.
 * The export, edits and deletions run last, after the votes and results that depend on the
 * original members.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;

@QuarkusTest
class VoterListsTest {

    /**
     * Captures the run of non-space characters after permission= in an invitation mail, used below
     * as a voter's permission.
     */
    private static final Pattern PERMISSION = Pattern.compile("permission=(\\S+)");

    @Inject
    MockMailbox mailbox;

    @Test
    void groupPollWithWeightedLists() {
        var created = TestSupport.createPoll(json(), TestSupport.poll("GROUP", 1, "A", "B"));
        String id = created.path("id");
        String admin = created.path("permission");
        String path = "/v1/polls/" + id;
        // Staff (weight 1) holds M1 and a member with an unusable email; Board (weight 2) holds M2
        // with member weight 3, figures the weighted result checks later.
        List<Map<String, Object>> lists = List.of(
                Map.of("name", "Staff", "weight", 1, "members", List.of(Map.of("name", "M1", "email", "m1@pollen.test"),
                        Map.of("name", "Bad", "email", "bad-address"))),
                Map.of("name", "Board", "weight", 2, "members", List.of(Map.of("name", "M2", "email", "m2@pollen.test", "weight", 3))));
        // PUT saves both lists at once; the response shows no member permission, and reading the
        // lists without the admin permission gives 403.
        JsonPath saved = json().queryParam("permission", admin).body(lists).put(path + "/voterLists")
                .then().statusCode(200).body("", hasSize(2)).body("[0].members[0].permission", equalTo(null)).extract().jsonPath();
        String staff = path + "/voterLists/" + saved.getString("[0].id");
        String board = path + "/voterLists/" + saved.getString("[1].id");
        json().get(path + "/voterLists").then().statusCode(403);
        json().queryParam("permission", admin).get(staff + "/members").then().statusCode(200).body("name", equalTo(List.of("M1", "Bad")));
        // The poll-wide listing gathers all three members, and invalidEmails reports only the bad
        // address.
        json().queryParam("permission", admin).get(path + "/members").then().statusCode(200).body("", hasSize(3));
        json().queryParam("permission", admin).get(path + "/invalidEmails").then().statusCode(200).body("", equalTo(List.of("bad-address")));
        // An email already in Board is refused there with 409.
        json().queryParam("permission", admin).body(Map.of("name", "Dup", "email", "m2@pollen.test")).post(board + "/members")
                .then().statusCode(409);

        // Clearing the mailbox lets the counts below see only invitation mails.
        mailbox.clear();
        json().queryParam("permission", admin).get(staff + "/sendInvitation").then().statusCode(200);
        json().queryParam("permission", admin).get(board + "/sendInvitation").then().statusCode(200);
        // The repeated send to Board leaves m2 with one mail, so sendInvitation skips members
        // already invited, while resendInvitation mails them again; for a single member,
        // sendInvitation then gives 409.
        json().queryParam("permission", admin).get(board + "/sendInvitation").then().statusCode(200);
        assertEquals(1, mailbox.getMailsSentTo("m1@pollen.test").size());
        assertEquals(1, mailbox.getMailsSentTo("m2@pollen.test").size());
        json().queryParam("permission", admin).get(staff + "/resendInvitation").then().statusCode(200);
        assertEquals(2, mailbox.getMailsSentTo("m1@pollen.test").size());
        String m2 = saved.getString("[1].members[0].id");
        json().queryParam("permission", admin).get(board + "/members/" + m2 + "/sendInvitation").then().statusCode(409);
        json().queryParam("permission", admin).get(board + "/members/" + m2 + "/resendInvitation").then().statusCode(200);

        JsonPath poll = json().queryParam("permission", admin).get(path).then().extract().jsonPath();
        String question = path + "/questions/" + poll.getString("questions[0].id");
        String a = poll.getString("questions[0].choices[0].id");
        String b = poll.getString("questions[0].choices[1].id");
        Map<String, Object> forA = Map.of("choices", List.of(Map.of("choiceId", a, "voteValue", 1)));
        json().queryParam("permission", "wrong").body(forA).post(question + "/votes").then().statusCode(403);
        // Each member's permission comes from the latest mail to that address.
        String p1 = TestSupport.lastMail(mailbox, "m1@pollen.test", PERMISSION).group(1);
        String p2 = TestSupport.lastMail(mailbox, "m2@pollen.test", PERMISSION).group(1);
        json().queryParam("permission", p1).body(forA).post(question + "/votes").then().statusCode(200);
        // One permission votes once per question: the retry gives 409.
        json().queryParam("permission", p1).body(forA).post(question + "/votes").then().statusCode(409);
        json().queryParam("permission", p2).body(Map.of("choices", List.of(Map.of("choiceId", b, "voteValue", 1))))
                .post(question + "/votes").then().statusCode(200);
        // Scores match list weight times member weight: M1's vote for A counts 1×1 = 1, M2's vote
        // for B counts 2×3 = 6.
        json().queryParam("permission", p1).get(question + "/result").then().statusCode(200).body("scores.score", equalTo(List.of(1.0f, 6.0f)));
        // Per-list results come in list order with each list's weight; Board's only vote makes B
        // its winner.
        json().queryParam("permission", admin).get(question + "/groupResult").then().statusCode(200).body("name", equalTo(List.of("Staff", "Board")))
                .body("[1].weight", equalTo(2.0f)).body("[1].result.winners", equalTo(List.of(b)));
        String free = TestSupport.createPoll(json(), TestSupport.poll("FREE", 1, "A")).path("id");
        String freeQuestion = json().get("/v1/polls/" + free).then().extract().path("questions[0].id");
        // On a FREE poll, created here without voter lists, groupResult gives 400.
        json().get("/v1/polls/" + free + "/questions/" + freeQuestion + "/groupResult").then().statusCode(400);

        // The export is an attachment named after the poll id, each member with name, email and
        // weight.
        json().queryParam("permission", admin).get(path + "/voterLists/export").then().statusCode(200)
                .header("Content-Disposition", "attachment; filename=\"voter-lists-" + id + ".json\"")
                .body("[1].name", equalTo("Board")).body("[1].members[0]", equalTo(Map.of("name", "M2", "email", "m2@pollen.test", "weight", 3.0f)));
        String m1 = saved.getString("[0].members[0].id");
        json().queryParam("permission", admin).body(Map.of("name", "M1b", "email", "m1@pollen.test", "weight", 2))
                .put(staff + "/members/" + m1).then().statusCode(200).body("name", equalTo("M1b"));
        // POST on the list path renames it; PUT on a member path updates that member.
        json().queryParam("permission", admin).body(Map.of("name", "Staff2", "weight", 1)).post(staff).then().statusCode(200)
                .body("name", equalTo("Staff2"));
        json().queryParam("permission", admin).delete(staff + "/members/" + m1).then().statusCode(204);
        json().queryParam("permission", admin).get(staff + "/members/" + m1).then().statusCode(404);
        // A member may be added without an email.
        json().queryParam("permission", admin).body(Map.of("name", "No mail")).post(staff + "/members").then().statusCode(200);
        json().queryParam("permission", admin).body(Map.of("name", "M3", "email", "m3@pollen.test")).post(staff + "/members")
                .then().statusCode(200);
        json().queryParam("permission", admin).delete(staff).then().statusCode(204);
        json().queryParam("permission", admin).get(staff).then().statusCode(404);
    }
}
