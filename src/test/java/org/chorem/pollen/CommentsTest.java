/*
 * Exercises comments, reports, export and the Atom feed for one FREE poll through the REST API,
 * with each step building on the data earlier steps left behind. It reaches the same poll under
 * both /v1 and /v2 by swapping the path prefix. Permission tokens returned at creation are passed
 * as a permission query parameter to act as poll admin or comment author, and a user signed up
 * through the mock mailbox supplies a session where one is required.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;

@QuarkusTest
class CommentsTest {

    @Inject
    MockMailbox mailbox;

    @Test
    void commentsReportsExportAndFeed() {
        var created = TestSupport.createPoll(json(), TestSupport.poll("FREE", 1, "A"));
        String admin = created.path("permission");
        String path = "/v1/polls/" + created.path("id");
        JsonPath poll = json().get(path).then().extract().jsonPath();
        String question = path + "/questions/" + poll.getString("questions[0].id");
        String choice = question + "/choices/" + poll.getString("questions[0].choices[0].id");

        var v1 = json().body(Map.of("authorName", "Ann", "text", "Hello")).post(path + "/comments").then().statusCode(200).extract();
        // path.substring(3) drops "/v1", so "/v1/polls/x" becomes "/v2/polls/x".
        json().body(Map.of("authorName", "Bob", "text", "Hi")).post("/v2" + path.substring(3) + "/comments").then().statusCode(200);
        // Whitespace-only text is rejected with 400.
        json().body(Map.of("authorName", "Ann", "text", " ")).post(path + "/comments").then().statusCode(400);
        // Both prefixes list the same poll-level comments in creation order.
        json().get(path + "/comments").then().statusCode(200).body("text", equalTo(List.of("Hello", "Hi")));
        json().get("/v2" + path.substring(3) + "/comments").then().statusCode(200).body("authorName", equalTo(List.of("Ann", "Bob")));
        String onQuestion = json().body(Map.of("authorName", "Cid", "text", "Why?")).post(question + "/comments")
                .then().statusCode(200).extract().path("id");
        // The comment posted on the question appears only under the question's path.
        json().get(question + "/comments").then().body("", hasSize(1));
        // The poll admin's permission may edit another author's comment.
        json().body(Map.of("text", "Because")).queryParam("permission", admin).put(question + "/comments/" + onQuestion)
                .then().statusCode(200).body("text", equalTo("Because"));

        String comment = path + "/comments/" + v1.path("id");
        // A wrong permission gets 403, and POST edits just as PUT does.
        json().queryParam("permission", "other").body(Map.of("text", "Changed")).put(comment).then().statusCode(403);
        json().queryParam("permission", (String) v1.path("permission")).body(Map.of("text", "Changed")).post(comment)
                .then().statusCode(200).body("text", equalTo("Changed"));
        // Casts one vote so the export has a vote to count.
        json().body(Map.of("voterName", "Voter", "choices", List.of(Map.of("choiceId", poll.getString("questions[0].choices[0].id"), "voteValue", 1))))
                .post(question + "/votes").then().statusCode(200);

        // An empty reason gets 400; targetType follows the URL the report was posted to.
        json().body(Map.of("reason", "")).post(path + "/reports").then().statusCode(400);
        String report = json().body(Map.of("reason", "Spam")).post(path + "/reports").then().statusCode(200)
                .body("targetType", equalTo("POLL")).extract().path("id");
        json().body(Map.of("reason", "Rude")).post(question + "/reports").then().statusCode(200).body("targetType", equalTo("QUESTION"));
        json().body(Map.of("reason", "Fake")).post(choice + "/reports").then().statusCode(200).body("targetType", equalTo("CHOICE"));
        json().body(Map.of("reason", "Insult")).post(comment + "/reports").then().statusCode(200).body("targetType", equalTo("COMMENT"));
        json().body(Map.of("reason", "Off")).post(question + "/comments/" + onQuestion + "/reports").then().statusCode(200);
        json().get(path + "/reports").then().statusCode(403);
        // Each target lists only its own reports: the poll shows "Spam" and not the reports filed
        // on the question, choice or comments.
        json().queryParam("permission", admin).get(path + "/reports").then().statusCode(200).body("reason", equalTo(List.of("Spam")));
        json().queryParam("permission", admin).get(choice + "/reports").then().statusCode(200).body("reason", equalTo(List.of("Fake")));
        json().queryParam("permission", admin).get(comment + "/reports").then().statusCode(200).body("reason", equalTo(List.of("Insult")));
        // A poll permission token alone gets 401 when processing a report; the signed-up user's
        // session is accepted.
        json().queryParam("permission", admin).body(Map.of("reason", "Spam", "processed", true)).post(path + "/reports/" + report)
                .then().statusCode(401);
        String moderator = TestSupport.signUp(mailbox, "moderator@pollen.test");
        as(moderator).body(Map.of("reason", "Spam", "processed", true)).post(path + "/reports/" + report)
                .then().statusCode(200).body("processed", equalTo(true));

        // Three comments exist at this point: the edited poll comment, Bob's, and the one on the
        // question.
        json().queryParam("permission", admin).get(path + "/export").then().statusCode(200)
                .header("Content-Disposition", containsString("poll-" + created.path("id") + ".json"))
                .body("poll.title", equalTo("Lunch")).body("votes", hasSize(1)).body("comments", hasSize(3));
        String feed = json().get(path + "/feed").then().statusCode(200).contentType(containsString("application/atom+xml"))
                .extract().asString();
        // Splitting on "<entry>" gives one more piece than occurrences: "a<entry>b<entry>c" splits
        // into 3 pieces for 2 entries.
        assertEquals(4, feed.split("<entry>").length - 1);

        // The author's permission deletes the comment with 204, after which it answers 404.
        json().queryParam("permission", (String) v1.path("permission")).delete(comment).then().statusCode(204);
        json().get(comment).then().statusCode(404);
        // A question comment addressed through the poll-level comments path is not found.
        json().queryParam("permission", admin).delete("/v2" + path.substring(3) + "/comments/" + onQuestion).then().statusCode(404);
    }
}
