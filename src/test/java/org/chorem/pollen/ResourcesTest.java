/*
 * Tests uploaded resources and user avatars through multipart and base64 endpoints, and checks the
 * feedback endpoint through the mock mailbox. Anonymous uploads return a permission token that is
 * needed to delete them. Avatar and user-resource uploads need a Bearer token.
 */
package org.chorem.pollen;

import io.quarkus.mailer.MockMailbox;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.TestSupport.as;
import static org.chorem.pollen.TestSupport.json;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

@QuarkusTest
class ResourcesTest {

    @Inject
    MockMailbox mailbox;

    /**
     * Builds a 400 by 300 PNG (all black, the default RGB content), which gives a known size for
     * checking the preview scaling.
     */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", output);
        return output.toByteArray();
    }

    @Test
    void uploadsAndPreviews() throws IOException {
        byte[] png = png();
        // The anonymous upload returns both an id and a permission token, and the token is used
        // for deletion at the end.
        var image = given().multiPart("file", "picture.png", png, "image/png").post("/v1/resources").then().statusCode(200).extract();
        String path = "/v1/resources/" + image.path("id");
        assertEquals(png.length, given().get(path).then().statusCode(200).contentType("image/png").extract().asByteArray().length);
        // The metadata reports name and size but no content.
        given().get(path + "/meta").then().statusCode(200).body("name", equalTo("picture.png")).body("size", equalTo(png.length))
                .body("content", nullValue());
        // substring(3) turns "/v1/resources/<id>" into "/resources/<id>", so the preview is
        // fetched under /v2. A 400×300 image shrinks to 200×150: the width matches the previewSize
        // of 200 and the 4:3 ratio is kept.
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream(given().get("/v2" + path.substring(3) + "/preview")
                .then().statusCode(200).contentType("image/png").extract().asByteArray()));
        assertEquals(200, preview.getWidth());
        assertEquals(150, preview.getHeight());

        String text = "/v1/resources/" + json().body(Map.of("name", "notes.txt", "contentType", "text/plain",
                "content", Base64.getEncoder().encodeToString("Hello".getBytes()))).post("/v1/resources/base64")
                .then().statusCode(200).extract().path("id");
        // download sets an attachment disposition that carries the stored file name.
        given().get(text + "/download").then().statusCode(200).header("Content-Disposition", "attachment; filename=\"notes.txt\"")
                .body(equalTo("Hello"));
        // A text resource has no preview and gets 404.
        given().get(text + "/preview").then().statusCode(404);
        json().body(Map.of("name", "bad", "contentType", "text/plain", "content", "not base64!")).post("/v1/resources/base64")
                .then().statusCode(400);
        // A body that decodes to 100001 bytes is rejected with 400.
        json().body(Map.of("name", "big", "contentType", "text/plain", "content", Base64.getEncoder().encodeToString(new byte[100001])))
                .post("/v1/resources/base64").then().statusCode(400);
        // A multipart request without a "file" part gets 400.
        given().contentType("multipart/form-data").multiPart("other", "x").post("/v1/resources").then().statusCode(400);

        given().queryParam("permission", "other").delete(path).then().statusCode(403);
        given().queryParam("permission", (String) image.path("permission")).delete(path).then().statusCode(204);
        given().get(path).then().statusCode(404);
    }

    @Test
    void avatarsAndFeedback() throws IOException {
        String token = TestSupport.signUp(mailbox, "avatar@pollen.test");
        String userId = as(token).get("/v1/users/me").then().extract().path("id");
        String user = "/v1/users/" + userId;
        // A new user has no avatar yet, and the avatar can be read without a token.
        given().get(user + "/avatar").then().statusCode(404);
        String avatarId = given().header("Authorization", "Bearer " + token).multiPart("file", "me.png", png(), "image/png")
                .post(user + "/avatar").then().statusCode(200).extract().path("avatarId");
        given().get(user + "/avatar").then().statusCode(200).contentType("image/png");
        // A second avatar upload replaces the first one and deletes the first resource, which is
        // why its id then gives 404.
        given().header("Authorization", "Bearer " + token).multiPart("file", "me2.png", png(), "image/png")
                .post(user + "/avatar").then().statusCode(200);
        given().get("/v1/resources/" + avatarId).then().statusCode(404);
        as(token).delete("/v1/users/me/avatar").then().statusCode(204);
        given().get(user + "/avatar").then().statusCode(404);
        given().header("Authorization", "Bearer " + token).multiPart("file", "doc.txt", "text".getBytes(), "text/plain")
                .post(user + "/resources").then().statusCode(200);
        // The same upload without a Bearer token gets 401.
        given().multiPart("file", "doc.txt", "text".getBytes(), "text/plain").post(user + "/resources").then().statusCode(401);

        // An empty feedback message is rejected.
        json().body(Map.of("email", "fan@pollen.test", "message", "")).post("/v1/feedback").then().statusCode(400);
        json().body(Map.of("email", "fan@pollen.test", "message", "Great tool")).post("/v1/feedback").then().statusCode(204);
        // Exactly one mail sent to the feedback address contains the message text.
        assertEquals(1, mailbox.getMailsSentTo("feedback@localhost").stream().filter(mail -> mail.getText().contains("Great tool")).count());
    }
}
