/*
 * External login provider settings: endpoint URLs, client id and secret, and an active flag.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginProvider extends PollenEntity {

    public String name;

    public String authorizeUrl;

    public String tokenUrl;

    public String userInfoUrl;

    public String clientId;

    /**
     * Accepted on input, but left out of JSON output that honors annotations.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public String clientSecret;

    public boolean active;
}
