/*
 * Tests external login providers against a stub authorization server that StubProcess starts
 * before the app, whose base URL is read from the stub.url setting. An admin account manages the
 * providers. Users obtain authorization codes through the code helper, which follows the stub's
 * redirect by hand, and then exchange them to log in or to link a credential. The single test
 * covers access rules, hiding of the client secret, account creation on first login, refusal of
 * unverified addresses, linking and unlinking, and deactivation.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.common.ResourceArg;
import io.quarkus.test.common.http.TestHTTPResource;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.Test;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;

/**
 * restrictToAnnotatedClass limits the stub process to this test class instead of starting it for
 * every Quarkus test.
 */
@QuarkusTest
@QuarkusTestResource(value = StubProcess.class, restrictToAnnotatedClass = true, initArgs = {
        @ResourceArg(name = "stub", value = "LoginProviderStub"), @ResourceArg(name = "property", value = "stub.url")})
class LoginProvidersTest {

    // The login call must send the same redirect URI that was used to build the authorize URL.
    private static final String REDIRECT = "http://localhost:4200/login";

    @Inject
    MockMailbox mailbox;

    // Injects the absolute URL of the app's health endpoint. It serves as a userinfo URL whose
    // answer carries no subject.
    @TestHTTPResource("v1/health")
    URL health;

    // Asks the app for the provider's authorize URL with state s1, then calls that URL directly
    // with redirects turned off. login_hint and email_verified tell the stub which identity to
    // report. The code is cut from the 302 Location header. find's result is not checked, so a
    // missing code makes group throw.
    private String code(String providerId, String email, boolean verified) {
        String url = json().queryParam("redirectUri", REDIRECT).queryParam("state", "s1")
                .get("/v1/auth/providers/" + providerId + "/url").then().statusCode(200).extract().path("url");
        String location = given().redirects().follow(false).queryParam("login_hint", email).queryParam("email_verified", verified)
                .get(url).then().statusCode(302).extract().header("Location");
        Matcher code = Pattern.compile("code=([^&]+)&state=s1").matcher(location);
        code.find();
        return code.group(1);
    }

    @Test
    void externalLogin() {
        // The value is read at run time because the stub's port is chosen only when the test
        // resource starts.
        String stubUrl = ConfigProvider.getConfig().getValue("stub.url", String.class);
        String admin = TestSupport.signUp(mailbox, "admin@pollen.test");
        String user = TestSupport.signUp(mailbox, "linker@pollen.test");
        Map<String, Object> provider = Map.of("name", "Stub", "authorizeUrl", stubUrl + "/authorize", "tokenUrl", stubUrl + "/token",
                "userInfoUrl", stubUrl + "/userinfo", "clientId", "pollen", "clientSecret", "secret", "active", true);
        // A plain user's token gets 403, while a body from the admin that lacks URLs gets 400.
        as(user).body(provider).post("/v1/auth/providers").then().statusCode(403);
        as(admin).body(Map.of("name", "No URL")).post("/v1/auth/providers").then().statusCode(400);
        // The client secret is never echoed back, either on creation or in the admin list below.
        String id = as(admin).body(provider).post("/v1/auth/providers").then().statusCode(200)
                .body("clientSecret", equalTo(null)).extract().path("id");
        as(admin).get("/v1/auth/providers").then().statusCode(200).body("[0].clientSecret", equalTo(null));
        // The public list of active providers needs no token and exposes only id and name.
        json().get("/v1/auth/providers/active").then().statusCode(200).body("", equalTo(List.of(Map.of("id", id, "name", "Stub"))));
        json().queryParam("redirectUri", REDIRECT).queryParam("state", "s1").get("/v1/auth/providers/" + id + "/url")
                .then().body("url", startsWith(stubUrl + "/authorize?response_type=code&client_id=pollen&redirect_uri="));

        // The first login with a verified, unknown address creates an account with that address
        // already validated and returns a session token.
        String session = json().body(Map.of("code", code(id, "newcomer@pollen.test", true), "redirectUri", REDIRECT))
                .post("/v1/auth/providers/" + id + "/login").then().statusCode(200)
                .body("user.emailAddresses[0].email", equalTo("newcomer@pollen.test"))
                .body("user.emailAddresses[0].validated", equalTo(true)).extract().path("token");
        // The new account holds exactly one credential, the provider identity it was created from.
        as(session).get("/v1/users/me").then().statusCode(200).body("credentials", hasSize(1));
        // A code that the stub does not accept ends in 401.
        json().body(Map.of("code", "refused", "redirectUri", REDIRECT)).post("/v1/auth/providers/" + id + "/login").then().statusCode(401);
        // An unverified identity whose address matches an existing account is refused with 403.
        json().body(Map.of("code", code(id, "linker@pollen.test", false), "redirectUri", REDIRECT))
                .post("/v1/auth/providers/" + id + "/login").then().statusCode(403);
        // This provider's userinfo URL points at the health endpoint, so no subject comes back and
        // linking fails with 401. The provider is then deleted so it does not count in the
        // "available" checks below.
        String noSubject = as(admin).body(Map.of("authorizeUrl", stubUrl + "/authorize", "tokenUrl", stubUrl + "/token",
                "userInfoUrl", health.toString(), "active", true)).post("/v1/auth/providers").then().extract().path("id");
        as(user).body(Map.of("providerId", noSubject, "code", code(noSubject, "anyone@pollen.test", true), "redirectUri", REDIRECT))
                .post("/v1/users/me/credentials").then().statusCode(401);
        as(admin).delete("/v1/auth/providers/" + noSubject).then().statusCode(204);

        // available lists the active providers the user has not linked yet.
        as(user).get("/v1/auth/providers/available").then().statusCode(200).body("", hasSize(1));
        // This identity already belongs to the newcomer's account, so linking it to another
        // account gets 409.
        as(user).body(Map.of("providerId", id, "code", code(id, "newcomer@pollen.test", true), "redirectUri", REDIRECT))
                .post("/v1/users/me/credentials").then().statusCode(409);
        String credentialId = as(user).body(Map.of("providerId", id, "code", code(id, "elsewhere@pollen.test", true), "redirectUri", REDIRECT))
                .post("/v1/users/me/credentials").then().statusCode(200).extract().path("credentials[0].id");
        as(user).get("/v1/auth/providers/available").then().body("", hasSize(0));
        // Once linked, the "elsewhere" identity logs in to the linker account, not to a new
        // account for the address the stub reports.
        json().body(Map.of("code", code(id, "elsewhere@pollen.test", true), "redirectUri", REDIRECT)).post("/v1/auth/providers/" + id + "/login")
                .then().statusCode(200).body("user.emailAddresses[0].email", equalTo("linker@pollen.test"));
        as(user).delete("/v1/users/me/credentials/" + credentialId).then().statusCode(204);
        as(user).get("/v1/auth/providers/available").then().body("", hasSize(1));

        // The PUT sets active to false, so the public active list becomes empty.
        as(admin).body(Map.of("name", "Renamed", "authorizeUrl", stubUrl + "/authorize", "tokenUrl", stubUrl + "/token",
                "userInfoUrl", stubUrl + "/userinfo", "active", false)).put("/v1/auth/providers/" + id).then().statusCode(200)
                .body("name", equalTo("Renamed"));
        json().get("/v1/auth/providers/active").then().body("", hasSize(0));
        as(admin).delete("/v1/auth/providers/" + id).then().statusCode(204);
    }
}
