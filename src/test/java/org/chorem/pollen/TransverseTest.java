/*
 * Checks the endpoints that belong to no single feature: health on both API versions,
 * configuration and vote-counting types. It also verifies that PollenStore persists to its data
 * directory, so a separate store instance can read back what another one saved.
 */
package org.chorem.pollen;

import com.fasterxml.jackson.databind.ObjectMapper;
import io.quarkus.test.junit.QuarkusTest;
import jakarta.inject.Inject;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.persistence.PollenStore;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Optional;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

@QuarkusTest
class TransverseTest {

    @Inject
    ObjectMapper mapper;

    @Test
    void transverseRows() {
        given().get("/q/health").then().statusCode(200).body("status", equalTo("UP"));
        given().get("/v1/health").then().statusCode(200).body("status", equalTo("UP")).body("version", notNullValue());
        given().get("/v2/health").then().statusCode(200).body("status", equalTo("UP"));
        // The preview size of 200 is the value that ResourcesTest relies on for the preview width.
        given().get("/v1/configuration").then().statusCode(200)
                .body("uiUrl", equalTo("http://localhost:4200")).body("previewSize", equalTo(200));
        // Seven counting types are listed, and the seventh has id 7, so an id of 8 gets 404.
        given().get("/v1/voteCountingTypes").then().statusCode(200).body("", hasSize(7)).body("[6].id", equalTo(7));
        given().get("/v1/voteCountingTypes/6").then().statusCode(200).body("name", equalTo("Instant runoff"));
        given().get("/v1/voteCountingTypes/8").then().statusCode(404);
    }

    @Test
    void storeWritesItsFileAndANewStoreReadsItBack() throws IOException {
        // A fresh temporary directory keeps this store apart from the app's own data.
        Optional<String> dataDir = Optional.of(Files.createTempDirectory("pollen").toString());
        Poll poll = new Poll();
        poll.title = "Stored";
        poll.permission = "secret";
        // The read uses a second store instance, so the poll has to come from the file written by
        // save, not from memory held by the first one.
        new PollenStore(mapper, dataDir).save(poll);
        Poll read = new PollenStore(mapper, dataDir).get(Poll.class, poll.id);
        assertEquals("Stored", read.title);
        assertEquals("secret", read.permission);
    }
}
