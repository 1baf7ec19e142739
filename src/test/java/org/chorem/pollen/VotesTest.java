/*
 * Checks vote counting and vote rules over HTTP. countingTypesDisagree builds one poll with a
 * question per voteCountingType 1 to 7, casts ballots and compares each result's scores, ranks and
 * winners with a fixed table. voteRules sends malformed and duplicate ballots, then edits and
 * deletes one ballot through its own permission while the poll is closed and reopened with the
 * admin permission.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

@QuarkusTest
class VotesTest {

    @Inject
    MockMailbox mailbox;

    /**
     * Turns a choice-to-value map into the ballot body; choice order follows the map's iteration
     * order, which Map.of and HashMap leave unspecified.
     */
    private static Map<String, Object> vote(String name, Map<String, Number> values) {
        return Map.of("voterName", name, "choices", values.entrySet().stream()
                .map(value -> Map.of("choiceId", value.getKey(), "voteValue", value.getValue())).toList());
    }

    private static Map<String, Object> question(int type) {
        return Map.of("title", "Q" + type, "voteCountingType", type, "maxChoices", 2,
                "choices", List.of(Map.of("choiceValue", "A"), Map.of("choiceValue", "B"), Map.of("choiceValue", "C")));
    }

    @Test
    void countingTypesDisagree() {
        // continuousResults lets the results below be read without a permission while the poll is
        // open; voteRules gets 403 without it.
        String id = TestSupport.createPoll(json(), Map.of("title", "Counting", "continuousResults", true,
                "questions", IntStream.rangeClosed(1, 7).mapToObj(VotesTest::question).toList())).path("id");
        JsonPath poll = json().get("/v1/polls/" + id).then().extract().jsonPath();
        // Casts one ballot on the question of the given type (index type - 1); values[i] goes to
        // choice i and null leaves that choice out, which is why callers use Arrays.asList, as
        // List.of rejects null elements.
        BiConsumer<Integer, List<Number>> vote = (type, values) -> {
            String question = "questions[" + (type - 1) + "]";
            List<String> choices = poll.getList(question + ".choices.id");
            Map<String, Number> byChoice = new HashMap<>();
            IntStream.range(0, 3).filter(i -> values.get(i) != null).forEach(i -> byChoice.put(choices.get(i), values.get(i)));
            json().body(vote("voter", byChoice)).post("/v1/polls/" + id + "/questions/" + poll.getString(question + ".id") + "/votes")
                    .then().statusCode(200);
        };
        vote.accept(1, Arrays.asList(1, 1, null));
        vote.accept(1, Arrays.asList(null, 1, 1));
        vote.accept(2, Arrays.asList(60, 40, null));
        vote.accept(2, Arrays.asList(20, null, 80));
        vote.accept(4, Arrays.asList(3, null, null));
        vote.accept(4, Arrays.asList(null, null, 3));
        // 5 voters A>B>C, 4 voters C>B>A, 2 voters B>A (C unranked)
        List<List<Number>> profiles = List.of(Arrays.asList(1, 2, 3), Arrays.asList(3, 2, 1), Arrays.asList(2, 1, null));
        // Head-to-head tallies of these 11 ballots, an unranked C counting below ranked choices: B
        // over A 6 to 5, B over C 7 to 4, A over C 7 to 4.
        int[] counts = {5, 4, 2};
        for (int profile = 0; profile < 3; profile++) {
            for (int voter = 0; voter < counts[profile]; voter++) {
                for (int type : new int[]{3, 5, 6, 7}) {
                    vote.accept(type, profiles.get(profile));
                }
            }
        }
        // Rows hold scores, ranks and winner indexes for types 1 to 7; ties share a rank, as in 1
        // 3 1. Types 1, 2 and 4 match plain sums (type 2: A 60+20 = 80, C 80, B 40). The ranked
        // rows match: type 3, head-to-head wins (A 1, B 2, C 0); type 5, 2 points for first and 1
        // for second (B 5+4+4 = 13); type 6, B dropped with 2 first choices and its ballots moving
        // to A (5+2 = 7); type 7, each choice's weakest head-to-head support (A min(5,7) = 5).
        String[][] expected = {
                {"1.0 2.0 1.0", "2 1 2", "1"},
                {"80.0 40.0 80.0", "1 3 1", "0 2"},
                {"1.0 2.0 0.0", "2 1 3", "1"},
                {"3.0 0.0 3.0", "1 3 1", "0 2"},
                {"12.0 13.0 8.0", "2 1 3", "1"},
                {"7.0 2.0 4.0", "1 3 2", "0"},
                {"5.0 6.0 4.0", "2 1 3", "1"}};
        for (int type = 1; type <= 7; type++) {
            String question = "questions[" + (type - 1) + "]";
            List<String> choices = poll.getList(question + ".choices.id");
            JsonPath result = json().get("/v1/polls/" + id + "/questions/" + poll.getString(question + ".id") + "/result")
                    .then().statusCode(200).extract().jsonPath();
            // Each type is compared as three space-joined strings; winners are mapped back to
            // choice indexes so the table does not depend on generated ids, and the message names
            // the failing type.
            assertEquals(List.of(expected[type - 1][0], expected[type - 1][1], expected[type - 1][2]), List.of(
                    result.getList("scores.score").stream().map(String::valueOf).collect(Collectors.joining(" ")),
                    result.getList("scores.rank").stream().map(String::valueOf).collect(Collectors.joining(" ")),
                    result.getList("winners").stream().map(choices::indexOf).map(String::valueOf).collect(Collectors.joining(" "))),
                    "type " + type);
        }
    }

    @Test
    void voteRules() {
        String token = TestSupport.signUp(mailbox, "voter@pollen.test");
        Map<String, Object> poll = Map.of("title", "Rules", "anonymousVoteAllowed", true, "questions",
                List.of(question(1), question(2), question(4), question(6)));
        var created = TestSupport.createPoll(json(), poll);
        String id = created.path("id");
        String permission = created.path("permission");
        JsonPath read = json().get("/v1/polls/" + id).then().extract().jsonPath();
        String base = "/v1/polls/" + id + "/questions/";
        String normal = base + read.getString("questions[0].id") + "/votes";
        List<String> c = read.getList("questions[0].choices.id");
        // Each malformed ballot gives 400: three choices over maxChoices 2, a lone 90 on type 2
        // (where 60+40 and 20+80 pass above), a negative value on type 4, an unknown choice id,
        // and an empty voter name.
        json().body(vote("x", Map.of(c.get(0), 1, c.get(1), 1, c.get(2), 1))).post(normal).then().statusCode(400);
        json().body(vote("x", Map.of(read.getString("questions[1].choices[0].id"), 90)))
                .post(base + read.getString("questions[1].id") + "/votes").then().statusCode(400);
        json().body(vote("x", Map.of(read.getString("questions[2].choices[0].id"), -1)))
                .post(base + read.getString("questions[2].id") + "/votes").then().statusCode(400);
        json().body(vote("x", Map.of("unknown", 1))).post(base + read.getString("questions[3].id") + "/votes").then().statusCode(400);
        json().body(vote("", Map.of(c.get(0), 1))).post(normal).then().statusCode(400);

        var ref = as(token).body(Map.of("anonymous", true, "choices", List.of(Map.of("choiceId", c.get(0), "voteValue", 1))))
                .post(normal).then().statusCode(200).extract();
        // The account has already voted, so another ballot gives 409 even under a new name.
        as(token).body(vote("again", Map.of(c.get(1), 1))).post(normal).then().statusCode(409);
        String vote = normal + "/" + ref.path("id");
        json().get(vote).then().statusCode(200).body("voterName", nullValue()).body("userId", nullValue());
        // Without continuousResults, an open poll's results need the admin permission; after close
        // they are public.
        json().get(base + read.getString("questions[0].id") + "/result").then().statusCode(403);
        json().queryParam("permission", permission).get(base + read.getString("questions[0].id") + "/result")
                .then().statusCode(200).body("voteCount", equalTo(1));
        json().queryParam("permission", "other").body(vote("x", Map.of(c.get(1), 1))).put(vote).then().statusCode(403);
        // The permission returned with the ballot lets it be replaced by POST; another permission
        // gets 403.
        json().queryParam("permission", (String) ref.path("permission")).body(vote("x", Map.of(c.get(1), 1))).post(vote)
                .then().statusCode(200).body("choices[0].choiceId", equalTo(c.get(1)));
        json().queryParam("permission", permission).put("/v1/polls/" + id + "/close").then().statusCode(200);
        // B wins as the only ballot was switched from A to B.
        json().get(base + read.getString("questions[0].id") + "/result").then().statusCode(200).body("winners", equalTo(List.of(c.get(1))));
        // A closed poll gives 409 to new ballots and to deleting one; after reopening the delete
        // succeeds and the question has no votes.
        json().body(vote("late", Map.of(c.get(0), 1))).post(normal).then().statusCode(409);
        json().queryParam("permission", "other").delete(vote).then().statusCode(403);
        json().queryParam("permission", (String) ref.path("permission")).delete(vote).then().statusCode(409);
        json().queryParam("permission", permission).put("/v1/polls/" + id + "/reopen").then().statusCode(200);
        json().queryParam("permission", (String) ref.path("permission")).delete(vote).then().statusCode(204);
        json().get(normal).then().statusCode(200).body("", hasSize(0));
    }
}
