/*
 * Static helpers shared by the API tests: JSON and Bearer request specs, sign-up that validates
 * the address from the mock mailbox and then logs in, and builders for poll bodies. signUp chains
 * the other helpers and depends on the app mailing a validation link to the new address.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.restassured.response.ExtractableResponse;
import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static io.restassured.RestAssured.given;

final class TestSupport {

    /**
     * The groups capture the user id, the email id and the token from the validation link in the
     * mail text.
     */
    private static final Pattern LINK = Pattern.compile("/users/(\\S+)/emails/(\\S+)/validate\\?token=(\\S+)");

    private TestSupport() {
    }

    static RequestSpecification json() {
        return given().contentType("application/json");
    }

    static RequestSpecification as(String token) {
        return json().header("Authorization", "Bearer " + token);
    }

    static Matcher lastMail(MockMailbox mailbox, String email, Pattern pattern) {
        var mails = mailbox.getMailsSentTo(email);
        // Reads only the most recent mail to the address. find's result is not checked, so if
        // nothing matches, group calls on the result throw.
        Matcher matcher = pattern.matcher(mails.get(mails.size() - 1).getText());
        matcher.find();
        return matcher;
    }

    static void validateLastAddress(MockMailbox mailbox, String email) {
        Matcher link = lastMail(mailbox, email, LINK);
        // Sends the mailed token back to the validation endpoint built from the two ids.
        json().body(Map.of("token", link.group(3)))
                .put("/v1/users/" + link.group(1) + "/emails/" + link.group(2) + "/validation").then().statusCode(200);
    }

    static String login(String email, String password) {
        return json().body(Map.of("email", email, "password", password)).post("/v1/auth/login2")
                .then().statusCode(200).extract().path("token");
    }

    static String signUp(MockMailbox mailbox, String email) {
        // Every signed-up test account uses the address as its name and "secret" as its password,
        // which login then reuses.
        json().body(Map.of("name", email, "email", email, "password", "secret")).post("/v1/users").then().statusCode(200);
        validateLastAddress(mailbox, email);
        return login(email, "secret");
    }

    /**
     * Builds a one-question poll of the given type and counting type, with one choice for each
     * value in the order given.
     */
    static Map<String, Object> poll(String pollType, int voteCountingType, String... choices) {
        return Map.of("title", "Lunch", "pollType", pollType, "continuousResults", true, "questions", List.of(Map.of(
                "title", "Where?", "voteCountingType", voteCountingType,
                "choices", Arrays.stream(choices).map(choice -> Map.of("choiceValue", choice)).toList())));
    }

    /**
     * Accepts either an anonymous or an authenticated request spec, so the same helper creates
     * owned and unowned polls.
     */
    static ExtractableResponse<Response> createPoll(RequestSpecification request, Map<String, Object> poll) {
        return request.body(poll).post("/v1/polls").then().statusCode(200).extract();
    }
}
