/*
 * Drives the user account HTTP API end to end with REST Assured against a running Quarkus
 * application: sign-up and address validation, login and logout on v1 and v2, lost and changed
 * passwords, several addresses per account, and administrator-only user management beside the
 * terms-of-use endpoints. Each test is one ordered sequence whose later status codes depend on
 * earlier steps, such as validating an address from a mail caught by the injected MockMailbox.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.regex.Pattern;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.chorem.pollen.TestSupport.login;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;

@QuarkusTest
class UsersTest {

    @Inject
    MockMailbox mailbox;

    @Test
    void signUpValidateLoginLogout() {
        // A first sign-up answers 200 with its address not yet validated; the identical request on
        // the next line must then give 409, so the two stay in this order.
        json().body(Map.of("name", "Ann", "email", "ann@pollen.test", "password", "pw")).post("/v1/users")
                .then().statusCode(200).body("emailAddresses[0].validated", equalTo(false)).body("$", not(hasItem("password")));
        json().body(Map.of("name", "Ann", "email", "ann@pollen.test", "password", "pw")).post("/v1/users").then().statusCode(409);
        json().body(Map.of("name", "Bad", "email", "not-an-email", "password", "pw")).post("/v1/users").then().statusCode(400);
        // Before validation a correct password still gets 403; the wrong-password 401 is checked
        // only after validateLastAddress, once the 403 case is gone.
        json().body(Map.of("email", "ann@pollen.test", "password", "pw")).post("/v1/auth/login2").then().statusCode(403);
        TestSupport.validateLastAddress(mailbox, "ann@pollen.test");
        json().body(Map.of("email", "ann@pollen.test", "password", "wrong")).post("/v1/auth/login2").then().statusCode(401);
        // v1 login reads form parameters and answers the user beside the token; v2 login below
        // reads a JSON body instead.
        String token = given().formParam("email", "ann@pollen.test").formParam("password", "pw").post("/v1/auth/login")
                .then().statusCode(200).body("user.name", equalTo("Ann")).extract().path("token");
        as(token).get("/v1/users/me").then().statusCode(200).body("name", equalTo("Ann"));
        as(token).get("/v2/users/me").then().statusCode(200).body("name", equalTo("Ann"));
        as(token).delete("/v1/auth/logout").then().statusCode(204);
        as(token).get("/v1/users/me").then().statusCode(401);
        String v2Token = json().body(Map.of("email", "ann@pollen.test", "password", "pw")).post("/v2/auth/login")
                .then().statusCode(200).extract().path("token");
        as(v2Token).post("/v2/auth/logout").then().statusCode(204);
        as(v2Token).get("/v2/users/me").then().statusCode(401);
    }

    @Test
    void lostPasswordAndChangePassword() {
        String token = TestSupport.signUp(mailbox, "lost@pollen.test");
        json().body(Map.of("email", "nobody@pollen.test")).post("/v1/auth/lostPassword").then().statusCode(404);
        json().body(Map.of("email", "lost@pollen.test")).post("/v1/auth/lostPassword").then().statusCode(204);
        login("lost@pollen.test", "secret");
        // The reset mail carries a new password: the group is the run of non-space characters
        // after "password: " in the latest mail to this address.
        String password = TestSupport.lastMail(mailbox, "lost@pollen.test", Pattern.compile("password: (\\S+)")).group(1);
        String userId = as(login("lost@pollen.test", password)).get("/v1/users/me").then().extract().path("id");
        // A wrong old password gives 403 and an empty new one 400; neither changes the password,
        // as the POST below still succeeds with the mailed one.
        as(token).body(Map.of("oldPassword", "wrong", "newPassword", "new")).put("/v1/users/" + userId + "/password")
                .then().statusCode(403);
        as(token).body(Map.of("oldPassword", password, "newPassword", "")).put("/v1/users/" + userId + "/password")
                .then().statusCode(400);
        // POST reaches the same endpoint as the PUT calls above; the login after it checks the new
        // password.
        as(token).body(Map.of("oldPassword", password, "newPassword", "new")).post("/v1/users/" + userId + "/password")
                .then().statusCode(204);
        login("lost@pollen.test", "new");
    }

    @Test
    void emailAddresses() {
        String token = TestSupport.signUp(mailbox, "first@pollen.test");
        String firstId = as(token).get("/v1/users/me").then().extract().path("emailAddresses[0].id");
        String secondId = as(token).body(Map.of("email", "second@pollen.test")).post("/v1/users/me/emails")
                .then().statusCode(200).extract().path("id");
        // The added address is not validated yet, so it cannot become the default (409) until
        // resendValidation and the mailbox have validated it.
        as(token).put("/v1/users/me/emails/" + secondId + "/default").then().statusCode(409);
        json().body(Map.of("email", "second@pollen.test")).post("/v1/auth/resendValidation").then().statusCode(204);
        TestSupport.validateLastAddress(mailbox, "second@pollen.test");
        // Asking again once validated gives 409; this call uses PUT where the first used POST.
        json().body(Map.of("email", "second@pollen.test")).put("/v1/auth/resendValidation").then().statusCode(409);
        as(token).put("/v1/users/me/emails/" + secondId + "/default").then().statusCode(200)
                .body("emailAddresses.find { it.id == '" + secondId + "' }.defaultAddress", equalTo(true));
        // The default address cannot be deleted, while the former first address can, after its
        // email was changed, which clears its validated flag.
        as(token).delete("/v1/users/me/emails/" + secondId).then().statusCode(409);
        as(token).body(Map.of("email", "renamed@pollen.test")).post("/v1/users/me/emails/" + firstId)
                .then().statusCode(200).body("validated", equalTo(false));
        as(token).delete("/v1/users/me/emails/" + firstId).then().statusCode(204);
    }

    @Test
    void administratorListsUsersAndTermsOfUse() {
        String admin = TestSupport.signUp(mailbox, "admin@pollen.test");
        String user = TestSupport.signUp(mailbox, "plain@pollen.test");
        as(admin).queryParam("search", "plain@").get("/v1/users").then().statusCode(200).body("size()", equalTo(1));
        as(user).get("/v1/users").then().statusCode(403);
        String userId = as(user).get("/v1/users/me").then().extract().path("id");
        as(user).body(Map.of("name", "Plain")).post("/v1/users/" + userId).then().statusCode(200).body("name", equalTo("Plain"));
        as(admin).get("/v2/users/" + userId).then().statusCode(200);
        given().get("/v1/gtus").then().statusCode(200).body("[0].id", equalTo("gtu-1"));
        given().get("/v1/gtus/gtu-1").then().statusCode(200);
        given().get("/v1/gtus/unknown").then().statusCode(404);
        // The acceptance flag is a bare true or false body, false until the PUT.
        as(user).get("/v1/gtus/validation").then().statusCode(200).body(equalTo("false"));
        as(user).put("/v1/gtus/validation").then().statusCode(204);
        as(user).get("/v1/gtus/validation").then().body(equalTo("true"));
        as(admin).delete("/v1/users/" + userId).then().statusCode(204);
        as(user).get("/v1/users/me").then().statusCode(401);
    }
}
