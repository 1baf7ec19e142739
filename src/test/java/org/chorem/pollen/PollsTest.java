/*
 * Follows one poll from creation to deletion, first without an account and then through a
 * signed-up user. Without an account, every change is authorized by the permission token returned
 * at creation and sent as a query parameter. The checks cover validation, editing, closing,
 * cloning, reopening, choice CRUD, assignment to an account and listing in the v1 and v2 APIs.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;

@QuarkusTest
class PollsTest {

    @Inject
    MockMailbox mailbox;

    @Test
    void pollWithoutSession() {
        // Two questions, the second of which has a DATE choice, so the read below can check both
        // the count and the typed choice.
        Map<String, Object> poll = Map.of("title", "Meeting", "questions", List.of(
                Map.of("title", "Topic", "choices", List.of(Map.of("choiceValue", "A"), Map.of("choiceValue", "B"))),
                Map.of("title", "Day", "choices", List.of(Map.of("choiceType", "DATE", "choiceValue", "2027-01-04")))));
        var created = TestSupport.createPoll(json(), poll);
        String id = created.path("id");
        String permission = created.path("permission");
        String path = "/v1/polls/" + id;
        // The public read must not expose the permission token.
        var read = json().get(path).then().statusCode(200).body("questions", hasSize(2))
                .body("questions[1].choices[0].choiceType", equalTo("DATE")).body("$", not(hasItem("permission"))).extract();
        String questionId = read.path("questions[0].id");
        // The edit names the first question by id and omits the second, and the poll still has two
        // questions afterwards.
        Map<String, Object> edited = Map.of("title", "Renamed", "questions", List.of(Map.of("id", questionId, "title", "Subject")));
        json().body(edited).queryParam("permission", "other").post(path).then().statusCode(403);
        json().body(edited).queryParam("permission", permission).put(path).then().statusCode(200)
                .body("title", equalTo("Renamed")).body("questions[0].title", equalTo("Subject")).body("questions", hasSize(2));
        // A poll without questions is rejected, and so is one whose begin date falls after its end
        // date.
        json().body(Map.of("title", "Empty", "questions", List.of())).post("/v1/polls").then().statusCode(400);
        json().body(Map.of("title", "Dates", "beginDate", "2027-01-02T00:00:00Z", "endDate", "2027-01-01T00:00:00Z",
                "questions", List.of(Map.of("title", "Q")))).post("/v1/polls").then().statusCode(400);

        String choices = path + "/questions/" + questionId + "/choices";
        json().queryParam("permission", permission).put(path + "/close").then().statusCode(200).body("closed", equalTo(true));
        // A closed poll refuses new choices with 409, and closing it a second time also gets 409.
        json().queryParam("permission", permission).body(Map.of("choiceValue", "C")).post(choices).then().statusCode(409);
        json().queryParam("permission", permission).put(path + "/close").then().statusCode(409);
        // The clone keeps the edited title but starts open, even though the source poll is closed.
        String cloneId = json().queryParam("permission", permission).post(path + "/clone").then().statusCode(200).extract().path("id");
        json().get("/v1/polls/" + cloneId).then().statusCode(200).body("closed", equalTo(false)).body("title", equalTo("Renamed"));
        json().queryParam("permission", permission).put(path + "/reopen").then().statusCode(200).body("closed", equalTo(false));
        String choiceId = json().queryParam("permission", permission).body(Map.of("choiceValue", "C")).post(choices)
                .then().statusCode(200).extract().path("id");

        // Choices come back in insertion order, with the added C after A and B.
        json().get(choices).then().statusCode(200).body("choiceValue", equalTo(List.of("A", "B", "C")));
        json().get(choices + "/" + choiceId).then().statusCode(200).body("choiceValue", equalTo("C"));
        json().get(choices + "/unknown").then().statusCode(404);
        json().queryParam("permission", permission).body(Map.of("choiceValue", "D")).put(choices + "/" + choiceId)
                .then().statusCode(200).body("choiceValue", equalTo("D"));
        // Changing a choice without the permission gets 403.
        json().body(Map.of("choiceValue", "E")).post(choices + "/" + choiceId).then().statusCode(403);
        json().queryParam("permission", permission).delete(choices + "/" + choiceId).then().statusCode(204);
        json().get(choices).then().body("", hasSize(2));

        String token = TestSupport.signUp(mailbox, "creator@pollen.test");
        // Assigning the anonymous poll to the account also needs its permission token.
        as(token).queryParam("permission", "other").put(path + "/assign").then().statusCode(403);
        as(token).queryParam("permission", permission).put(path + "/assign").then().statusCode(200);
        String ownId = TestSupport.createPoll(as(token), TestSupport.poll("FREE", 1, "X")).path("id");
        // Makes the unvalidated address a voter of another poll. The exact list below, [id,
        // ownId], shows that this poll is not listed for the account.
        var other = TestSupport.createPoll(json(), TestSupport.poll("RESTRICTED", 1, "Y"));
        json().queryParam("permission", (String) other.path("permission")).body(List.of(Map.of("name", "L", "members",
                List.of(Map.of("name", "I", "email", "unproven@pollen.test"))))).put("/v1/polls/" + other.path("id") + "/voterLists");
        as(token).body(Map.of("email", "unproven@pollen.test")).post("/v1/users/me/emails").then().statusCode(200);
        as(token).get("/v1/polls").then().statusCode(200).body("id", equalTo(List.of(id, ownId)));
        // v2 also returns the creator's id, which v1 is not checked for.
        as(token).get("/v2/polls").then().statusCode(200).body("id", hasItem(ownId)).body("creatorId[0]", not(nullValue()));
        // Once the poll is assigned, its owner can delete it with the Bearer token alone, without
        // the permission.
        as(token).delete(path).then().statusCode(204);
        json().get(path).then().statusCode(404);
    }
}
